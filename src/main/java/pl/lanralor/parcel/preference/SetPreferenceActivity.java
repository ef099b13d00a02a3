/*
 * Shows the settings screen by putting a PreferenceFragment, built from the preferences XML
 * resource, in place of the whole activity content.
 */
package pl.lanralor.parcel.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

import pl.lanralor.parcel.R;

/** The app's settings, kept in the default shared preferences that every screen reads. */
public class SetPreferenceActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing into android.R.id.content lets the fragment fill the activity without a layout
        // file of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static final class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Values the user changes are written by the framework to the default shared
            // preferences.
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
