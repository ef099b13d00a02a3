/*
 * Robolectric tests for the parcel report screen: its HTML content, its file exports and sharing,
 * orthophoto downloads, and the case where no parcel is chosen. setUp starts the stub server and
 * seeds the default preferences with a parcel, its boundary, its centroid and a coordinate system
 * choice, and creates an export folder in the app cache. open() launches the report with an intent
 * that describes the parcel and waits for the HTML to be complete. Each test then reads the
 * exported files from that folder, clicks the action buttons, and checks the chooser intents,
 * dialogs and snackbars that follow.
 */
package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pdf.PdfExporter;
import pl.lanralor.parcel.objects.Point2;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private SharedPreferences prefs;
    private File folder;

    @Before
    public void setUp() throws Exception {
        AndroidHost.prepare();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The folder name matches the path segment that the shared content URIs are expected to
        // contain further down.
        folder = new File(app.getCacheDir(), "out_pliki");
        folder.mkdirs();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The points form a closed ring: five "number;B;L" entries, with the last repeating the
        // first. Coordinate system choice "2" is the one the report must head as EPSG 2178, zone
        // 7; the export folder is stored with a trailing separator.
        prefs.edit().putString("parcel", "126101_1.0001.101/1").putString("sel_dz", "101/1")
                .putString("points", "[\"1;50.06;19.93\",\"2;50.06;19.9306\",\"3;50.06035;19.9306\",\"4;50.06035;19.93\",\"5;50.06;19.93\"]")
                .putFloat("centroidB", 50.060175f).putFloat("centroidL", 19.9303f)
                .putString("id_type_coordin", "2").putString("folder_tmp", folder.getPath() + "/").commit();
    }

    @After
    public void tearDown() {
        // Each test starts its own stub server in setUp, so it is stopped here to let the next
        // setUp start it again.
        StubServer.stop();
    }

    private ReportActivity open() {
        // The box spans 43 by 39 units (7423430.7 − 7423387.7 = 43, 5547681.2 − 5547642.2 = 39),
        // which matches the width and height extras. The triangle lists are empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("rap", "Identyfikator działki:126101_1.0001.101/1,  Województwo:małopolskie,  Powiat:Kraków,  "
                        + "Gmina:Kraków-Krowodrza,  Obręb:0001 Krowodrza,  Numer działki:101/1,  Pole pow. w ewidencji gruntów (ha):0.1001,  "
                        + "Grupa rejestrowa:7,  Oznaczenie użytku:B,  Oznaczenie konturu:,  Data publikacji danych:2025-01-15,  "
                        + "Informacje o pochodzeniu danych:x,  ")
                .putExtra("uklad", "EPSG:2178").putExtra("width", 43).putExtra("height", 39)
                .putExtra("box", "7423387.7,5547642.2,7423430.7,5547681.2")
                .putParcelableArrayListExtra("triang", new ArrayList<Point2>())
                .putParcelableArrayListExtra("trianggr", new ArrayList<Point2>());
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        ReportActivity activity = controller.get();
        // The report HTML is filled in later than setup() returns, so waiting for the closing body
        // tag makes sure assertions see the whole document.
        Waits.until(() -> activity.html != null && activity.html.endsWith("</body></html>"));
        return activity;
    }

    /**
     * getNextStartedActivity consumes the chooser, so each call sees only the activity started by
     * its own click; the returned intent is the send intent wrapped inside the chooser.
     */
    private Intent sharedAfterClicking(ReportActivity activity, int fab) {
        activity.findViewById(fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void reportShowsParcelQrAndCoordinatesInTheChosenZoneAndSharesEachExport() throws Exception {
        ReportActivity activity = open();
        assertTrue(activity.html.contains("Identyfikator działki: <b>126101_1.0001.101/1"));
        assertTrue(activity.html.contains("Grupa rejestrowa") || activity.html.contains("Oznaczenie użytku: <b>B"));
        assertTrue(activity.html.contains("data:image/bmp;base64,"));
        assertTrue(activity.html.contains("EPSG 2178 (PUWG2000 strefa 7)"));
        assertTrue(activity.html.contains("<strong>Dane z MPZP:</strong>"));
        assertTrue(activity.html.contains("MPZP Czarnowiejska - MW/U zabudowa mieszkaniowo-usługowa"));

        // First vertex in EPSG:2178 as PROJ gives it: 5547642.1750, 7423387.7372.
        String[] first = new String(Files.readAllBytes(new File(folder, "out_infodzialka.txt").toPath())).split("\n")[0].split(" ");
        // In the text export the first token is the point number, followed by northing and then
        // easting; the CSV below has easting first.
        assertEquals(5547642.175, Double.parseDouble(first[1]), 0.01);
        assertEquals(7423387.737, Double.parseDouble(first[2]), 0.01);
        assertTrue(new String(Files.readAllBytes(new File(folder, "out_infodzialka.csv").toPath())).startsWith("Name,Easting,Northing,Elevation\n1,7423387"));
        assertTrue(new String(Files.readAllBytes(new File(folder, "map_infodzialka.kml").toPath())).contains("19.93"));
        assertTrue(new File(folder, "map_infodzialka.dxf").length() > 0);

        // The exports and fabs arrays are paired by index: fab1 gives the txt, fabset the csv,
        // fab2 the kml, fab4 the dxf and fab3 the jpg.
        String[][] exports = {{"out_infodzialka.txt", "text/plain"}, {"out_infodzialka.csv", "text/plain"},
                {"map_infodzialka.kml", "application/vnd.google-earth.kml+xml"}, {"map_infodzialka.dxf", "application/x-dxf"},
                {"map_infodzialka.jpg", "image/jpeg"}};
        int[] fabs = {R.id.fab1, R.id.fabset, R.id.fab2, R.id.fab4, R.id.fab3};
        for (int i = 0; i < fabs.length; i++) {
            Intent send = sharedAfterClicking(activity, fabs[i]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(exports[i][1], send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://pl.lanralor.parcel.provider/out_pliki/" + exports[i][0], uri.toString());
        }

        activity.findViewById(R.id.fab5).performClick();
        // fab5 hands the same report HTML to the PDF exporter's web view instead of starting a
        // share.
        assertEquals(activity.html, shadowOf(PdfExporter.getInstance().view).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void orthophotosDownloadAtTheChosenPixelAndHighResolutionIsRefusedIn1992() throws Exception {
        ReportActivity activity = open();
        activity.findViewById(R.id.fabTiffSd).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.dziesiec)).performClick();
        ((RadioButton) dialog.findViewById(R.id.dwadziescia)).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File tiff = new File(folder, "orto_standard_res_infodzialka.tiff");
        Waits.until(tiff::exists);
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A TIFF is read little-endian here, and the offset of its first IFD sits at byte 4. An
        // IFD begins with a 2-byte entry count, and each entry is 12 bytes with its value at
        // offset 8. The first two entries are image width and image length, so the sizes are 43·5
        // = 215 and 39·5 = 195 pixels.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(tiff.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int ifd = header.getInt(4);
        assertEquals(43 * 5, header.getInt(ifd + 2 + 8));
        assertEquals(39 * 5, header.getInt(ifd + 2 + 12 + 8));

        // the orthophoto service answers with an error status: nothing is offered to share
        shadowOf(activity).getNextStartedActivity();
        // The unavailable flag is static, so it is reset at the end of this block; otherwise later
        // downloads in this test would also fail.
        StubServer.unavailable = true;
        activity.findViewById(R.id.fabTiffSd).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> activity.progressView.getVisibility() == android.view.View.GONE);
        assertTrue(Waits.snackbarShows(activity, "Błąd w pobieraniu ortofotomapy"));
        // The file from the earlier successful download must also be gone after the failed one.
        assertFalse(tiff.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        StubServer.unavailable = false;

        // Switching the coordinate choice to "4" leaves the PUWG2000 systems, so the
        // high-resolution download must be refused with a message.
        prefs.edit().putString("id_type_coordin", "4").commit();
        ReportActivity in1992 = open();
        in1992.findViewById(R.id.fabTiffHr).performClick();
        android.app.AlertDialog hr = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        hr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button before the snackbar is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Waits.snackbarShows(in1992, "Wybierz jeden z ukłądów PUWG2000 w konfiguracji aplikacji."));
    }

    @Test
    public void withoutAParcelTheReportSaysSo() {
        prefs.edit().remove("parcel").commit();
        // The intent carries only the coordinate system, and no parcel is stored in preferences.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("uklad", "EPSG:2180")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Waits.snackbarShows(activity, "Nie wybrano działki"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
