/*
 * Shows photos in a two-column grid. With no Parcel in "selectedteryt" it lists every file in the
 * external Pictures directory; otherwise it lists only files whose names start with the parcel's
 * teryt, with '/' turned into '-'. A share button sends the same set of files, and a camera button
 * checks GPS and the camera permission before opening CameraActivity. On return from a launched
 * activity or on restart, the list is reloaded newest first and a new PhotoGridAdapter is set.
 * Every path fills the shared photoFiles array before the adapter is built.
 */
package pl.lanralor.parcel.photos;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import gallery.PhotoGridAdapter;
import location.LocationTracker;
import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.Parcel;

public class ListPhotoActivity extends AppCompatActivity {

    public String photoDirPath;
    public SharedPreferences prefs;
    /**
     * Current listing, replaced by each load and by the share button; the adapter receives the
     * array, so every reload builds a new adapter.
     */
    public File[] photoFiles;
    public PhotoGridAdapter photoAdapter;
    public RecyclerView photoList;
    public ProgressBar progressBar;
    public TextView infoText;
    public LocationTracker locationTracker;
    /**
     * Null means no filter; otherwise its teryt supplies the file-name prefix.
     */
    public Parcel selectedParcel = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_photo);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);

        this.infoText = (TextView)findViewById(R.id.infotext);
        this.locationTracker = LocationTracker.instance;
        this.selectedParcel = (Parcel) getIntent().getParcelableExtra("selectedteryt");
        progressBar = findViewById(R.id.mProgressList);
        progressBar.setVisibility(View.VISIBLE);
        // createPhotoDir builds its path from the data directory, not from the getExternalFilesDir
        // location the listings below read.
        try {
            createPhotoDir();
        } catch (IOException e) { }

        FloatingActionButton sharefiles = (FloatingActionButton) findViewById(R.id.sharephotolist);
        sharefiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-lists at click time, so files added since the last load are included in the
                // share.
                photoFiles = getApplication().getBaseContext()
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // Without a selected parcel the list shows, and this shares, every photo.
                        return selectedParcel == null || name.startsWith(selectedParcel.getTeryt().replace("/", "-"));
                    }
                });

                final ArrayList<Uri> files = new ArrayList<Uri>();
                for (int i = 0; i < photoFiles.length; i++) {
                    // Each file is exposed as a content URI through the FileProvider authority
                    // declared in the manifest.
                    files.add(FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", photoFiles[i]));
                }

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.setType("image/jpeg");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(share, "Udostępnij przez"), null);
            }
        });

        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.photo_camera);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refreshes the shared tracker with the coordinate type preference, default "4",
                // before isGPSEnabled is read.
                locationTracker.update(getApplicationContext(), prefs.getString("id_type_coordin", "4"));
                if (!locationTracker.isGPSEnabled) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ListPhotoActivity.this);
                    dialog.setIcon(R.drawable.ic_launcher);
                    dialog.setMessage(getString(R.string.m120));
                    dialog.setPositiveButton(R.string.m292,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // Returning from the settings screen lands in
                                    // onActivityResult, which reloads the list; the camera button
                                    // must then be pressed again.
                                    startActivityForResult(intent, 888);
                                }
                            });
                    dialog.show();
                }
                else {
                    // Start the camera activity or request the camera permission.
                    boolean permissionGranted =
                            ContextCompat.checkSelfPermission(ListPhotoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    if (!permissionGranted) {

                        // Request code 2 is matched in onRequestPermissionsResult, which opens the
                        // camera once the user grants access.
                        ActivityCompat.requestPermissions(ListPhotoActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                2);
                    } else {
                        Intent intent = new Intent(ListPhotoActivity.this, CameraActivity.class);
                        intent.putExtra("selectedteryt", selectedParcel);
                        // Any result for code 1234 reaches onActivityResult, which reloads the
                        // list so the new photo appears.
                        startActivityForResult(intent, 1234);
                    }
                }
            }
        });

        // Must run before the adapter is built, since PhotoGridAdapter receives the photoFiles
        // array filled here.
        if (this.selectedParcel == null) {
            loadAllPhotos();
        } else {
            String teryt = this.selectedParcel.getTeryt();
            loadPhotosFor(teryt.replace("/", "-"));
        }

        // Set the photo list
        photoAdapter = new PhotoGridAdapter(this, photoFiles);
        photoList = (RecyclerView) findViewById(R.id.recycler_view_photos);
        int mNoOfColumns = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);

        photoList.setLayoutManager(gridLayoutManager);
        photoList.setItemAnimator(new DefaultItemAnimator());
        photoList.setAdapter(photoAdapter);
    }

    /**
     * Builds the path <data dir>/data/<package>/files/Pictures/ and creates only its last level
     * with mkdir, so the parent directories must already exist.
     */
    public final void createPhotoDir() throws IOException {
        this.photoDirPath = Environment.getDataDirectory() + "/data/" + getApplicationContext().getPackageName() + "/files/Pictures/";
        File pictDir = new File(this.photoDirPath);
        if (!pictDir.exists()) {
            pictDir = new File(this.photoDirPath);
            pictDir.mkdir();
        }
    }

    /**
     * Lists all photos from DIRECTORY_PICTURES, newest first.
     */
    public final void loadAllPhotos() {
        // Unfiltered listing, so any other file kept in the external Pictures directory is listed
        // too.
        photoFiles = getApplication().getBaseContext()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Sorting in place puts the most recently modified file at index 0.
        Arrays.sort(photoFiles, new NewestFirstComparator());
        progressBar.setVisibility(View.GONE);
        // The empty-list text is hidden only when files exist, while the progress bar is hidden
        // either way.
        if (photoFiles.length > 0) {
            infoText.setVisibility(View.GONE);
        }
    }

    /**
     * Lists photos from DIRECTORY_PICTURES whose file names start
     * with the given prefix, newest first.
     */
    public final void loadPhotosFor(String teryt) {
        // Matching is case-sensitive on the name's start, so the prefix "12-3" also accepts a file
        // named "12-34__….jpg".
        photoFiles = getApplication().getBaseContext()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles(new PrefixFilenameFilter(teryt));
        Arrays.sort(photoFiles, new NewestFirstPhotoComparator());
        progressBar.setVisibility(View.GONE);
        if (photoFiles.length > 0) {
            infoText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, including the location-settings return (888) and
        // the camera (1234), and replaces the adapter instead of updating it.
        if (this.selectedParcel == null) {
            loadAllPhotos();
        } else {
            String teryt = this.selectedParcel.getTeryt();
            loadPhotosFor(teryt.replace("/", "-"));
        }
        photoAdapter = new PhotoGridAdapter(this, photoFiles);
        photoList.setAdapter(photoAdapter);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 2) {
            return;
        }
        // A cancelled request arrives with an empty grantResults array, so the length check must
        // come before index 0 is read.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("selectedteryt", selectedParcel);
        // Started without a request code, so this path refreshes the list through onRestart, not
        // onActivityResult.
        startActivity(intent);
    }

    @Override
    public final void onRestart(){
        super.onRestart();

        // Reloads after activities started with plain startActivity, such as the camera opened
        // after a permission grant or the share chooser.
        if (this.selectedParcel == null) {
            loadAllPhotos();
        } else {
            String teryt = this.selectedParcel.getTeryt();
            loadPhotosFor(teryt.replace("/", "-"));
        }
        photoAdapter = new PhotoGridAdapter(this, photoFiles);
        photoList.setAdapter(photoAdapter);
    }
}
