/*
 * Full-screen viewer for one saved photo whose path comes from the "photo" intent extra. Picasso
 * loads the file into the image view. The delete button asks for confirmation and hands the file
 * to DeletePhotoListener, share sends it to another app through a FileProvider content URI, and
 * exit closes the screen. photoFile, created once in onCreate, is the file every button works on.
 */
package pl.lanralor.parcel.photos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;

import listeners.DeletePhotoListener;
import pl.lanralor.parcel.R;
import pl.lanralor.parcel.myparcel.CancelDialogListener;

public class InfoPhotoActivity extends AppCompatActivity {

    public ImageView photoView;
    public String photoPath;
    public File photoFile;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_photo);

        PreferenceManager.getDefaultSharedPreferences(this);
        ProgressBar progressBarList = findViewById(R.id.mProgressList);

        // The extra must be present, since a null path makes the File constructor throw.
        this.photoPath = getIntent().getStringExtra("photo");
        this.photoFile = new File(photoPath);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard hidden on this screen.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        photoView = (ImageView) findViewById(R.id.nImage);
        Picasso.get().
                load(this.photoFile.getAbsoluteFile()).
                into(this.photoView);

        Button deletebtn = (Button) findViewById(R.id.delete);
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's positive button passes the file to DeletePhotoListener; the
                // negative one goes to CancelDialogListener.
                final File file = photoFile;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(InfoPhotoActivity.this);
                alertDialog.setTitle(R.string.m284);
                alertDialog.setMessage(R.string.m285);
                alertDialog.setPositiveButton(R.string.m282, new DeletePhotoListener(InfoPhotoActivity.this, file));
                alertDialog.setNegativeButton(R.string.m266, new CancelDialogListener());
                alertDialog.show();
            }
        });
        Button exit = (Button) findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button shareb = (Button) findViewById(R.id.share);
        shareb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The authority must match the manifest's FileProvider, which maps the file to a
                // content URI the receiving app can open.
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", photoFile);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser shows the target list each time, and a null options bundle means a
                // default launch.
                startActivity(Intent.createChooser(share, "Udostępnij przez"), null);
            }
        });
    }
}
