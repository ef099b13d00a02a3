/*
 * Checks the three web screens: the zoning plan page built from the stub server for a stored
 * parcel id, the land register search and the building permit search. Each test builds the
 * activity, finds its WebView by the shared id webview2 and checks what was loaded, then clicks
 * the zoom toggle or a link button. tearDown stops the stub server after every test, though only
 * the zoning test starts it.
 */
package pl.lanralor.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.lanralor.parcel.gunb.RWDZActivity;
import pl.lanralor.parcel.kw.KwActivity;
import pl.lanralor.parcel.mpzp.MpzpActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void zoningPlanShowsTheParcelPageWithoutItsPdfButtonTogglesZoomAndLinksToThePlans() throws Exception {
        StubServer.start();
        // commit() writes synchronously, so the parcel id is stored before setup() creates the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("parcel", "126101_1.0001.101/1").commit();
        MpzpActivity activity = Robolectric.buildActivity(MpzpActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview2);
        // The zoning page arrives through loadDataWithBaseURL once the background request to the
        // stub server returns, so the test waits until that call is recorded.
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("MPZP Czarnowiejska"));
        // The page must hold the plan's name but not the text of the PDF button.
        assertFalse(page.contains("Zapisz informacje do pliku PDF"));

        // The more button toggles the wide viewport: one click turns it off, a second turns it
        // back on.
        activity.findViewById(R.id.more).performClick();
        assertFalse(web.getSettings().getUseWideViewPort());
        activity.findViewById(R.id.more).performClick();
        assertTrue(web.getSettings().getUseWideViewPort());

        // Clicks every Button that sits beside the web view in its parent, then reads one started
        // activity, which must carry the plans link.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.webview2).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                root.getChildAt(i).performClick();
            }
        }
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://integracja.gugik.gov.pl/mpzp/", link.getDataString());
    }

    @Test
    public void landRegisterLoadsItsSearchAndTogglesZoom() {
        KwActivity activity = Robolectric.buildActivity(KwActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview2);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://przegladarka-ekw.ms.gov.pl/eukw_prz/KsiegiWieczyste/wyszukiwanieKW"));
        activity.findViewById(R.id.more).performClick();
        // One click of more sets fitToScreen and turns overview mode off for the land register
        // page.
        assertTrue(activity.fitToScreen);
        assertFalse(web.getSettings().getLoadWithOverviewMode());
    }

    @Test
    public void buildingPermitsLoadsItsSearchAndHidesTheSpinnerOnceLoaded() {
        RWDZActivity activity = Robolectric.buildActivity(RWDZActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview2);
        assertEquals("http://wyszukiwarka.gunb.gov.pl/", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads no pages, so the test calls the client's onPageFinished
        // itself to reach the spinner-hiding path.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://wyszukiwarka.gunb.gov.pl/");
        assertEquals(View.GONE, activity.findViewById(R.id.mProgress).getVisibility());
    }
}
