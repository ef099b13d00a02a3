/*
 * When created, the screen saves the parcel currently selected on the map into the store, built
 * from shared preferences and the report extras in the intent, then lists every stored parcel.
 * Each row's check box writes straight back to the store, and tapping a row opens that parcel's
 * details. The show button returns all listed parcels, with the photos of the checked ones, to the
 * caller. The database is opened in onCreate and closed in onDestroy.
 */
package pl.lanralor.parcel.myparcel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parcel.storage.CacheNameFilter;
import app.parcel.storage.ParcelDatabase;

import com.google.android.gms.common.internal.PuwgProjection;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.internal.PlaneGeometry;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.Parcel;
import pl.lanralor.parcel.objects.Point2;

/**
 * The user's saved parcels: the parcel open on the map is saved on arrival, the list can be checked,
 * opened or deleted, and the checked parcels (with their photos) go back to the map.
 */
public class MyParcelActivity extends AppCompatActivity {
    /**
     * refreshParcelList replaces this list wholesale, and the adapter reads it directly, so it
     * must be reloaded before a new adapter is set.
     */
    public List<Parcel> parcels = new ArrayList<>();
    public ParcelDatabase database;
    public SharedPreferences prefs;
    public RecyclerView parcelList;
    /**
     * Four decimals of a hectare resolve to a square metre: 0.0123 ha is 123 m².
     */
    public final DecimalFormat areaFormat = new DecimalFormat("#0.0000");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parcel);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The file name is the stored prefix followed by myparcel.db. With no preference set,
        // string concatenation turns the prefix into the text "null".
        database = new ParcelDatabase(this, prefs.getString("database_preference", null) + "myparcel.db");

        // A missing or blank "parcel" means no parcel is open on the map and nothing is saved.
        // Otherwise it is inserted on every creation of this screen, including recreation after
        // rotation.
        String teryt = prefs.getString("parcel", "");
        if (teryt != null && !teryt.trim().isEmpty()) {
            try {
                database.insertParcel(currentParcel(teryt.trim()));
            } catch (JSONException e) {
                showMessage(getString(R.string.m131));
            }
        }

        parcelList = findViewById(R.id.my_parcels_list);
        parcelList.setLayoutManager(new LinearLayoutManager(this));
        // This must run after parcelList is assigned, since refreshParcelList attaches the adapter
        // to it.
        refreshParcelList();

        findViewById(R.id.delete_parcels).setOnClickListener(new DeleteButtonListener(this));
        // Photos are matched to parcels by CacheNameFilter on each parcel's teryt, and only
        // checked parcels contribute photos. The parcel list itself is returned whole, each parcel
        // carrying its check flag.
        findViewById(R.id.show_parcels).setOnClickListener(v -> {
            ArrayList<File> photos = new ArrayList<>();
            File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            for (Parcel p : parcels) {
                // getExternalFilesDir returns null when shared storage is unavailable, and then no
                // photos are sent.
                File[] own = pictures == null ? null : pictures.listFiles(new CacheNameFilter(p.getTeryt()));
                if (p.getCheckedParcel() == 1 && own != null) {
                    photos.addAll(Arrays.asList(own));
                }
            }
            Intent result = new Intent();
            result.putParcelableArrayListExtra("parcelsellist", new ArrayList<>(parcels));
            // The list of File objects goes as a Serializable extra, since File is Serializable.
            result.putExtra("parcelsellistphoto", photos);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    /** The parcel open on the map, from the stored parcel and the report extras. */
    private Parcel currentParcel(String teryt) throws JSONException {
        // The extras read here are "rap", "uklad", "width", "height" and "box"; a missing width or
        // height defaults to 1000.
        Intent intent = getIntent();
        String description = intent.getStringExtra("rap");
        Parcel p = new Parcel();
        p.setTeryt(teryt);
        p.setSel_dz(prefs.getString("sel_dz", ""));
        // The same "points" string is stored raw here and parsed below to compute the area.
        p.setPointsBL(prefs.getString("points", ""));
        p.setCentroldB(prefs.getFloat("centroidB", 0f));
        p.setCentroldL(prefs.getFloat("centroidL", 0f));
        p.setDescription(description);
        p.setProvince(field(description, "Województwo:"));
        p.setDistrict(field(description, "Powiat:"));
        p.setCommunity(field(description, "Gmina:"));
        p.setPrecinct(field(description, "Obręb:"));
        ArrayList<Point2> plane = new ArrayList<>();
        // Each entry is split on ";", and fields 1 and 2 are passed as latitude and longitude to
        // the PUWG 1992 projection, giving plane coordinates in metres.
        JSONArray points = new JSONArray(prefs.getString("points", "[]"));
        for (int i = 0; i < points.length(); i++) {
            String[] point = points.getString(i).split(";");
            double[] xy = PuwgProjection.toPuwg1992(Double.parseDouble(point[1]), Double.parseDouble(point[2]));
            plane.add(new Point2(xy[0], xy[1]));
        }
        // abs drops the sign, so the area is non-negative whatever the vertex order. Dividing
        // square metres by 10000 gives hectares: a 100 m by 50 m plot is 5000 m², or 0.5 ha.
        p.setArea(Math.abs(PlaneGeometry.signedArea(4, plane)) / 10000.0);
        p.setUklad_img(intent.getStringExtra("uklad"));
        p.setWidth_img(intent.getIntExtra("width", 1000));
        p.setHeight_img(intent.getIntExtra("height", 1000));
        p.setBox_img(intent.getStringExtra("box"));
        return p;
    }

    /** The value after a label of the parcel description ("Label:value,  Next:..."). */
    private static String field(String description, String label) {
        // A null description or an absent label yields an empty string, so missing fields are
        // stored as empty.
        if (description == null || !description.contains(label)) {
            return "";
        }
        // Takes the text after the first occurrence of the label, up to the next comma. For
        // "Gmina: Nowa Wieś, Obręb: 0012" and the label "Gmina:", the rest " Nowa Wieś, Obręb:
        // 0012" splits to " Nowa Wieś" and trims to "Nowa Wieś".
        String rest = description.substring(description.indexOf(label) + label.length());
        return rest.split(",")[0].trim();
    }

    public final void refreshParcelList() {
        // A new adapter is set each time, so the rows are rebuilt from the store after any insert
        // or deletion.
        parcels = database.getAllParcels();
        parcelList.setAdapter(new SavedParcelAdapter());
        // The empty-list text shows only when the store holds no parcels.
        findViewById(R.id.no_parcels).setVisibility(parcels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The store opened in onCreate is released here and nowhere else.
        database.close();
    }

    /** A row per saved parcel: a check box that is kept in the store, and the parcel, which opens it. */
    final class SavedParcelAdapter extends RecyclerView.Adapter<SavedParcelAdapter.Row> {
        final class Row extends RecyclerView.ViewHolder {
            final CheckBox check;
            final TextView name;

            Row(View view) {
                super(view);
                check = view.findViewById(R.id.parcel_check);
                name = view.findViewById(R.id.parcel_name);
            }
        }

        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(MyParcelActivity.this).inflate(R.layout.my_parcel_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            Parcel p = parcels.get(position);
            // The old listener is detached before setChecked. Otherwise restoring a recycled row's
            // state would fire it and write the new value onto the parcel that row showed before.
            row.check.setOnCheckedChangeListener(null);
            row.check.setChecked(p.getCheckedParcel() == 1);
            row.check.setOnCheckedChangeListener((box, checked) -> {
                // The flag is stored as 1 or 0 and written at once, so it survives leaving the
                // screen and decides which photos the show button returns.
                p.setCheckedParcel(checked ? 1 : 0);
                database.updateParcel(p);
            });
            // The row has two lines: the selection with its teryt, then the community and the area
            // to four decimals, so 0.5 shows as "0.5000 ha".
            row.name.setText(p.getSel_dz() + "  (" + p.getTeryt() + ")\n" + p.getCommunity() + ", "
                    + areaFormat.format(p.getArea()) + " ha");
            // Only the teryt is passed, so the details screen has to find the parcel by it.
            row.name.setOnClickListener(v -> startActivity(
                    new Intent(MyParcelActivity.this, InfoMyParcelActivity.class).putExtra("selectedteryt", p.getTeryt())));
        }

        @Override
        public int getItemCount() {
            return parcels.size();
        }
    }
}
