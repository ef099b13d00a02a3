/*
 * Builds a parcel identifier from typed text or from two linked spinners fed by a local SQLite
 * TERYT database, and checks that it has a non-empty third dot-separated part. It then queries the
 * ULDK GetParcelById service on a background AsyncTask. The reply's polygon becomes a JSON array
 * under "points" in the default shared preferences, and the activity finishes with RESULT_OK, so
 * the caller reads the result from preferences, not from an Intent. Meanwhile a Retrofit call
 * keyed by the device's ANDROID_ID fills the history list. The database opened in onCreate is
 * closed in onDestroy.
 */
package pl.lanralor.parcel.search;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ApiClient;
import app.parcel.storage.ObrebDatabase;
import app.ui.ParcelAdapter;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.Myresponse;
import pl.lanralor.parcel.objects.Obreb;
import pl.lanralor.parcel.objects.ParcelN;
import pl.lanralor.parcel.objects.Teryt;
import pl.lanralor.parcel.objects.TerytGminAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds a parcel by its identifier, typed or put together from the commune and precinct lists of the
 * TERYT database, or picked from the history of parcels looked up on this device. The found parcel's
 * boundary goes back to the map through the stored "parcel", "sel_dz" and "points".
 */
public class SearchActivity extends AppCompatActivity {
    public EditText parcelInput;
    /**
     * The last identifier taken from the input by the search button; it is also saved under
     * "parcel".
     */
    public String parcelNumber;
    public SharedPreferences preferences;
    public ProgressBar progressBar;
    /**
     * Opened in onCreate and closed in onDestroy; the spinner listeners query it while the screen
     * is alive.
     */
    public ObrebDatabase terytDatabase;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        parcelInput = findViewById(R.id.parcel_input);
        progressBar = findViewById(R.id.mProgress);
        progressBar.setVisibility(View.GONE);

        findViewById(R.id.search_button).setOnClickListener(v -> {
            parcelNumber = parcelInput.getText().toString().trim();
            // Splits on literal dots: "126101_1.0005.123/4" gives three parts with "123/4" last,
            // while "126101_1.0005." as the precinct spinner leaves it gives only two, because
            // split drops trailing empty strings.
            String[] parts = parcelNumber.split("\\.");
            // Also rejects an empty third part, as in "a.b..c".
            if (parts.length < 3 || parts[2].isEmpty()) {
                showMessage(getString(R.string.m440));
                return;
            }
            // commit writes synchronously, so "sel_dz" (the part after the second dot) and the
            // whole identifier are saved before the request starts, and they stay saved even if
            // the lookup fails.
            preferences.edit().putString("sel_dz", parts[2]).putString("parcel", parcelNumber).commit();
            searchParcel(parcelNumber);
        });

