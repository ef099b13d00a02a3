/*
 * Shows information about the parcel saved under the "parcel" preference key. It downloads an HTML
 * page from uldk.gugik.gov.pl on a background AsyncTask and displays it in a WebView. onCreate
 * configures the WebView and starts ParcelInfoFetchTask. doInBackground reads the whole page and
 * strips one known button element, and onPostExecute installs PlanPageClient and loads the HTML.
 * PlanPageClient hides the WebView while a page loads, then shows it and hides the progress bar
 * when loading ends. The floating button toggles overview mode and wide viewport together, and
 * showPlans opens an external planning site through an ACTION_VIEW intent.
 */
package pl.lanralor.parcel.mpzp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.lanralor.parcel.R;

public class MpzpActivity extends AppCompatActivity {
    public WebView webView;
    public SharedPreferences preferences;
    public ProgressBar progressBar;
    /**
     * False while overview mode and wide viewport are on, as onCreate sets them. The button flips
     * both settings and this flag together.
     */
    public boolean overviewMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpzp);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        progressBar = (ProgressBar)findViewById(R.id.mProgress);
        progressBar.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webview2);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The saved parcel id is appended unchanged to the query. With no parcel saved, nothing is
        // fetched, a Snackbar says no parcel is selected, and the spinner shown above is hidden.
        if (preferences.getString("parcel", null) != null)
            new ParcelInfoFetchTask().execute("https://uldk.gugik.gov.pl/dzinfo.php?dzialka=" + preferences.getString("parcel", null));
            else
        {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Nie wybrano działki", Snackbar.LENGTH_LONG);
            snackbar.setTextMaxLines(90);
            snackbar.setBackgroundTint(getColor(R.color.button));
            snackbar.show();
            progressBar.setVisibility(View.GONE);
        }
        FloatingActionButton fab = findViewById(R.id.more);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(overviewMode)  {
                    overviewMode = false;
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                } else {
                    overviewMode = true;
                    webView.getSettings().setLoadWithOverviewMode(false);
                    webView.getSettings().setUseWideViewPort(false);
                }
            }
        });

    }
    public void showPlans(View we){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://integracja.gugik.gov.pl/mpzp/"));
        startActivity(intent);
    }
    public final class PlanPageClient extends WebViewClient
    {
        @Override
        public final void onPageStarted(WebView v, String url, Bitmap icon)
        {
            // Keeps the WebView hidden from the start of a load until onPageFinished makes it
            // visible and hides the spinner.
            v.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onPageFinished(WebView v, String url)
        {
            progressBar.setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE) ;
            super.onPageFinished(v, url);
        }
    }
    /**
     * Raw AsyncTask, so the parameters and the result are plain Objects and are cast to String on
     * each side.
     */
    public final class ParcelInfoFetchTask extends AsyncTask
    {
        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object[] params)
        {
            String url = ((String)params[0]);
            String inputStr = null;
            String page = null;
            StringBuilder sb = null;
            HttpURLConnection con = null;
            try{
                URL pageUrl = new URL(url);

                con = (HttpURLConnection) pageUrl.openConnection();
                con.setRequestMethod("GET");
                // A read may wait up to 6 s and connecting up to 19 s. A timeout is an
                // IOException, so the task then returns null.
                con.setReadTimeout(6000);
                con.setConnectTimeout(19000);
                con.connect();
                InputStreamReader is = new InputStreamReader(con.getInputStream());
                BufferedReader br = new BufferedReader(is);
                sb = new StringBuilder();
                // readLine strips line breaks, so "<p>a</p>" and "<p>b</p>" on two lines are
                // joined as "<p>a</p><p>b</p>".
                while((inputStr = br.readLine()) != null) {
                    sb.append(inputStr);
                } // wczytywanie strony html
                // Removes only this exact button markup. Any change in spacing or text in the
                // served page leaves the button in place.
                page = sb.toString().replace("<input type=\"button\" onclick=\"window.location=window.location+'&print';\" value=\"Zapisz informacje do pliku PDF\"/>", ""); //konwersja do string
                br.close();
                is.close();
            }catch(IOException e){
                e.printStackTrace();
            } finally {
                // Closes the connection whichever way the reading ended.
                if (con != null) {
                    con.disconnect();
                }
            }
            return page;
        }

        @Override
        public final void onPostExecute(Object result)
        {
            String pageContent = (String)result;
            super.onPostExecute(pageContent);
            // The client is installed before loading so that its callbacks cover this load. The
            // null base URL means relative links in the page do not resolve against the server.
            webView.setWebViewClient(new PlanPageClient());
            webView.loadDataWithBaseURL(null, pageContent, "text/html", "UTF-8", null);
        }
    }
}
