/*
 * Drives MainNtripConfig under Robolectric against a local NtripCaster started before each test
 * with a mountpoint, credentials, a position and a count. setUp saves the caster's loopback
 * address, port and credentials in the default preferences before any activity is built. Tests
 * pick a paired receiver from the shadow Bluetooth adapter and start a session. They feed NMEA
 * through the shadow device's streams, read corrections from it, and check status text,
 * coordinates and log lines. Asynchronous results are awaited with Waits.until, and work posted to
 * the main looper is run by idling it.
 */
package eu.prirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.Waits;
import stubserver.NtripCaster;

@RunWith(RobolectricTestRunner.class)
public class MainNtripConfigTest {
    // NMEA from a receiver at 50°03.6'N 19°55.8'E (50.06, 19.93).
    static final String GGA_FIXED = "$GNGGA,101500.00,5003.60000,N,01955.80000,E,4,18,0.6,212.4,M,40.1,M,1.0,0001*";
    /**
     * NMEA GSA with twelve satellites and PDOP 1.2, HDOP 0.6, VDOP 1.0.
     */
    static final String GSA = "$GNGSA,A,3,01,02,03,04,05,06,07,08,09,10,11,12,1.2,0.6,1.0*";
    /**
     * NMEA GST whose error figures give the horizontal accuracy the screen shows.
     */
    static final String GST = "$GNGST,101500.00,0.8,0.012,0.008,35.0,0.009,0.011,0.020*";
    private Application app;
    private SharedPreferences prefs;
    private NtripCaster caster;

    /**
     * Appends the checksum: the XOR of every character between the leading '$' and the final '*'
     * (indices 1 to length-2), as two uppercase hex digits. For example, "$A*" becomes "$A*41".
     * The body must end with '*'.
     */
    static String nmea(String body) {
        int sum = 0;
        for (int i = 1; i < body.length() - 1; i++) {
            sum ^= body.charAt(i);
        }
        return body + String.format("%02X", sum);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Mountpoint, user and password the caster accepts; the tests send the same values, or a
        // different password to get a rejection.
        caster = new NtripCaster("KRAK_RTCM3", "geodeta", "tajne", 50.06, 19.92, 250);
        int port = caster.start();
        // The caster picks its own port, so the port is known only after start and must be stored
        // before the activity reads it.
        prefs.edit().putString("ntripcasterip", "127.0.0.1").putString("ntripcasterport", String.valueOf(port))
                .putString("ntripstream", "KRAK_RTCM3").putString("ntripusername", "geodeta").putString("ntrippassword", "tajne")
                .putBoolean("ntripsendggatocaster", true).putString("id_type_coordin", "2").commit();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the caster so each test starts its own.
        caster.stop();
    }

