/*
 * Runs the startup screen: it shows the installed version name, and when a network is active it
 * fetches remote configuration and lets the config listener decide whether to prompt for an
 * update. When offline, or when the listener shows no prompt, a short delayed task opens the
 * welcome screen and closes this activity.
 */
package pl.lanralor.parcel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import pl.lanralor.parcel.help.WelcomeActivity;

public class SplashScreenActivity extends AppCompatActivity
{
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String version = "";

        // If the package lookup fails, version stays empty and only the label prefix is shown.
        try { PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0); version = pInfo.versionName; }
        catch (PackageManager.NameNotFoundException e ) { e.printStackTrace(); }

        ((TextView)findViewById(R.id.textVer)).setText(getString(R.string.m165) + version);

        final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Online means an active network that is connected or connecting; no active network gives
        // null and counts as offline.
        boolean isOnline = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        if(isOnline)
        {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            // With a one-hour minimum interval, fetches within that hour are served from cached
            // values instead of the server.
            final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();

            remoteConfig.setConfigSettingsAsync(configSettings);

            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            // Tying the listener to this activity removes it when the activity stops.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new SplashScreenConfigListener(this, remoteConfig));
        }
        else
        {
            new SplashScreenLoadTask(this).execute();
        }
    }



    // Waits briefly, then moves on to the welcome screen.
    @SuppressWarnings("deprecation")
    public final class SplashScreenLoadTask extends AsyncTask<Void, Void, String>
    {
        public final Context context;

        public SplashScreenLoadTask(Context context)
        {
            this.context = context;
        }

        @Override
        public final String doInBackground(Void... args)
        {
            // The pause keeps the splash visible for about half a second; an interruption just
            // ends the wait early.
            try {Thread.sleep(500);}
            catch (Exception ignored) {}
            return null;
        }

        @Override
        public final void onPostExecute(String result)
        {
            final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isOnline = (networkInfo != null && networkInfo.isConnectedOrConnecting());

            Intent mainIntent;

            // Network state is checked again since it may have changed during the wait; both
            // outcomes open the welcome screen, and offline adds a toast first.
            if(isOnline) mainIntent = new Intent(context, WelcomeActivity.class);
            else
            {
                Toast.makeText(SplashScreenActivity.this, R.string.z219, Toast.LENGTH_LONG).show();

                mainIntent = new Intent(context, WelcomeActivity.class);
            }

            startActivity(mainIntent);

            // Finishing removes the splash, so going back does not return to it.
            finish();

        }
    }
}
