/*
 * Shows a fixed search page in a WebView behind a progress bar, with a floating button that
 * switches how the page's viewport is handled. The page starts zoomed out to its full width, with
 * overview mode and wide viewport both on. Each tap flips fitToScreen and turns both settings off
 * or back on. ProgressWebViewClient hides the WebView while a page loads and reveals it when
 * loading ends.
 */
package pl.lanralor.parcel.kw;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pl.lanralor.parcel.R;

public class KwActivity extends AppCompatActivity {

    /**
     * Starts false, matching the overview settings applied in onCreate. The first tap sets it true
     * and turns both settings off, and the second tap restores them.
     */
    public boolean fitToScreen = false;

    public WebView webView;

    public ProgressBar progressBar;






    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kw);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        FloatingActionButton fab =
                (FloatingActionButton) findViewById(R.id.more);
      webView = (WebView) findViewById(R.id.webview2);
      WebSettings webSettings = this.webView.getSettings();

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);

        this.progressBar.setVisibility(View.VISIBLE);


        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView
                .setWebViewClient(new PassThroughWebViewClient());





        // Replaces the PassThroughWebViewClient set above, so only this client receives page
        // callbacks.
        webView.setWebViewClient(new ProgressWebViewClient());
      webView.loadUrl("https://przegladarka-ekw.ms.gov.pl/eukw_prz/KsiegiWieczyste/wyszukiwanieKW?komunikaty=true&kontakt=true&okienkoSerwisowe=false");
        // toggles between overview (fit to screen) and normal zoom
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(fitToScreen){
                    fitToScreen = false;
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                }else{
                    fitToScreen = true;
                    webView.getSettings().setLoadWithOverviewMode(false);
                    webView.getSettings().setUseWideViewPort(false);

                }
            }

        });

    }


    public final class ProgressWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView v, String url, Bitmap bmp) {
            // Hidden at each page start. The progress bar is never shown again, so later loads
            // just blank the view until they finish.
            v.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView v, String url) {
            progressBar.setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE);
            super.onPageFinished(v, url);
        }
    }



}