    /**
     * Makes one paired device visible to the adapter; until this runs, the adapter has no bonded
     * devices.
     */
    private BluetoothDevice bondedReceiver() {
        BluetoothDevice receiver = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(receiver).setName("E1 RTK");
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager.getAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(receiver)));
        return receiver;
    }

    @Test
    public void theReceiverIsChosenFromTheBondedDevicesAndTheCasterSettingsAreSaved() {
        MainNtripConfig screen = Robolectric.buildActivity(MainNtripConfig.class).setup().get();
        screen.btnBluetooth.performClick();
        // With no paired device yet, the button only shows snackbar z202.
        assertTrue(Waits.snackbarShows(screen, app.getString(R.string.z202)));

        bondedReceiver();
        screen.btnBluetooth.performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = choose.findViewById(R.id.recycler_view_bt_dev);
        // The dialog's RecyclerView is not laid out under Robolectric; measuring and laying it out
        // creates the rows so the first can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(0).performClick();
        assertEquals("00:11:22:33:44:55", prefs.getString("btdeviceaddress", null));

        screen.btnAsg.performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.ntripstream)).setText(" KRAK_RTCM3_2 ");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The stream name is saved trimmed.
        assertEquals("KRAK_RTCM3_2", prefs.getString("ntripstream", null));
        assertEquals("ntripv2", prefs.getString("networkprotocol", null));
    }

    @Test
    public void anRtkSessionRelaysCorrectionsSendsGgaAndShowsPositionAndFix() throws Exception {
        BluetoothDevice receiver = bondedReceiver();
        prefs.edit().putString("btdeviceaddress", receiver.getAddress()).commit();
        MainNtripConfig screen = Robolectric.buildActivity(MainNtripConfig.class).setup().get();
        screen.btnService.performClick();
        // Robolectric records the service start without running it, so only the component name is
        // checked.
        assertEquals(NtripService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Waits.until(() -> screen.ntripClient.receiver != null && screen.logView.getText().toString().contains("Połączono z casterem"));

        InputStream corrections = shadowOf(screen.ntripClient.receiver).getOutputStreamSink();
        // What the app writes to the receiver arrives in this sink; 0xD3 is the RTCM 3 frame
        // preamble, so caster corrections were forwarded.
        assertEquals(0xD3, corrections.read());
        OutputStream nmea = shadowOf(screen.ntripClient.receiver).getInputStreamFeeder();
        for (String s : new String[]{GSA, GST, GGA_FIXED}) {
            // Each sentence gets its checksum and a CRLF ending, as a receiver sends it.
            nmea.write((nmea(s) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        }
        nmea.flush();
        Waits.until(() -> screen.statusText.getText().toString().equals("Status: RTK Fixed"));
        assertEquals(Color.parseColor("#006400"), screen.statusText.getCurrentTextColor());
        // 5003.60000 N is 50° 3.6', that is 50.06°.
        assertEquals("B: 50.060000000° ", screen.latText.getText().toString());
        // PUWG 2000 zone 7 of 50.06, 19.93 as PROJ gives it: 5547642.175, 7423387.737.
        assertEquals("X: 5547642.175 m", screen.xText.getText().toString());
        assertEquals("HDOP: 0.6", screen.hdopText.getText().toString());
        assertEquals(app.getString(R.string.z213) + "0.014 m.", screen.hAccText.getText().toString());
        // With "ntripsendggatocaster" on, the receiver's GGA must reach the caster.
        Waits.until(() -> !caster.ggaReceived.isEmpty());
        assertTrue(caster.ggaReceived.get(0).startsWith("$GNGGA,101500.00,5003.60000,N"));

        // A second click ends the session and hides the result panel.
        screen.btnService.performClick();
        assertEquals(View.GONE, screen.resultPanel.getVisibility());
        assertFalse(screen.ntripClient.running);
    }

    @Test
    public void fixQualitiesChecksumErrorsAndCutSentencesDecideTheStatus() {
        MainNtripConfig screen = Robolectric.buildActivity(MainNtripConfig.class).setup().get();
        String[][] fixes = {{"1", "Status: GPS"}, {"2", "Status: DGPS"}, {"4", "Status: RTK Fixed"}, {"5", "Status: RTK Float"}};
        for (String[] fix : fixes) {
            // Only the fix-quality field changes; nmea recomputes the checksum, so each sentence
            // is valid.
            screen.ntripClient.sentence(nmea(GGA_FIXED.replace(",E,4,", ",E," + fix[0] + ",")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fix[1], screen.statusText.getText().toString());
        }
        // The loop ends on quality 5, so this is the RTK Float colour.
        assertEquals(Color.parseColor("#e88904"), screen.statusText.getCurrentTextColor());

        // The checksum is computed for quality 4 before the field becomes 1, so the check fails
        // and the status must stay RTK Float.
        String corrupted = nmea(GGA_FIXED).replace(",4,18,", ",1,18,");
        screen.ntripClient.sentence(corrupted);
        // A sentence cut after the longitude, with a valid checksum, must also leave the status
        // unchanged.
        screen.ntripClient.sentence(nmea("$GNGGA,101500.00,5003.60000,N,01955.80000*"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Status: RTK Float", screen.statusText.getText().toString());
        assertTrue(screen.logView.getText().toString().contains("Błędna suma kontrolna: " + corrupted));
    }

    @Test
    public void wrongCasterCredentialsReachTheFailureMessage() {
        BluetoothDevice receiver = bondedReceiver();
        // "zle" is not the caster's password, so the caster answers 401.
        prefs.edit().putString("btdeviceaddress", receiver.getAddress()).putString("ntrippassword", "zle").commit();
        MainNtripConfig screen = Robolectric.buildActivity(MainNtripConfig.class).setup().get();
        screen.btnService.performClick();
        Waits.until(() -> screen.logView.getText().toString().contains("Caster odrzucił połączenie: HTTP/1.1 401 Unauthorized"));
        // After the rejection the client stops running.
        Waits.until(() -> !screen.ntripClient.running);
    }
}