        // The database file name is appended to the folder path stored under
        // "database_preference".
        terytDatabase = new ObrebDatabase(this, preferences.getString("database_preference", null) + "teryt2025_01.db");
        List<Teryt> communes = new ArrayList<>();
        // try-with-resources closes the cursor; a RuntimeException leaves the commune list empty,
        // so both spinners show nothing.
        try (Cursor cur = terytDatabase.getReadableDatabase().rawQuery("SELECT * FROM terc ORDER BY NAZWA", null)) {
            while (cur.moveToNext()) {
                // Columns are read by name; the rows are already sorted by NAZWA, so spinner
                // positions match indices in communes.
                communes.add(new Teryt(cur.getInt(cur.getColumnIndex("id")), cur.getInt(cur.getColumnIndex("WOJ")),
                        cur.getInt(cur.getColumnIndex("POW")), cur.getInt(cur.getColumnIndex("GMI")),
                        cur.getInt(cur.getColumnIndex("RODZ")), cur.getString(cur.getColumnIndex("NAZWA")),
                        cur.getString(cur.getColumnIndex("NAZWA_DOD"))));
            }
        } catch (RuntimeException e) {
            // the TERYT database has not been copied yet: the identifier can still be typed
        }
        Spinner communeList = findViewById(R.id.gmina_list);
        Spinner precinctList = findViewById(R.id.obreb_list);
        communeList.setAdapter(new TerytGminAdapter(this, android.R.layout.simple_spinner_item, communes));
        communeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Teryt commune = communes.get(position);
                // Two-digit voivodeship, county and commune numbers, then an underscore and the
                // type: WOJ 12, POW 61, GMI 1, RODZ 1 gives "126101_1". Locale.US keeps the digits
                // ASCII.
                String code = String.format(Locale.US, "%02d%02d%02d_%d", commune.getWOJ(), commune.getPOW(),
                        commune.getGMI(), commune.getRODZ());
                // The inner listener captures this list, so a precinct position indexes the same
                // list that filled the names.
                ArrayList<Obreb> precincts = terytDatabase.findObrebs(code);
                List<String> names = new ArrayList<>();
                for (Obreb o : precincts) {
                    names.add(o.getNazwa());
                }
                precinctList.setAdapter(new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, names));
                // A new listener is set on each commune change, so it always reads the current
                // precincts and code.
                precinctList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Writes the commune code and precinct number with a trailing dot, for
                        // example "126101_1.0005.", so the user types only the parcel number after
                        // it.
                        parcelInput.setText(code + "." + precincts.get(position).getObreb() + ".");
                        // Puts the cursor at the end, where the parcel number goes.
                        parcelInput.setSelection(parcelInput.length());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RecyclerView history = findViewById(R.id.history_list);
        history.setLayoutManager(new LinearLayoutManager(this));
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Retrofit on Android delivers this callback on the main thread, so the adapter can be set
        // directly.
        ApiClient.api.create(ApiClient.class).getHistory(androidId).enqueue(new Callback<Myresponse>() {
            @Override
            public void onResponse(Call<Myresponse> call, Response<Myresponse> response) {
                // A missing body, for example on an HTTP error, or no history leaves the list
                // without an adapter.
                if (response.body() != null && response.body().getHistory() != null) {
                    history.setAdapter(new ParcelAdapter(SearchActivity.this, new ArrayList<ParcelN>(response.body().getHistory())));
                }
            }

            // Network failures are ignored; the search itself still works.
            @Override
            public void onFailure(Call<Myresponse> call, Throwable t) {
            }
        });
    }

    /** Fetches the parcel's boundary from ULDK; when found it is stored for the map and the screen closes. */
    public final void searchParcel(String teryt) {
        // Asks for the geometry as WKT in EPSG:4326 (longitude, latitude);
        // BoundaryTask.onPostExecute parses it.
        new BoundaryTask().execute("https://uldk.gugik.gov.pl/?request=GetParcelById&id=" + teryt + "&result=geom_wkt&srid=4326");
    }

    public final void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Lets long messages wrap instead of being cut at the default two lines.
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the SQLite helper opened in onCreate.
        terytDatabase.close();
    }

    public final class BoundaryTask extends AsyncTask<String, Void, String> {
        @Override
        public final void onPreExecute() {
            // The bar is shown while the request runs and hidden in onPostExecute for every
            // outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final String doInBackground(String... urls) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                // 19 seconds for connecting and for each read wait; a timeout throws and ends in a
                // null result.
                conn.setReadTimeout(19000);
                conn.setConnectTimeout(19000);
                StringBuilder reply = new StringBuilder();
                // Lines are joined again with '\n' so onPostExecute can split the status line from
                // the geometry.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        reply.append(line).append('\n');
                    }
                }
                conn.disconnect();
                return reply.toString();
            } catch (Exception e) {
                // Any error, including an HTTP error status that makes getInputStream throw,
                // becomes null, which onPostExecute reports with message m304.
                return null;
            }
        }

        @Override
        public final void onPostExecute(String reply) {
            progressBar.setVisibility(View.GONE);
            if (reply == null) {
                showMessage(getString(R.string.m304));
                return;
            }
            String[] lines = reply.trim().split("\n");
            // The first line must be the status "0" and a second line must hold the WKT; any other
            // status, or a one-line reply, shows m131.
            if (!lines[0].trim().equals("0") || lines.length < 2) {
                showMessage(getString(R.string.m131));
                return;
            }
            // "SRID=4326;POLYGON((lon lat,lon lat,...))" into the map's "number;lat;lon" entries.
            String[] pairs = lines[1].replaceAll("^.*\\(\\(|\\)\\).*$", "").split(",");
            // The regex removes everything up to "((" and everything from "))" on:
            // "SRID=4326;POLYGON((21.0 52.2,21.1 52.2))" leaves "21.0 52.2" and "21.1 52.2".
            JSONArray points = new JSONArray();
            // Numbering starts at 1 and latitude comes first, so "21.0 52.2" at index 0 becomes
            // "1;52.2;21.0". A WKT ring repeats its first vertex at the end, so that closing point
            // is stored as well.
            for (int i = 0; i < pairs.length; i++) {
                String[] lonLat = pairs[i].trim().split(" ");
                points.put((i + 1) + ";" + Double.parseDouble(lonLat[1]) + ";" + Double.parseDouble(lonLat[0]));
            }
            // commit is synchronous, so "points" is already saved when the caller gets RESULT_OK.
            preferences.edit().putString("points", points.toString()).commit();
            setResult(RESULT_OK);
            finish();
        }
    }
}
