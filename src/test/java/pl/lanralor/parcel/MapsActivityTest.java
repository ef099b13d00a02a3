/*
 * Robolectric tests that drive the map activity through MapScreen and check the activity's fields,
 * the default preferences, started intents, dialogs and the requests StubServer records. Each test
 * opens a map and aims the camera with lookAt. It then taps, long-presses, clicks and answers
 * dialogs, waiting with Waits.until wherever the map answers asynchronously. Before each test,
 * setUp resets PaidStore ownership, starts StubServer, stops the LocationTracker singleton and
 * seeds some preferences. paidMap and paidMapWithParcel build the two common starting states;
 * started, dialog and press read and answer what Robolectric recorded.
 */
package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.track.TrackPoint;
import layers.LayerManager;
import location.LocationTracker;
import map.wms.LandParcelsTileProvider;
import pl.lanralor.parcel.arrow.ArrowActivity;
import pl.lanralor.parcel.billing.BillingMainActivity;
import pl.lanralor.parcel.gunb.RWDZActivity;
import pl.lanralor.parcel.help.HelpActivity;
import pl.lanralor.parcel.kw.KwActivity;
import pl.lanralor.parcel.mpzp.MpzpActivity;
import pl.lanralor.parcel.myparcel.MyParcelActivity;
import pl.lanralor.parcel.objects.Point2;
import pl.lanralor.parcel.preference.SetPreferenceActivity;
import pl.lanralor.parcel.search.SearchActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private Application app;
    /**
     * Default preferences shared with the map: tests seed settings through it before opening a map
     * and read back values the map stores, such as "parcel", "sel_dz" and "premium".
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AndroidHost.prepare();
        // Clears any product owned from an earlier test, so a map opened here is unpaid unless
        // paidMap calls PaidStore.owns first.
        PaidStore.reset();
        // The stub server runs before any map opens, because the map's requests (staticinfo,
        // backup, lserviceorder) are later looked up in StubServer.received.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granting both permissions makes permission checks pass, so location tracking and
        // notifications go ahead without a request from the map.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // With the GPS provider reported on, flows that check it before using location proceed.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // LocationTracker.instance is one static object for the whole process, so it is stopped
        // here to give every test an inactive tracker; trackingFollowsThePhoneAndCentresOnIt
        // relies on this when it expects the first click to turn tracking on.
        LocationTracker.instance.stopTracking();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // the magnifier setting off: the host's Magnifier has no surface to draw into
        prefs.edit().putString("sel_dz", "").putInt("info", 0).putBoolean("magnifier", false).commit();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp after every test, whether or not the test already
        // stopped it.
        StubServer.stop();
    }

    @Test
    public void aLongPressFindsTheParcelThereAndDrawsIt() {
        // The camera is aimed at the same point that is long-pressed next, at zoom 18.
        MapScreen screen = MapScreen.open().lookAt(50.06017, 19.9303, 18);
        screen.longPress(50.06017, 19.9303);
        // The parcel lookup finishes asynchronously, so the test waits for the drawn polygon
        // before reading preferences.
        Waits.until(() -> screen.activity.polygon != null);
        // The full identifier goes under "parcel" and only the part after the last dot under
        // "sel_dz": 126101_1.0001.101/1 gives 101/1.
        assertEquals("126101_1.0001.101/1", prefs.getString("parcel", null));
        assertEquals("101/1", prefs.getString("sel_dz", null));
        // The boundary comes back as five points; the stake-out test on the same parcel expects
        // four corner markers.
        assertEquals(5, screen.activity.latLngs.size());
        assertTrue(screen.activity.map.polygons.contains(screen.activity.polygon));
        // The description gets a separate wait instead of being assumed ready together with the
        // polygon.
        Waits.until(() -> prefs.getString("parcel_description", "").startsWith("Identyfikator działki:126101_1.0001.101/1"));
        boolean sent = false;
        // Scans every recorded request under the list's own lock, the same one serverGot takes; |=
        // keeps the flag true once any request went to staticinfo for this parcel.
        synchronized (StubServer.received) {
            for (Map<String, String> r : StubServer.received) {
                sent |= r.get("endpoint").equals("staticinfo") && "126101_1.0001.101/1".equals(r.get("parcel"));
            }
        }
        assertTrue(sent);
    }

    /** The map of a user who bought the premium product: billing has told the map so before a job starts. */
    private MapScreen paidMap() {
        // Ownership is granted before the map opens; the method then only waits for the map to
        // react instead of driving billing itself.
        PaidStore.owns("testproduct3", BillingClient.SkuType.INAPP);
        MapScreen screen = MapScreen.open();
        // Without this wait a test could click a paid tool while areaEnabled is still false.
        Waits.until(() -> screen.activity.areaEnabled);
        return screen;
    }

    /**
     * Returns true as soon as one recorded request names this endpoint, ignoring its other
     * parameters, and reads the list under its lock.
     */
    private static boolean serverGot(String endpoint) {
        synchronized (StubServer.received) {
            for (Map<String, String> r : StubServer.received) {
                if (r.get("endpoint").equals(endpoint)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so consecutive calls
     * read started activities in order; null means nothing was started and fails the test.
     */
    private static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void aDeepLinkOpensTheParcelItNames() {
        // A link carrying identifyParcel with a full identifier opens the map straight on that
        // parcel, with no long press.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plotmap.example/?identifyParcel=126101_1.0001.101/2"));
        MapScreen screen = MapScreen.open(link);
        Waits.until(() -> screen.activity.polygon != null);
        assertEquals("101/2", prefs.getString("sel_dz", null));
        assertEquals("126101_1.0001.101/2", prefs.getString("parcel", null));
        assertTrue(screen.activity.map.polygons.contains(screen.activity.polygon));

        // A second map given an identifier cut short to 126101_1 shows the m440 snackbar instead
        // of a parcel.
        MapScreen bad = MapScreen.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plotmap.example/?identifyParcel=126101_1")));
        assertTrue(Waits.snackbarShows(bad.activity, app.getString(R.string.m440)));
    }

    @Test
    public void aParcelFoundBySearchIsDrawnWhenTheMapComesBack() {
        MapScreen screen = MapScreen.open();
        screen.click(R.id.buttonSearch);
        // Robolectric records the search start but does not run SearchActivity, so the request is
        // kept to hand its result back to the map later.
        ShadowActivity.IntentForResult request = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), request.intent.getComponent().getClassName());
        // SearchActivity is built from the map's own intent and searches for 146501_1.0001.12/3 as
        // a user would, finishing itself.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
        search.parcelInput.setText("146501_1.0001.12/3");
        search.findViewById(R.id.search_button).performClick();
        Waits.until(search::isFinishing);
        // The result arrives with no data intent, so the map must draw the found parcel without
        // reading extras from the result.
        shadowOf(screen.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Waits.until(() -> screen.activity.polygon != null);
        // The first boundary point lies near 52.2, 21.0, far from the other tests' parcels,
        // showing that the searched parcel was drawn.
        assertEquals(52.2, screen.activity.polygon.getPoints().get(0).latitude, 0.1);
        assertEquals(21.0, screen.activity.polygon.getPoints().get(0).longitude, 0.1);
    }

    @Test
    public void anUnpaidUserAskingForAPremiumJobIsOfferedTheShop() {
        MapScreen screen = MapScreen.open();
        // Without PaidStore.owns, the area tool is refused: the map contacts the server and sends
        // the user to BillingMainActivity.
        screen.click(R.id.areacon);
        // The shop is started asynchronously, so the test waits for Robolectric to record a start
        // before taking it.
        Waits.until(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
        assertEquals(BillingMainActivity.class.getName(), started(screen.activity).getComponent().getClassName());
        assertFalse(screen.activity.areaMode);
        // The default true means this passes only when the map actually stored premium as false.
        assertFalse(prefs.getBoolean("premium", true));
        assertTrue(serverGot("lserviceorder"));
    }

    @Test
    public void aPremiumCheckThatCannotReachTheServerClosesTheMap() {
        MapScreen screen = MapScreen.open();
        // Stopping the server after the map opened makes the premium check for the distance tool
        // fail, which finishes the activity instead of entering distance mode.
        StubServer.stop();
        screen.click(R.id.disticon);
        Waits.until(screen.activity::isFinishing);
        assertFalse(screen.activity.distanceMode);
    }

    @Test
    public void areaOfTappedPointsIsMeasuredInTheChosenSystem() {
        // a right triangle of 20 m legs in PUWG 1992: 200 m2
        MapScreen screen = paidMap().lookAt(50.0596, 19.92943, 20);
        // The area tool turns on at once because paidMap already waited for the purchase.
        screen.click(R.id.areacon);
        assertTrue(screen.activity.areaMode);
        screen.tap(50.05954054, 19.92933560);
        screen.tap(50.05953830, 19.92961506);
        // After two taps there is no area polygon yet; the third tap closes the triangle and draws
        // it.
        assertNull(screen.activity.areaPolygon);
        screen.tap(50.05972045, 19.92933907);
        assertTrue(screen.activity.map.polygons.contains(screen.activity.areaPolygon));
        // Keeps only digits and spaces, then combines the first two numbers as first × 100 +
        // second; for example 2 and 0 give 200 m², accepted within 3 m² of the expected 200.
        String[] parts = screen.activity.stakeoutText.getText().toString().replaceAll("[^0-9 ]", " ").trim().split("\\s+");
        int m2 = Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]);
        assertEquals(200, m2, 3);
    }

    @Test
    public void aDistanceLineGetsTheHeightsOfBothEnds() {
        // The distance tool draws routeLine right after the second tap.
        MapScreen screen = paidMap().lookAt(50.0596, 19.92943, 19);
        screen.click(R.id.disticon);
        assertTrue(screen.activity.distanceMode);
        screen.tap(50.05954054, 19.92933560);
        screen.tap(50.05953830, 19.92961506);
        assertTrue(screen.activity.map.polylines.contains(screen.activity.routeLine));
        // The heights arrive asynchronously, so the marker showing their difference is waited for.
        Waits.until(() -> screen.activity.heightDifferenceMarker != null);
        assertTrue(screen.activity.map.markers.contains(screen.activity.heightDifferenceMarker));
    }

    @Test
    public void aPinGivesThePointsCoordinatesAndHeightAndCopiesThem() {
        MapScreen screen = paidMap().lookAt(50.06017, 19.9303, 19);
        screen.click(R.id.pushpin);
        assertTrue(screen.activity.pinMode);
        // In pin mode the long press places pinMarker and copies the point's values to the
        // clipboard.
        screen.longPress(50.06017, 19.9303);
        Waits.until(() -> screen.activity.pinMarker != null);
        // The clip holds three values separated by semicolons: two planar coordinates, each
        // checked within 1, and a height that must exceed 100.
        String[] copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().split(";");
        assertEquals(244070.82, Double.parseDouble(copied[0]), 1.0);
        assertEquals(566568.14, Double.parseDouble(copied[1]), 1.0);
        assertTrue(Double.parseDouble(copied[2]) > 100);
        assertEquals(View.VISIBLE, screen.activity.stakeoutText.getVisibility());
    }

    private static AlertDialog dialog() {
        // Robolectric keeps the most recently created AlertDialog; when none was shown this is
        // null and the test fails.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button's handler posted, so its effects are
        // visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackingFollowsThePhoneAndCentresOnIt() {
        // With automatic centring off, the camera stays put until the centre button is pressed, so
        // the camera assertions test that button alone.
        prefs.edit().putBoolean("autocenter", false).commit();
        MapScreen screen = paidMap().lookAt(52.0, 21.0, 17);
        // The centre button is not clickable before tracking has given a position.
        assertFalse(screen.activity.centerLocationButton.isClickable());
        screen.click(R.id.local);
        assertTrue(LocationTracker.instance.active);
        // The last argument is the fix accuracy in metres; in PhotosArrowScannerTest, 5f shows as
        // "Błąd pomiaru: 5.0 m".
        AndroidHost.phoneAt(50.0601, 19.9302, 3f);
        assertTrue(screen.activity.centerLocationButton.isClickable());
        // After centring, the camera target equals the last fix to within 1e-6 degrees.
        screen.click(R.id.centerlocation);
        assertEquals(50.0601, screen.activity.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(19.9302, screen.activity.map.getCameraPosition().target.longitude, 1e-6);
        // A second click on the same button stops tracking and makes centring unclickable again.
        screen.click(R.id.local);
        assertFalse(LocationTracker.instance.active);
        assertFalse(screen.activity.centerLocationButton.isClickable());
    }

    @Test
    public void stakeOutNumbersTheBoundaryAndMeasuresToAChosenPoint() {
        MapScreen screen = paidMapWithParcel();
        screen.click(R.id.search_points);
        // The positive button of the stake-out dialog turns stake-out on and numbers the boundary
        // corners.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.activity.stakeoutOn);
        assertEquals(4, screen.activity.centerMarkers.size());
        // A first fix, here far from the parcel, is expected to hide the progress bar.
        AndroidHost.phoneAt(-33.8568, 151.2153, 3f);
        assertEquals(View.GONE, screen.activity.progressBar.getVisibility());
        // Runs up to one second of delayed main-looper work before a corner is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LatLng corner = screen.activity.latLngs.get(0);
        screen.tap(corner.latitude, corner.longitude);
        // The phone is put 0.0002° north and 0.0005° east of the tapped corner, so the label must
        // report the corner as lying south and west.
        AndroidHost.phoneAt(corner.latitude + 0.0002, corner.longitude + 0.0005, 3f);
        assertTrue(screen.activity.map.polylines.contains(screen.activity.measureLine));
        String label = screen.activity.stakeoutText.getText().toString();
        assertTrue(label.startsWith(app.getString(R.string.m291)));
        assertTrue(label, label.contains("Na południe: ") && label.contains("Na zachód: "));
    }

    @Test
    public void controlPointInfoShowsTheNearestSurveyMark() {
        // With addOS on before the map opens, an info tap is expected to answer with the nearest
        // survey mark.
        prefs.edit().putBoolean("addOS", true).commit();
        MapScreen screen = MapScreen.open().lookAt(50.0607, 19.9290, 18);
        screen.click(R.id.infoicon);
        assertTrue(screen.activity.infoMode);
        screen.tap(50.0607, 19.9290);
        // The dialog appears only after an asynchronous answer, so the test waits until it exists
        // and is showing.
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog info = dialog();
        String text = ((TextView) info.findViewById(R.id.webviewpoint)).getText().toString();
        assertTrue(text, text.startsWith("Nr punktu: 5.1.2201"));
        // The neutral button opens the mark's PDF description, whose address ends with the point
        // number 5.1.2201.
        press(info, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://integracja.gugik.gov.pl/osnowa/opis/5.1.2201.pdf", started(screen.activity).getDataString());
    }

    @Test
    public void aLayerSwitchedOnInTheDialogLiesOverTheMapWithItsTransparency() {
        // With addBDL0legend set, the layer dialog loads the legend image for layer 0 into its
        // first legend web view.
        prefs.edit().putBoolean("addBDL0legend", true).commit();
        MapScreen screen = MapScreen.open().lookAt(50.06017, 19.9303, 17);
        screen.click(R.id.buttonLayers);
        AlertDialog layers = dialog();
        assertTrue(shadowOf((WebView) layers.findViewById(R.id.bdl_legend_web_view0)).getLastLoadedUrl()
                .endsWith("WMSServer?request=GetLegendGraphic&version=1.3.0&format=image/png&layer=0"));
        ((CheckBox) layers.findViewById(R.id.radio_egib)).performClick();
        ((SeekBar) layers.findViewById(R.id.radio_egib_seek)).setProgress(40);
        // Confirming with EGIB ticked and its seek bar at 40 adds exactly one land-parcel tile
        // overlay with transparency 0.6, that is 1 − 40/100.
        press(layers, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, screen.activity.map.tileOverlays.size());
        TileOverlay overlay = screen.activity.map.tileOverlays.get(0);
        assertTrue(overlay.getTileProvider() instanceof LandParcelsTileProvider);
        assertEquals(0.6f, overlay.getTransparency(), 1e-4);

        screen.click(R.id.buttonLayers);
        // The negative button of the reopened dialog removes every overlay and stores addEGIB as
        // false, rather than keeping the earlier choice.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.activity.map.tileOverlays.isEmpty());
        assertFalse(prefs.getBoolean("addEGIB", true));
    }

    private void load(MapScreen screen, String name, String content) throws Exception {
        // Opens the file dialog, confirms it, and answers the picker with the given content as if
        // the user had picked that file.
        screen.click(R.id.buttonKML);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult chooser = shadowOf(screen.activity).getNextStartedActivityForResult();
        // The map starts its picker with request code 33, and the result below is delivered
        // against that request.
        assertEquals(33, chooser.requestCode);
        // The file goes under the cache folder's out_pliki directory and is turned into a content
        // URI through the app's FileProvider authority, as a picker would return it.
        File file = new File(app.getCacheDir(), "out_pliki/" + name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Intent picked = new Intent().setData(FileProvider.getUriForFile(app, "pl.lanralor.parcel.provider", file));
        shadowOf(screen.activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        // Idling lets the map read and draw the file before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void geoJsonAndKmlFilesAreDrawnAndRemoved() throws Exception {
        MapScreen screen = MapScreen.open().lookAt(50.0600, 19.9300, 17);
        // the picker reports GeoJSON as a plain byte stream, which is how the map tells it from KML
        load(screen, "studnie", "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"properties\":{\"name\":\"Studnia\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[19.9300,50.0600]}}]}");
        // The GeoJSON point, written longitude first, becomes a single marker at 50.0600, 19.9300.
        assertEquals(1, screen.activity.map.markers.size());
        // Tapping that marker is expected to show its name property in a snackbar.
        screen.tap(50.0600, 19.9300);
        assertTrue(Waits.snackbarShows(screen.activity, "Studnia"));

        load(screen, "granica.kml", "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Placemark>"
                + "<name>Granica</name><Polygon><outerBoundaryIs><LinearRing><coordinates>19.929,50.059 19.931,50.059 "
                + "19.931,50.061 19.929,50.059</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></kml>");
        // The KML placemark's ring is drawn as one polygon.
        assertEquals(1, screen.activity.map.polygons.size());

        screen.click(R.id.buttonKML);
        // The negative button of the file dialog clears both loaded files from the map.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.activity.map.polygons.isEmpty());
        assertTrue(screen.activity.map.markers.isEmpty());
    }

    /** A paid map with the parcel 126101_1.0001.101/1 found by a long press. */
    private MapScreen paidMapWithParcel() {
        MapScreen screen = paidMap().lookAt(50.06017, 19.9303, 18);
        screen.longPress(50.06017, 19.9303);
        // Waiting on both the description and the five boundary points gives every caller a fully
        // loaded parcel.
        Waits.until(() -> screen.activity.parcelDescription != null && screen.activity.latLngs.size() == 5);
        return screen;
    }

    @Test
    public void theReportOpensWithTheParcelAndASnapshotOfTheMap() {
        MapScreen screen = paidMapWithParcel();
        screen.click(R.id.buttonRaport);
        // The report is started asynchronously, so the test waits for Robolectric to record it.
        Waits.until(() -> shadowOf(screen.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult report = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(ReportActivity.class.getName(), report.intent.getComponent().getClassName());
        assertTrue(report.intent.getStringExtra("rap").startsWith("Identyfikator działki:126101_1.0001.101/1"));
        // The map snapshot is saved as map_infodzialka.jpg in the folder stored under folder_tmp,
        // and it must not be empty.
        assertTrue(new File(prefs.getString("folder_tmp", null), "map_infodzialka.jpg").length() > 0);
        // Opening the report also sends a backup request.
        assertTrue(serverGot("backup"));
    }

    /** A camera's JPEG in the pictures folder, with these EXIF GPS rationals or none. */
    private File photo(String name, String lat, String lon) throws Exception {
        // The JVM's ImageIO writes a plain 8×8 JPEG; only the file name and EXIF tags are used by
        // the test.
        File f = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        // With lat null no EXIF is written, so that photo has no position; the values are EXIF
        // degree, minute, second rationals.
        if (lat != null) {
            android.media.ExifInterface exif = new android.media.ExifInterface(f.getAbsolutePath());
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE, lat);
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE, lon);
            exif.saveAttributes();
        }
        return f;
    }

    @Test
    public void parcelsChosenInMyParcelsAreDrawnWithTheirTotalArea() throws Exception {
        File noGps = photo("126101_1.0001.101-1__a.jpg", null, null);
        // Worked through: 50 + 3/60 + 36.359/3600 gives 50.0601 and 19 + 55/60 + 48.719/3600 gives
        // 19.9302, where the photo marker must land. Both names start with the parcel identifier
        // with its slash written as a dash, then two underscores.
        File withGps = photo("126101_1.0001.101-1__b.jpg", "50/1,3/1,3635900/100000", "19/1,55/1,4871900/100000");
        MapScreen screen = paidMapWithParcel();
        screen.click(R.id.buttonMyParcel);
        ShadowActivity.IntentForResult request = shadowOf(screen.activity).getNextStartedActivityForResult();
        // The map starts MyParcelActivity for a result with request code 9.
        assertEquals(9, request.requestCode);
        MyParcelActivity myParcels = Robolectric.buildActivity(MyParcelActivity.class, request.intent).setup().get();
        // Measuring and laying out the list creates its rows as child views, so the first row's
        // checkbox can be clicked.
        myParcels.parcelList.measure(0, 0);
        myParcels.parcelList.layout(0, 0, 1000, 1000);
        ((CheckBox) myParcels.parcelList.getChildAt(0).findViewById(R.id.parcel_check)).performClick();
        myParcels.findViewById(R.id.show_parcels).performClick();
        Intent chosen = shadowOf(myParcels).getResultIntent();
        // The result lists both photos of the chosen parcel; the extra is then replaced with the
        // two File objects made above before the map receives it.
        assertEquals(2, ((java.util.ArrayList<?>) chosen.getSerializableExtra("parcelsellistphoto")).size());
        chosen.putExtra("parcelsellistphoto", new java.util.ArrayList<>(java.util.Arrays.asList(noGps, withGps)));
        // The result code MyParcelActivity set is passed on unchanged.
        shadowOf(screen.activity).receiveResult(request.intent, shadowOf(myParcels).getResultCode(), chosen);
        // The stored list of chosen parcels puts a comma and space after each identifier,
        // including the last.
        assertEquals("126101_1.0001.101/1, ", prefs.getString("parcelsdb", null));
        com.google.android.gms.maps.model.Marker photoMarker = null;
        // Keeps the last marker tagged with the GPS photo's file name; if no marker has that tag,
        // photoMarker stays null and the next line fails.
        for (com.google.android.gms.maps.model.Marker m : screen.activity.map.markers) {
            photoMarker = withGps.getName().equals(m.getTag()) ? m : photoMarker;
        }
        assertEquals(50.0601, photoMarker.getPosition().latitude, 1e-6);
        assertEquals(19.9302, photoMarker.getPosition().longitude, 1e-6);
        assertEquals(1, screen.activity.map.polygons.size());
        assertEquals(5, screen.activity.polygon.getPoints().size());
        // The area text starts with the m97 string, and only the single parcel polygon is drawn.
        assertTrue(screen.activity.areaText.getText().toString().startsWith(app.getString(R.string.m97)));
    }

    @Test
    public void sharingGivesTheLocationLinkAndAQrCodeThatOpensTheParcel() throws Exception {
        MapScreen screen = paidMapWithParcel();
        screen.press(R.string.btn_share);
        // The positive answer shares a map search link for the parcel's place; the chooser wraps
        // the send intent as EXTRA_INTENT.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = started(screen.activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.google.com/maps/search/?api=1&query=50.06"));

        screen.press(R.string.btn_share);
        // The negative answer instead opens a dialog holding a QR code image.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog qr = dialog();
        // The pixels are read from the ImageView's bitmap and decoded with ZXing's QRCodeReader,
        // so the test checks what a scanner would read.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcodeimg)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text is the same identifyParcel link that aDeepLinkOpensTheParcelItNames
        // opens, so the code leads back to this parcel.
        assertEquals("https://plotmap.example/?identifyParcel=126101_1.0001.101/1", read);
        // The QR dialog's positive button shares the image, so the wrapped intent carries a
        // stream.
        press(qr, DialogInterface.BUTTON_POSITIVE);
        Intent shared = started(screen.activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void sendSurvey(MapScreen screen) {
        // Fills the surveyor form for parcel 126101_1.0001.101/1 with a description and contact
        // number, ticks two boxes and sends it.
        screen.click(R.id.surveyour);
        AlertDialog form = dialog();
        ((EditText) form.findViewById(R.id.survteryt)).setText("126101_1.0001.101/1");
        ((EditText) form.findViewById(R.id.desc_surv)).setText("Wznowienie granic");
        ((EditText) form.findViewById(R.id.survcontact)).setText("600100200");
        ((CheckBox) form.findViewById(R.id.z5)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checksurv)).setChecked(true);
        press(form, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void theSurveyorFormIsSentForAParcelInItsArea() {
        MapScreen screen = paidMapWithParcel();
        // The surveyor button is shown for this parcel.
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.surveyour).getVisibility());
        // With the server marked unavailable, sending fails with mail_failed and surveyTeryt keeps
        // the parcel.
        StubServer.unavailable = true;
        sendSurvey(screen);
        assertTrue(Waits.snackbarShows(screen.activity, app.getString(R.string.mail_failed)));
        assertEquals("126101_1.0001.101/1", screen.activity.surveyTeryt);
        StubServer.unavailable = false;
        sendSurvey(screen);
        // Once the server answers, the success snackbar names the parcel and surveyTeryt is
        // cleared.
        assertTrue(Waits.snackbarShows(screen.activity, "Zapytanie o usługę dla działki 126101_1.0001.101/1 zostało wysłane."));
        assertNull(screen.activity.surveyTeryt);
    }

    @Test
    public void aBugReportIsMailedWithTheParcel() {
        MapScreen screen = paidMapWithParcel();
        screen.press(R.string.btn_bug);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent mail = started(screen.activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail goes to one fixed support address, and its subject ends with the current parcel
        // identifier.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("126101_1.0001.101/1"));
    }

    @Test
    public void theArrowPointsToTheLastTappedMarker() {
        MapScreen screen = paidMapWithParcel();
        screen.click(R.id.search_points);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The second boundary point's marker is tapped and becomes the arrow's target.
        LatLng corner = screen.activity.latLngs.get(1);
        screen.tap(corner.latitude, corner.longitude);
        screen.click(R.id.arrow);
        Intent arrow = started(screen.activity);
        assertEquals(ArrowActivity.class.getName(), arrow.getComponent().getClassName());
        TrackPoint target = arrow.getParcelableExtra("clicedPoint");
        // TrackPoint.positionX carries the latitude of the tapped point.
        assertEquals(corner.latitude, target.positionX, 1e-9);
    }

    /**
     * Presses the control labelled with this text and returns the class name of the activity it
     * started.
     */
    private static String startedFor(MapScreen screen, int text) {
        screen.press(text);
        return started(screen.activity).getComponent().getClassName();
    }

    @Test
    public void theAppsOwnScreensOpenFromTheMapAndSettingsApplyOnReturn() {
        MapScreen screen = paidMapWithParcel();
        assertEquals(HelpActivity.class.getName(), startedFor(screen, R.string.btn_help));
        assertEquals(KwActivity.class.getName(), startedFor(screen, R.string.btn_kw));
        assertEquals(RWDZActivity.class.getName(), startedFor(screen, R.string.btn_rwdz));
        screen.press(R.string.btn_mpzp);
        Intent mpzp = started(screen.activity);
        assertEquals(MpzpActivity.class.getName(), mpzp.getComponent().getClassName());
        // The planning screen receives the parcel centroid; getPoint_b is its latitude, near
        // 50.0602.
        assertEquals(50.0602, ((Point2) mpzp.getParcelableExtra("centroid")).getPoint_b(), 0.001);

        screen.press(R.string.btn_settings);
        ShadowActivity.IntentForResult settings = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(SetPreferenceActivity.class.getName(), settings.intent.getComponent().getClassName());
        // The preference changes while settings are open; on RESULT_OK the map rereads it, and "3"
        // is expected to select the satellite map type.
        prefs.edit().putString("map_type_s", "3").commit();
        shadowOf(screen.activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, screen.activity.map.getMapType());
    }

    @Test
    public void streetViewNavigationNearbyAndWebPagesGetThePlace() {
        MapScreen screen = paidMapWithParcel();
        // The place given to outside apps is lastLatLng written as "latitude,longitude".
        String at = screen.activity.lastLatLng.latitude + "," + screen.activity.lastLatLng.longitude;
        screen.click(R.id.buttonSV);
        assertEquals("google.streetview:cbll=" + at, started(screen.activity).getDataString());
        screen.click(R.id.buttonNavi);
        assertEquals("google.navigation:q=" + at, started(screen.activity).getDataString());
        screen.press(R.string.btn_nearby);
        dialog().findViewById(R.id.pharmacy).performClick();
        // The nearby search goes to the Google Maps package as a geo URI at zoom 15 with the
        // chosen category as its query.
        Intent nearby = started(screen.activity);
        assertEquals("com.google.android.apps.maps", nearby.getPackage());
        assertTrue(nearby.getDataString().startsWith("geo:50.06") && nearby.getDataString().endsWith("?z=15&q=pharmacy"));
        screen.press(R.string.btn_shop);
        // The shop link carries the parcel identifier as its teryt parameter.
        assertEquals("https://parcelshop.example/sklep/?teryt=126101_1.0001.101/1", started(screen.activity).getDataString());
        screen.click(R.id.buttonMore);
        assertEquals("https://www.parcel-app.example", started(screen.activity).getDataString());
        screen.click(R.id.logoencom);
        assertEquals("https://company.example", started(screen.activity).getDataString());
        screen.click(R.id.gugik);
        assertEquals("https://www.gov.pl/web/gugik", started(screen.activity).getDataString());
    }

    @Test
    public void zoomButtonsZoomAboutTheParcel() {
        MapScreen screen = paidMapWithParcel();
        // Each zoom button moves the zoom by exactly one step and centres the camera on the
        // parcel's centroid.
        float before = screen.activity.map.getCameraPosition().zoom;
        screen.press(R.string.btn_zoom_out);
        assertEquals(before - 1, screen.activity.map.getCameraPosition().zoom, 1e-6);
        assertEquals(screen.activity.centroid.getPoint_b(), screen.activity.map.getCameraPosition().target.latitude, 1e-9);
        float out = screen.activity.map.getCameraPosition().zoom;
        screen.press(R.string.btn_zoom_in);
        assertEquals(out + 1, screen.activity.map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void theMenuHidesAndShowsAndExitClosesTheMap() {
        MapScreen screen = MapScreen.open();
        screen.click(R.id.reorder);
        // Hiding and showing the menu is animated, so one second of main-looper time runs before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, screen.activity.findViewById(R.id.buttonLayers).getVisibility());
        screen.click(R.id.reorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.buttonLayers).getVisibility());

        // The LayerManager singleton is held before exit so the test can check that exit replaced
        // it with a new instance.
        LayerManager layers = LayerManager.instance;
        screen.click(R.id.buttonExit);
        assertTrue(screen.activity.isFinishing());
        assertTrue(layers != LayerManager.instance);
    }
}
