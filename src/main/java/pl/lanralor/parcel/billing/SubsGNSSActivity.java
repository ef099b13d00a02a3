/*
 * Shows a shop page inside a WebView with JavaScript enabled. actionDev opens a separate shop URL
 * in an external app through ACTION_VIEW.
 */
package pl.lanralor.parcel.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import pl.lanralor.parcel.R;

public class SubsGNSSActivity extends AppCompatActivity {

    public WebView webView;

	/**
	 * If no app can handle the URL, startActivity throws ActivityNotFoundException, which this
	 * method does not catch.
	 */
	public void actionDev(View v) {
		String url = "https://shop.vendor.example";


		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs_gnss);

		PreferenceManager.getDefaultSharedPreferences(this);
		Settings.System.getString(getContentResolver(),
			Settings.Secure.ANDROID_ID);


        webView = (WebView) findViewById(R.id.webviewgnss);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript is enabled and may open windows automatically, so scripts on the loaded page
        // can run and open new windows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollContainer(false);
        webView.loadUrl("https://mapapp.example/sklep/index.html");

	}

}
