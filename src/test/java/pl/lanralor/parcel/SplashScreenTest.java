package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.firebase.remoteconfig.RemoteConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.lanralor.parcel.help.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Runs after every test, so values published or an unreachable state set here never carry
     * over.
     */
    @After
    public void tearDown() {
        RemoteConfigServer.clear();
    }

    @Test
    public void theSplashLeadsToTheWelcomeWhenThisIsThePublishedVersion() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        RemoteConfigServer.publish("ifupdate", "true");
        // The published version is the installed versionName, so even with ifupdate set to "true"
        // the splash should go on to the welcome screen.
        RemoteConfigServer.publish("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The config fetch finishes off the main thread, so the looper is run until an intent
        // appears; peek leaves that intent in place for getNextStartedActivity below.
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedConfigFetchStillLeadsToTheWelcome() {
        // With no config reachable, the start must not stop: the splash is still expected to open
        // the welcome screen.
        RemoteConfigServer.unreachable();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequiredUpdateStopsTheStartAndLeadsToTheStore() {
        RemoteConfigServer.publish("ifupdate", "true");
        RemoteConfigServer.publish("version", "9.9");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is the m493 string, a space, then the published version, here "9.9".
        assertEquals(splash.getString(R.string.m493) + " 9.9", shadowOf(update).getTitle().toString());
        // The positive button is expected to start an activity whose data is the link1 string and
        // to finish the splash.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(splash.getString(R.string.link1), shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }
}
