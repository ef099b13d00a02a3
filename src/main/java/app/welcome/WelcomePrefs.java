/*
 * Opens the private "androidhive-welcome" preferences file and keeps it together with a single
 * editor created at construction.
 */
package app.welcome;

import android.content.Context;
import android.content.SharedPreferences;

public final class WelcomePrefs {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public WelcomePrefs(Context context) {
        prefs = context.getSharedPreferences("androidhive-welcome", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

}
