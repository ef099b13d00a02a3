/*
 * Shows the user's stored subscription details together with the app version and device ID, and
 * offers three actions: composing a support email that carries the same details, opening the
 * store's subscription management page, and starting BillingMainActivity. onCreate fills prefs and
 * deviceId, and actionDev reads both, so actionDev relies on onCreate having run first. The
 * subscribe button is hidden when the stored premium flag is true.
 */
package pl.lanralor.parcel.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import pl.lanralor.parcel.R;

public class SubsActivity extends AppCompatActivity {
	public SharedPreferences prefs;
	public Button subscribeButton;
	public String deviceId;



	/**
	 * Builds an ACTION_SEND intent typed message/rfc822 with a fixed recipient and subject. Its
	 * body holds the stored premiuminfo text, the version name, the locale country and deviceId,
	 * and it is offered through a chooser. Any exception, such as having no app that can handle
	 * it, is caught and only printed.
	 */
	public void actionDev(View v) {
		String url = "mailto:";

		try {
			Locale current = Resources.getSystem().getConfiguration().getLocales().get(0);
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setData(Uri.parse(url));
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{"biuro@mapapp.example"});
			i.putExtra(Intent.EXTRA_SUBJECT, "Licencja");
			// Stays empty if the package lookup fails, so the body then carries no version.
			String packageName = "";
			try {
				packageName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();


			}
			StringBuilder details = new StringBuilder();
			details.append("Moja subskrypcja:\n");
			details.append(prefs.getString("premiuminfo", "Nie masz aktywnej subskrypcji."));
			details.append("\n");
			details.append("Wersja aplikacji: ");
			details.append(packageName);
			// The country follows the version with no separator, so version 2.1 and country PL
			// give 2.1PL.
			details.append(current.getCountry());
			details.append("/");
			details.append(deviceId);
			details.append(" \n");


			i.putExtra(Intent.EXTRA_TEXT,details.toString());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  startActivity(Intent.createChooser(i,    "Udostępnij przez" ), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs);

		// actionDev reads both fields later, so they must be set before it can be called.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		deviceId = Settings.System.getString(getContentResolver(),
			Settings.Secure.ANDROID_ID);



		TextView info = (TextView) findViewById(R.id.subinfo);
		StringBuilder details = new StringBuilder();

		// Falls back to a string resource when no premiuminfo has been saved. The displayed text
		// is that value, a second resource, the version name, a slash and deviceId.
		details.append(prefs.getString("premiuminfo", getString(R.string.m496)));
		details.append(getString(R.string.m497));

		String packageName = "";
		try {
			packageName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();


		}

		details.append(packageName);
		details.append("/");
		details.append(deviceId);
		info.setText(details.toString());
        subscribeButton = (Button) findViewById(R.id.st);
        // Visible by default and hidden just below for premium users, so its state reflects the
        // flag as read at creation.
        subscribeButton.setVisibility(View.VISIBLE);

		// premium users do not need the subscribe button
		if (prefs.getBoolean("premium", false)) {

      subscribeButton.setVisibility(View.GONE);
		}


        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SubsActivity.this, BillingMainActivity.class);
                startActivity(i);

            }
        });

	}

	/**
	 * Opens the store's account subscriptions page in whichever app handles the URL. If no app
	 * handles it, the exception is caught and only printed.
	 */
	public void actionZarzSub(View v) {
		String url = "https://play.google.com/store/account/subscriptions";


		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
