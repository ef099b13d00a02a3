package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.PaidStore;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AndroidHost.prepare();
        PaidStore.reset();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("sel_dz", "").putInt("info", 0).commit();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aLongPressFindsTheParcelThereAndDrawsIt() {
        MapScreen screen = MapScreen.open().lookAt(50.06017, 19.9303, 18);
        screen.longPress(50.06017, 19.9303);
        Waits.until(() -> screen.activity.polygon != null);
        assertEquals("126101_1.0001.101/1", prefs.getString("parcel", null));
        assertEquals("101/1", prefs.getString("sel_dz", null));
        assertEquals(5, screen.activity.latLngs.size());
        assertTrue(screen.activity.map.polygons.contains(screen.activity.polygon));
        Waits.until(() -> prefs.getString("parcel_description", "").startsWith("Identyfikator działki:126101_1.0001.101/1"));
        boolean sent = false;
        synchronized (StubServer.received) {
            for (Map<String, String> r : StubServer.received) {
                sent |= r.get("endpoint").equals("staticinfo") && "126101_1.0001.101/1".equals(r.get("parcel"));
            }
        }
        assertTrue(sent);
    }
}
