/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for location tracking, the
 * parcel photo list, the camera screen, photo deletion, the arrow screen and the QR scanner. Each
 * test builds one activity and feeds it positions through AndroidHost.phoneAt or
 * LocationTracker.onReceiverFix. It then checks texts, started intents, files and EXIF tags. setUp
 * resets the LocationTracker singleton and stores the parcel description, and parcel() carries the
 * same identifier and description into the screens.
 */
package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackPoint;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import location.LocationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pl.lanralor.parcel.arrow.ArrowActivity;
import pl.lanralor.parcel.objects.Parcel;
import pl.lanralor.parcel.photos.CameraActivity;
import pl.lanralor.parcel.photos.InfoPhotoActivity;
import pl.lanralor.parcel.photos.ListPhotoActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosArrowScannerTest {
    /**
     * A parcel description in the form the map stores, starting with the identifier
     * 126101_1.0001.101/1.
     */
    private static final String DESCRIPTION = "Identyfikator działki:126101_1.0001.101/1,  Województwo:małopolskie,  "
            + "Powiat:Kraków,  Gmina:Kraków-Krowodrza,  Obręb:0001 Krowodrza,  Numer działki:101/1,  ";
    private Application app;
    private File pictures;
    private LocationManager locations;

    @Before
    public void setUp() {
        AndroidHost.prepare();
        app = RuntimeEnvironment.getApplication();
        pictures = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Stored before any screen is built, so screens that read parcel_description find this
        // parcel.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("parcel_description", DESCRIPTION).commit();
        // The tracker is a process-wide singleton; stopping it and clearing its last trackPoint
        // keeps a fix from an earlier test from reaching these screens.
        LocationTracker.instance.stopTracking();
        LocationTracker.instance.trackPoint = null;
    }

    private static Parcel parcel() {
        Parcel p = new Parcel();
        p.setTeryt("126101_1.0001.101/1");
        p.setDescription(DESCRIPTION);
        return p;
    }

    /**
     * Writes a solid-colour 400×300 JPEG in the pictures folder; a photo's parcel is given by the
     * prefix of its file name.
     */
    private File photo(String name, int color) throws Exception {
        File f = new File(pictures, name);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void trackerFollowsThePhoneOrTheReceiverAndSwitchesBetweenThem() {
        LocationTracker tracker = LocationTracker.instance;
        ArrayList<TrackPoint> seen = new ArrayList<>();
        // Every published point is collected, so the count shows which fixes were passed on.
        tracker.updates.subscribe(seen::add);
        // Internal mode follows the phone: of the phone fix and the receiver fix, one point is
        // published, and its planar offsets match the phone position 50.06, 19.93, not the
        // receiver's 50.07, 19.94.
        tracker.startInternal(app, "4");
        AndroidHost.phoneAt(50.06, 19.93, 4f);
        tracker.onReceiverFix(50.07, 19.94, 210, 4, 0.02);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals(4, seen.get(0).heading, 1e-6);
        // PUWG 1992 of 50.06, 19.93 as PROJ gives it.
        assertEquals(244051.661, seen.get(0).offsetX, 0.01);
        assertEquals(566546.906, seen.get(0).offsetY, 0.01);

        // External mode follows the receiver: the second point carries the receiver's satellite
        // count 4 and pitch 0.02, and ready becomes true.
        tracker.startExternal(Robolectric.buildActivity(Activity.class).get(), "4");
        AndroidHost.phoneAt(50.06, 19.93, 4f);
        tracker.onReceiverFix(50.07, 19.94, 210, 4, 0.02);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        assertEquals(4, seen.get(1).satelliteCount);
        assertEquals(0.02, seen.get(1).pitch, 1e-9);
        assertTrue(tracker.ready);

        // With GPS and network both off, starting internal tracking leaves the tracker inactive.
        tracker.stopTracking();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tracker.startInternal(app, "4");
        assertFalse(tracker.active);
    }

    @Test
    public void photoListShowsTheParcelsPhotosSharesThemAndAsksForGpsAndCamera() throws Exception {
        // Two photos of parcel 101/1 and one of another parcel: the list opened for 101/1 shows
        // two, and infotext is hidden because there are photos.
        photo("126101_1.0001.101-1__a.jpg", Color.GREEN);
        photo("126101_1.0001.101-1__b.jpg", Color.BLUE);
        photo("146501_1.0001.12-3__c.jpg", Color.RED);
        ListPhotoActivity list = Robolectric.buildActivity(ListPhotoActivity.class,
                new Intent(app, ListPhotoActivity.class).putExtra("selectedteryt", parcel())).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_view_photos);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.infotext).getVisibility());

        // Sharing from the parcel's list sends its two photos in one ACTION_SEND_MULTIPLE; a list
        // opened without a parcel shares all three.
        list.findViewById(R.id.sharephotolist).performClick();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        ListPhotoActivity all = Robolectric.buildActivity(ListPhotoActivity.class).setup().get();
        all.findViewById(R.id.sharephotolist).performClick();
        Intent sendAll = shadowOf(all).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(3, sendAll.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // With GPS off, the camera button shows a dialog with message m120 instead of opening the
        // camera.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        list.findViewById(R.id.photo_camera).performClick();
        AlertDialog gpsOff = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.m120), shadowOf(gpsOff).getMessage().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        list.findViewById(R.id.photo_camera).performClick();
        // With GPS on but no camera permission, the button requests it with request code 2; after
        // the grant the same button starts CameraActivity for the parcel.
        assertEquals(2, shadowOf(list).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        list.findViewById(R.id.photo_camera).performClick();
        Intent camera = shadowOf(list).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("126101_1.0001.101/1", camera.<Parcel>getParcelableExtra("selectedteryt").getTeryt());
    }

    @Test
    public void aPhotoIsStampedAndSavedWithThePositionInExif() throws Exception {
        // A camera app is registered for ACTION_IMAGE_CAPTURE so that Robolectric's package
        // manager resolves the capture intent.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("camera.app", "camera.app.Capture"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("camera.app", "camera.app.Capture"), capture);
        // Internal tracking with a phone fix gives the camera a position to write into EXIF.
        LocationTracker.instance.startInternal(app, "4");
        AndroidHost.phoneAt(50.0601, 19.9302, 3f);

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("selectedteryt", parcel())).setup().get();
        Intent shot = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        File file = new File(camera.photoPath);
        // The photo name uses the same prefix as the list test's photos: the identifier with its
        // slash as a dash, then two underscores.
        assertTrue(file.getName().startsWith("126101_1.0001.101-1__"));
        // No real camera runs, so the test writes the picture into the photo path itself before
        // returning RESULT_OK.
        Bitmap taken = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
        Waits.until(() -> camera.photoBitmap != null);
        // The picture is written 1200 wide and 900 high, and the loaded photoBitmap is expected to
        // be 900 wide.
        assertEquals(900, camera.photoBitmap.getWidth());

        camera.findViewById(R.id.save).performClick();
        assertTrue(camera.isFinishing());
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // 50/1,3/1,36359/1000 is 50 + 3/60 + 36.359/3600 = 50.0601, and the longitude works out to
        // 19.9302, matching the phone fix above.
        assertEquals("50/1,3/1,36359/1000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("19/1,55/1,48719/1000", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        // The parcel identifier is stored in the unique ID tag, after a colon and space.
        assertTrue(exif.getAttribute(ExifInterface.TAG_IMAGE_UNIQUE_ID).endsWith(": 126101_1.0001.101/1"));
    }

    @Test
    public void aPhotoIsDeletedAfterConfirming() throws Exception {
        File f = photo("126101_1.0001.101-1__d.jpg", Color.YELLOW);
        InfoPhotoActivity info = Robolectric.buildActivity(InfoPhotoActivity.class,
                new Intent(app, InfoPhotoActivity.class).putExtra("photo", f.getAbsolutePath())).setup().get();
        // The delete button first asks for confirmation; only the positive answer removes the file
        // and closes the screen.
        info.findViewById(R.id.delete).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
        assertTrue(info.isFinishing());
    }

    @Test
    public void arrowShowsDistanceAndDirectionToThePointFromTrackedPositions() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("location_type", "0").commit();
        TrackPoint target = new TrackPoint(50.06, 19.93, 0);
        org.robolectric.android.controller.ActivityController<ArrowActivity> screen = Robolectric.buildActivity(ArrowActivity.class,
                new Intent(app, ArrowActivity.class).putExtra("clicedPoint", target)).setup();
        ArrowActivity arrow = screen.get();
        // Accuracy 5f appears below as "Błąd pomiaru: 5.0 m".
        AndroidHost.phoneAt(50.061, 19.9315, 5f);
        // PROJ: the position is at X 244164.1476, Y 566652.8524; the point at X 244051.6609, Y 566546.9060.
        assertEquals("Odległość  154.52 m", ((TextView) arrow.findViewById(R.id.textDistanceToDestination)).getText().toString());
        // From the PROJ values, the X difference is 112.4867 and the Y difference 105.9464, and
        // sqrt(112.4867² + 105.9464²) = 154.52. In PUWG 1992, X grows north and Y east, so the
        // point lies 112.49 m south and 105.95 m west of the position.
        assertEquals("Na południe: 112.49 m", ((TextView) arrow.findViewById(R.id.textDx)).getText().toString());
        assertEquals("Na zachód: 105.95 m", ((TextView) arrow.findViewById(R.id.textDy)).getText().toString());
        assertEquals("Błąd pomiaru: 5.0 m", ((TextView) arrow.findViewById(R.id.maccuracys)).getText().toString());

        // a closed arrow screen no longer follows the position
        screen.pause().stop().destroy();
        // After destroy, one second of main-looper time runs before the phone moves again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AndroidHost.phoneAt(50.07, 19.94, 5f);
        assertEquals("Odległość  154.52 m", ((TextView) arrow.findViewById(R.id.textDistanceToDestination)).getText().toString());
    }

    /**
     * Renders the text as a 300×300 QR code with each cell black or white, giving a frame the
     * CodeScanner can decode.
     */
    private static Bitmap qrFrame(String text) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    @Test
    public void aScannedAppCodeOpensTheParcelOnTheMap() throws Exception {
        ScanerCodeActivity scanner = Robolectric.buildActivity(ScanerCodeActivity.class).setup().get();
        String link = "https://plotmap.example/?identifyParcel=126101_1.0001.101/1";
        CodeScanner codeScanner = scanner.codeScanner;
        // The test expects onFrame to accept the readable code; the looper is then idled so the
        // decoded result is acted on before the started intent is read.
        assertTrue(codeScanner.onFrame(qrFrame(link)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
        // The app's own link resolves to MapsActivity with launch mode multiple, so each opened
        // link can create a new map instance.
        ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
        assertNotNull(target);
        assertEquals("pl.lanralor.parcel.MapsActivity", target.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, target.activityInfo.launchMode);

        // a code that no app opens is shown
        shadowOf(app).checkActivities(true);
        // With checkActivities on, Robolectric fails a start that no activity handles, so plain
        // text falls through to a toast showing it.
        assertTrue(codeScanner.onFrame(qrFrame("Dzialka 101/1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dzialka 101/1", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
