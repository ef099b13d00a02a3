/*
 * End-to-end Robolectric tests for the search screen, the saved-parcels list and its detail
 * screen, the settings screen and help. setUp starts the stub server and stores the database and
 * export folders in the default preferences. It then copies the bundled TERYT database asset into
 * the database folder, where the screens read it. Tests drive views directly and check what the
 * screens leave behind: preferences, result intents, started activities and snackbars. myParcels
 * seeds the preferences that the parcel list reads, and each call saves one more parcel.
 * savedParcel inserts a database row directly and opens that parcel's info screen.
 */
package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.ApiClient;
import app.parcel.storage.ParcelDatabase;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pl.lanralor.parcel.help.HelpActivity;
import pl.lanralor.parcel.myparcel.InfoMyParcelActivity;
import pl.lanralor.parcel.myparcel.MyParcelActivity;
import pl.lanralor.parcel.objects.Parcel;
import pl.lanralor.parcel.preference.SetPreferenceActivity;
import pl.lanralor.parcel.search.SearchActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchMyParcelsSettingsTest {
    /**
     * The description has the same comma-separated "key:value" layout the report parses. myParcels
     * swaps its parcel number for the one being opened.
     */
    private static final String DESCRIPTION = "Identyfikator działki:126101_1.0001.101/1,  Województwo:małopolskie,  Powiat:Kraków,  "
            + "Gmina:Kraków-Krowodrza,  Obręb:0001 Krowodrza,  Numer działki:101/1,  Pole pow. w ewidencji gruntów (ha):0.1001,  "
            + "Grupa rejestrowa:7,  Oznaczenie użytku:B,  Oznaczenie konturu:,  Data publikacji danych:2025-01-15,  "
            + "Informacje o pochodzeniu danych:x,  ";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AndroidHost.prepare();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // What the map screen stores when it starts (database folder, export folder) and copies (the TERYT database).
        String databases = app.getDatabasePath("x").getParent() + "/";
        new File(databases).mkdirs();
        File exports = new File(app.getCacheDir(), "out_pliki");
        exports.mkdirs();
        prefs.edit().putString("database_preference", databases).putString("folder_tmp", exports.getPath() + "/").commit();
        // Try-with-resources closes both streams even if the copy throws.
        try (InputStream in = app.getAssets().open("teryt2025_01.db");
             FileOutputStream out = new FileOutputStream(databases + "teryt2025_01.db")) {
            in.transferTo(out);
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private SearchActivity search() {
        // setup() runs the activity through create, start and resume, and each call gives a fresh
        // screen.
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void searchByIdentifierStoresTheBoundaryForTheMap() {
        SearchActivity activity = search();
        activity.parcelInput.setText("126101_1.0001.101/2");
        activity.findViewById(R.id.search_button).performClick();
        // A successful search finishes the screen with RESULT_OK and leaves the parcel, its number
        // after the last dot, and its boundary points in preferences for the map.
        Waits.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("126101_1.0001.101/2", prefs.getString("parcel", null));
        assertEquals("101/2", prefs.getString("sel_dz", null));
        assertTrue(prefs.getString("points", "").startsWith("[\"1;50.06;19.9306\",\"2;50.06;19.9312\""));

        // An identifier whose parcel number is unknown keeps the screen open with a message.
        SearchActivity unknown = search();
        unknown.parcelInput.setText("126101_1.0001.999");
        unknown.findViewById(R.id.search_button).performClick();
        assertTrue(Waits.snackbarShows(unknown, app.getString(R.string.m131)));
        assertFalse(unknown.isFinishing());
        SearchActivity badId = search();
        // This identifier lacks the precinct and parcel parts. Idling runs any posted work, and
        // the screen must still stay open.
        badId.parcelInput.setText("126101_1");
        badId.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(badId.isFinishing());
    }

    @Test
    public void communeAndPrecinctListsBuildTheIdentifier() {
        SearchActivity activity = search();
        Spinner communes = activity.findViewById(R.id.gmina_list);
        // The three communes come from the TERYT database copied in setUp.
        assertEquals(3, communes.getCount());
        // Selecting a commune fills the precinct list, and idling lets that listener run before
        // the list is read.
        communes.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner precincts = activity.findViewById(R.id.obreb_list);
        assertEquals("[0001] Krowodrza", precincts.getItemAtPosition(0));
        precincts.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The second precinct turns commune 126101_1 into the prefix "126101_1.0002.". The
        // trailing dot is left for the parcel number to be typed after it.
        assertEquals("126101_1.0002.", activity.parcelInput.getText().toString());
    }

    @Test
    public void historyListsTheParcelsThisDeviceLookedUpAndOpensOne() throws Exception {
        String androidId = "4f3c2a1b0e9d8c7a";
        // The device id is written into secure settings so the history lookup and the record
        // posted below use the same id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // execute() posts the record synchronously, so the stub already holds it when the screen
        // loads.
        ApiClient.api.create(ApiClient.class).postStaticInfo(androidId, "1.0", "146501_1.0001.12/3").execute();
        SearchActivity activity = search();
        RecyclerView history = activity.findViewById(R.id.history_list);
        Waits.until(() -> history.getAdapter() != null);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // before getChildAt is used.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        assertEquals(1, history.getAdapter().getItemCount());
        history.getChildAt(0).performClick();
        Waits.until(activity::isFinishing);
        assertEquals("146501_1.0001.12/3", prefs.getString("parcel", null));
        // The stored boundary comes from the stub server's answer for the opened parcel.
        assertTrue(prefs.getString("points", "").contains(";52.2298;21.0115"));
    }

    private MyParcelActivity myParcels(String teryt) {
        // sel_dz is the text after the last dot, so "126101_1.0001.101/1" gives "101/1".
        prefs.edit().putString("parcel", teryt).putString("sel_dz", teryt.substring(teryt.lastIndexOf('.') + 1))
                .putString("points", "[\"1;50.06;19.93\",\"2;50.06;19.9306\",\"3;50.06035;19.9306\",\"4;50.06035;19.93\",\"5;50.06;19.93\"]")
                .putFloat("centroidB", 50.060175f).putFloat("centroidL", 19.9303f).commit();
        Intent intent = new Intent(app, MyParcelActivity.class).putExtra("rap", DESCRIPTION.replace("101/1", teryt.substring(teryt.lastIndexOf('.') + 1)))
                .putExtra("uklad", "EPSG:2178").putExtra("width", 43).putExtra("height", 39).putExtra("box", "1,2,3,4");
        return Robolectric.buildActivity(MyParcelActivity.class, intent).setup().get();
    }

    @Test
    public void myParcelsSavesListsChecksOpensDeletesAndReturnsTheChecked() throws Exception {
        myParcels("126101_1.0001.101/1");
        MyParcelActivity list = myParcels("126101_1.0001.101/2");
        // Two myParcels calls saved two parcels, and the newest one is listed first.
        assertEquals(2, list.parcels.size());
        assertEquals("126101_1.0001.101/2", list.parcels.get(0).getTeryt());
        // The PUWG 1992 plane area of the stored boundary, as PROJ's coordinates give it: 0.16704 ha.
        assertEquals(0.16704, list.parcels.get(0).getArea(), 0.00001);
        RecyclerView rows = list.findViewById(R.id.my_parcels_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.parcel_check)).performClick();

        // Tapping a row's name starts the info screen with that parcel's identifier in
        // selectedteryt.
        rows.getChildAt(1).findViewById(R.id.parcel_name).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("126101_1.0001.101/1", open.getStringExtra("selectedteryt"));
        InfoMyParcelActivity info = Robolectric.buildActivity(InfoMyParcelActivity.class, open).setup().get();
        assertTrue(info.rap.contains("Identyfikator działki: <b>126101_1.0001.101/1"));
        // The values typed between the two clicks on the customer button are what the reopened
        // list reports for this parcel.
        info.findViewById(R.id.customer_my_parcel).performClick();
        info.nazwa.setText("Jan Kowalski");
        info.cena.setText("125000");
        info.findViewById(R.id.customer_my_parcel).performClick();
        info.findViewById(R.id.nawi_to_my_parcel).performClick();
        // The navigation intent's data starts with the parcel's latitude.
        assertTrue(shadowOf(info).getNextStartedActivity().getDataString().startsWith("google.navigation:q=50.06"));

        // The photo file name is the identifier with its slash replaced by a hyphen, followed by a
        // "__" suffix. An empty file is enough for the list to count it as this parcel's photo.
        File photo = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "126101_1.0001.101-1__x.jpg");
        photo.createNewFile();
        MyParcelActivity again = myParcels("126101_1.0001.101/2");
        Parcel checked = again.parcels.get(1);
        assertEquals(1, checked.getCheckedParcel());
        assertEquals("Jan Kowalski", checked.getCustomerName());
        assertEquals(125000, checked.getPrice(), 0);
        // show_parcels returns both parcels along with the photo list, which holds one entry.
        again.findViewById(R.id.show_parcels).performClick();
        Intent result = shadowOf(again).getResultIntent();
        ArrayList<Parcel> returned = result.getParcelableArrayListExtra("parcelsellist");
        assertEquals(2, returned.size());
        assertEquals(1, ((ArrayList<?>) result.getSerializableExtra("parcelsellistphoto")).size());

        MyParcelActivity deleting = myParcels("126101_1.0001.101/2");
        // Deleting removes the checked parcel after confirmation, and its photo file goes with it.
        deleting.findViewById(R.id.delete_parcels).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, deleting.parcels.size());
        assertFalse(photo.exists());
    }

    private InfoMyParcelActivity savedParcel(String teryt, String description) {
        // The row has an empty boundary array, and its database path is the stored database folder
        // plus myparcel.db. The info screen finds it by the selectedteryt extra.
        Parcel p = new Parcel();
        p.setTeryt(teryt);
        p.setSel_dz(teryt.substring(teryt.lastIndexOf('.') + 1));
        p.setDescription(description);
        p.setPointsBL("[]");
        new ParcelDatabase(app, prefs.getString("database_preference", null) + "myparcel.db").insertParcel(p);
        return Robolectric.buildActivity(InfoMyParcelActivity.class,
                new Intent(app, InfoMyParcelActivity.class).putExtra("selectedteryt", teryt)).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedParcelsReportIsAboutThatParcelAndSharesOnlyWhatItBuilt() throws Exception {
        // Preferences point at another parcel, so the report must follow the identifier in the
        // intent and not the stored one.
        prefs.edit().putString("parcel", "146501_1.0001.12/3").commit();
        InfoMyParcelActivity info = savedParcel("126101_1.0001.101/1", DESCRIPTION);
        // The QR image is embedded as base64 between the data URI prefix and the closing quote.
        // Native graphics mode lets BitmapFactory decode it into real pixels for the reader.
        byte[] png = Base64.decode(info.rap.split("data:image/bmp;base64,")[1].split("\"")[0], Base64.DEFAULT);
        Bitmap qr = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("https://parcels.example/?identifyParcel=126101_1.0001.101/1", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // a parcel without boundary points still gets its KML
        info.findViewById(R.id.fab2).performClick();
        assertNotNull(shadowOf(info).getNextStartedActivity());

        // A description holding only the identifier cannot be made into a report, so the screen
        // shows an error and fab1 shares nothing.
        InfoMyParcelActivity unreadable = savedParcel("126101_1.0001.101/2", "Identyfikator działki:126101_1.0001.101/2");
        assertTrue(Waits.snackbarShows(unreadable, "Nie udało się utworzyć raportu działki."));
        unreadable.findViewById(R.id.fab1).performClick();
        assertNull(shadowOf(unreadable).getNextStartedActivity());
    }

    @Test
    public void aSettingChangedOnTheSettingsScreenIsWhatTheReportUses() {
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference system = (ListPreference) fragment.findPreference("id_type_coordin");
        // Setting the value through the ListPreference writes it to the default preferences. The
        // info screen then heads its coordinates with EPSG 2176.
        system.setValue("0");
        assertEquals("0", prefs.getString("id_type_coordin", null));

        myParcels("126101_1.0001.101/1");
        InfoMyParcelActivity info = Robolectric.buildActivity(InfoMyParcelActivity.class,
                new Intent(app, InfoMyParcelActivity.class).putExtra("selectedteryt", "126101_1.0001.101/1")).setup().get();
        assertTrue(info.rap.contains("EPSG 2176"));
    }

    @Test
    public void helpOpensAndReturns() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help page's text view is the first child of the first view under the content frame.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.help_text), ((android.widget.TextView) page.getChildAt(0)).getText().toString());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
