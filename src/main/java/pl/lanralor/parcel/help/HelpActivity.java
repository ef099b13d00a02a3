/*
 * Shows the help layout and nothing else; it keeps no state and reads no extras.
 */
package pl.lanralor.parcel.help;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pl.lanralor.parcel.R;

/** How to use the map screen's tools. */
public class HelpActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
