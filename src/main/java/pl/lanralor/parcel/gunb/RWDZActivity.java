/*
 * Loads a fixed search site in a WebView and keeps the page hidden behind a progress bar until the
 * first load finishes. LoadingWebViewClient hides the WebView on every page start and shows it
 * again on finish. The progress bar is only ever hidden, so later navigations blank the view
 * without showing progress again.
 */
package pl.lanralor.parcel.gunb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import pl.lanralor.parcel.R;

public class RWDZActivity extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rwdzactivity);

         progressBar = (ProgressBar) findViewById(R.id.mProgress);
        progressBar.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webview2);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Replaces the client set on the line above; only the last client set receives page
        // callbacks.
        webView.setWebViewClient(new LoadingWebViewClient());

        webView.loadUrl("http://wyszukiwarka.gunb.gov.pl/");



    }



    public final class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView v, String url, Bitmap bmp) {
            v.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView v, String url) {
           // Reads the activity's progressBar field, so this client depends on the enclosing
           // activity instance.
           progressBar.setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE);
            super.onPageFinished(v, url);
        }
    }





}
