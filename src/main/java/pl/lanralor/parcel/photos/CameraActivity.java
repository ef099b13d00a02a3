/*
 * Captures one photo for a parcel. onCreate reserves a JPEG file and asks an external camera app
 * to write into it. onActivityResult then loads that file through Picasso with a 90° rotation and
 * DrawLineTransform, which rescales it to about 900 px wide and stamps the date and parcel
 * description on it. The result is kept in the shared photoBitmap field until the save button
 * writes it back over the captured file, after which writeExifGps adds GPS and description EXIF
 * tags. Cancelling the camera or pressing exit deletes the file, and photoPath, set by
 * createImageFile, links all these steps.
 */
package pl.lanralor.parcel.photos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import location.LocationTracker;
import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.Parcel;
import app.track.TrackPoint;

public class CameraActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public String photoPath;
    public Uri photoUri;
    public ImageView photoView;
    /**
     * Set by DrawLineTransform.transform on Picasso's worker thread and read by the save button;
     * it is null until the transform has run, so saving earlier ends in the save handler's inner
     * catch.
     */
    public Bitmap photoBitmap;
    public Canvas canvas;
    public final Paint primaryPaint = new Paint();
    public final Paint secondaryPaint = new Paint();
    public ProgressBar progressBar;
    public Parcel parcel = null;
    /**
     * Comma-split parcel description; onCreate seeds it from the "parcel_description" preference,
     * and createImageFile, writeExifGps and transform overwrite it from the parcel when there is
     * one.
     */
    public String[] descriptionParts;
    public LocationTracker locationTracker;

    /**
     * Converts decimal degrees to the EXIF "deg/1,min/1,sec/1000" rational triple without a sign,
     * since the hemisphere goes into the REF tags. Example: 19.9375 gives "19/1,", the fraction
     * 0.9375 × 60 = 56.25 gives "56/1,", and 0.25 × 60000 = 15000 gives "15000/1000", i.e. 15
     * seconds; the int casts truncate, so seconds keep at most millisecond precision.
     */
    public static String toExifRational(double x){
        // Both branches leave x non-negative, the same as taking its absolute value.
        if (x > 0)
            x = +x;
        else
            x = -x;
        String a = Integer.toString((int)x)+"/"+"1"+",";
        x = x % 1 * 60;
        String b = Integer.toString((int)x)+"/"+"1"+",";
        x = x % 1 * 60000;
        String c = Integer.toString((int)x)+"/"+"1000";
        return a+b+c;
    }

    public final void writeExifGps(String photoPath, TrackPoint trackPoint){
        String photo_loc = photoPath;
        try {
            ExifInterface exif = new ExifInterface(photo_loc);
            if (trackPoint != null) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifRational(trackPoint.positionX));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifRational(trackPoint.positionY));
                // A coordinate of exactly zero falls to the else branch and is tagged S or W.
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, (trackPoint.positionX > 0) ? "N" : "S");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, (trackPoint.positionY > 0) ? "E" : "W");
            }

            try {
                descriptionParts = this.parcel.getDescription().split(",");
                exif.setAttribute(ExifInterface.TAG_IMAGE_UNIQUE_ID, descriptionParts[0].trim().replace(":", ": "));
                exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION,
                        descriptionParts[1].trim().replace(":", ": ")+","+
                                descriptionParts[2].trim().replace(":", ": ")+","+
                                descriptionParts[3].trim().replace(":", ": ")+","+
                                descriptionParts[4].trim().replace(":", ": ")+","+
                                descriptionParts[5].trim().replace(":", ": "));
            }catch (Exception e){
            }

            exif.setAttribute(ExifInterface.TAG_COPYRIGHT, "InfoDzialka");
            // None of the attributes set above reach the file until this call.
            exif.saveAttributes();
        } catch (IOException e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = PreferenceManager.getDefaultSharedPreferences(CameraActivity.this);
        this.locationTracker = LocationTracker.instance;

        String id_teryt = prefs.getString("parcel",null);

        Parcel obj = getIntent().getParcelableExtra("selectedteryt");
        this.parcel = obj;
        String tt = null;
        if (obj != null) {
            tt = obj.getTeryt();
        }

        // The "parcel_description" preference must exist: getString returns null when it is absent
        // and split then throws, aborting onCreate.
        String[] description = prefs.getString("parcel_description",null).split(",");
        this.descriptionParts = description;

        this.photoView = findViewById(R.id.my_images);
        this.progressBar = findViewById(R.id.mProgressList);
        // Stays visible until onActivityResult hands the photo to Picasso.
        progressBar.setVisibility(View.VISIBLE);
        Button btn = findViewById(R.id.save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Overwrites the camera's original file with the transformed, text-stamped
                    // bitmap at JPEG quality 100.
                    File photoFile = new File(photoPath);
                    String fileName = photoFile.getName();
                    try {
                        photoFile.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(photoFile);
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        // finish() only schedules closing, so the EXIF step below still runs on
                        // the file just written.
                        finish();
                    } catch (Exception e) {
                        // Nothing was saved: no EXIF either, and the user is told.
                        e.printStackTrace();
                        showSnackbar("Nie udało się zapisać zdjęcia.");
                        return;
                    }

                    if (locationTracker.trackPoint != null) {
                        writeExifGps(photoFile.getAbsolutePath(), locationTracker.trackPoint);
                    } else {
                        showSnackbar("Brak lokalizacji, nie można zapisać zdjęcia.");
                    }

                }catch (Exception e){
                    // Reached for failures outside the inner write, such as a null photoPath
                    // making the File constructor throw.
                    Toast.makeText(CameraActivity.this,
                            "Włącz lokalizację standardową!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        Button btn2 = findViewById(R.id.exit);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File photoFile = new File(photoPath);
                    // Deleting only an existing file keeps exit working when the file was already
                    // removed or never created.
                    if (photoFile.isFile()) {
                        photoFile.delete();
                    }
                }catch (Exception ignored){
                    Toast.makeText(CameraActivity.this,
                            "Włącz lokalizację standardową!", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture; then no camera starts
        // and the screen stays with the progress bar showing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // Only IOException is caught here; other exceptions from createImageFile, such as
                // those from a null parcel, propagate out of onCreate.
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The authority must match the FileProvider declared in the manifest; the content
                // URI lets the camera app write into a file in this app's external files
                // directory.
                this.photoUri = FileProvider.getUriForFile(
                        getApplicationContext(), "pl.lanralor.parcel.provider", photoFile);
                Boolean f = photoFile.getName() != null;
                // With EXTRA_OUTPUT the camera writes the full image into photoFile, and request
                // code 1 is the one onActivityResult checks.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }


    /**
     * Reserves a uniquely named, empty JPEG in the app's external Pictures directory, records its
     * absolute path in photoPath, and returns null if creation fails. It needs a non-null parcel
     * whose description's first comma part contains a ':'. These splits run outside the try, so
     * their exceptions reach the caller.
     */
    public final File createImageFile() throws IOException {
        // The file name prefix is the parcel id from the description, with '/' replaced by '-'
        descriptionParts = parcel.getDescription().split(",");

        // Example: a first part "ID: 12/3" splits on ':' to " 12/3", trims to "12/3" and becomes
        // "12-3", so the prefix is "12-3__" and createTempFile appends random digits and ".jpg".
        String fileName = descriptionParts[0].split(":")[1].trim().replace("/", "-");
        fileName = fileName + "__";
        try {
            // createTempFile rejects prefixes shorter than three characters; if the id part has no
            // characters, only "__" remains, the IllegalArgumentException is caught below, and
            // null is returned.
            File imageFile = File.createTempFile(
                    fileName,  /* prefix */
                    ".jpg",         /* suffix */
                    getApplication().getBaseContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            this.photoPath = imageFile.getAbsolutePath();
            return imageFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * UI element to show messages.
     */
    public final void showSnackbar(final String text) {
        View container = findViewById(android.R.id.content);
        // LENGTH_LONG and a 90-line limit let long messages stay up and wrap; the background uses
        // the app's button color resource.
        Snackbar sb = Snackbar.make(container, text, Snackbar.LENGTH_LONG);
        sb.setTextMaxLines(90);
        sb.setBackgroundTint(getColor(R.color.button));
        sb.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * Loads the captured photo with Picasso, rotates it and
         * draws the description on it; otherwise drops the file.
         */
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                Uri uri = this.photoUri;
                DrawLineTransform transform = new DrawLineTransform();
                // Picasso loads asynchronously and runs the transform off the main thread, so the
                // progress bar is hidden as soon as the request is queued, before the image
                // appears.
                Picasso.get().load(uri)
                        .rotate(90)
                        .transform(transform)
                        .into(photoView);
                progressBar.setVisibility(View.GONE);
            }catch (Exception e){
                showSnackbar("Błąd");
            }
        }
        else {
            // photoPath was set before the camera started, so this deletes the file reserved for
            // this capture.
            File photoFile = new File(this.photoPath);
            if (photoFile.isFile()) {
                photoFile.delete();
            }
            finish();
        }
    }

    /**
     * Picasso transformation that builds the stamped photo and stores it in the activity's
     * photoBitmap and canvas fields; its constructor configures the activity's two shared paints
     * from preferences.
     */
    public final class DrawLineTransform implements Transformation {

        public final int targetWidth;

        public DrawLineTransform() {
            targetWidth = 900;
            primaryPaint.setAntiAlias(true);
            try {
                // An unparsable color string makes parseColor throw; the default is then written
                // back so the next run succeeds, while this run keeps the paint's current color.
                String color = prefs.getString("photocolorone", "#cc2936");
                primaryPaint.setColor(Color.parseColor(color));

            } catch (Exception e) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("photocolorone", "#cc2936");
                editor.commit();
            }
            // STROKE style makes the 20 px text drawn below appear as outlined glyphs with 1 px
            // lines.
            primaryPaint.setStyle(Paint.Style.STROKE);
            primaryPaint.setStrokeJoin(Paint.Join.ROUND);
            primaryPaint.setStrokeWidth(1);
            primaryPaint.setTextSize(20);
            secondaryPaint.setAntiAlias(true);
            try {
                String color = prefs.getString("photocolorsec", "#6667ab");
                secondaryPaint.setColor(Color.parseColor(color));

            } catch (Exception e) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("photocolorsec", "#6667ab");
                editor.commit();
            }
            secondaryPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setStrokeJoin(Paint.Join.ROUND);
            secondaryPaint.setStrokeWidth(1);
            secondaryPaint.setTextSize(20);
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Locks on the class object so concurrent Picasso worker calls cannot interleave
            // writes to the shared photoBitmap and canvas fields.
            synchronized (DrawLineTransform.class) {
                if (source == null) {
                    return null;
                }

                Bitmap copy = source.copy(source.getConfig(), true);

                int scaledWidth;
                int targetHeight;
                // Landscape images get width 900 and a height that keeps the aspect ratio, e.g.
                // 4000×3000 becomes 900×675; portrait or square images keep their original size
                // here and are scaled in the matrix step.
                if (copy.getWidth() > copy.getHeight()) {
                    // landscape
                    scaledWidth = targetWidth;
                    targetHeight = (int) (scaledWidth * ((double) copy.getHeight() / (double) copy.getWidth()));
                } else {
                    // portrait or square
                    targetHeight = copy.getHeight();
                    scaledWidth = copy.getWidth();
                }
                photoBitmap = Bitmap.createScaledBitmap(copy, scaledWidth, targetHeight, false);

                Bitmap src = photoBitmap;
                int w = src.getWidth();
                int h = src.getHeight();
                float newSize = targetWidth;
                // The matrix scales both axes by 900 / width, so each result is about 900 px wide:
                // 900×675 stays as it is (factor 1), and a 3000×4000 portrait becomes 900×1200
                // (factor 0.3).
                float scaleWidth = newSize / w;
                float scaleHeight = scaleWidth;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                photoBitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, false);
                canvas = new Canvas(photoBitmap);

                // The "photo_with_tag" preference, true by default, decides whether any text is
                // drawn.
                if (prefs.getBoolean("photo_with_tag", true)) {
                    /* DRAW TEXT */
                    if (CameraActivity.this.parcel != null) {
                        descriptionParts = parcel.getDescription().split(",");
                        Calendar cal = Calendar.getInstance();
                        Date date = cal.getTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        // Text goes at x = 50 with baselines 25 px apart from 40 to 190: the
                        // current date and time first, then description parts 0 to 5 with a space
                        // added after each ':'. Fewer than six comma parts makes the array index
                        // throw.
                        canvas.drawText(("Data: " + dateFormat.format(date)), 50, 40, secondaryPaint);
                        canvas.drawText(descriptionParts[0].trim().replace(":", ": "), 50, 65, primaryPaint);
                        canvas.drawText(descriptionParts[1].trim().replace(":", ": "), 50, 90, primaryPaint);
                        canvas.drawText(descriptionParts[2].trim().replace(":", ": "), 50, 115, primaryPaint);
                        canvas.drawText(descriptionParts[3].trim().replace(":", ": "), 50, 140, primaryPaint);
                        canvas.drawText(descriptionParts[4].trim().replace(":", ": "), 50, 165, primaryPaint);
                        canvas.drawText(descriptionParts[5].trim().replace(":", ": "), 50, 190, primaryPaint);
                    } else {
                        // Without a parcel, the text comes from the descriptionParts seeded from
                        // preferences in onCreate.
                        Calendar cal = Calendar.getInstance();
                        Date date = cal.getTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        canvas.drawText(("Data: " + dateFormat.format(date)
                        ), 50, 40, secondaryPaint);
                        canvas.drawText(descriptionParts[0].trim().replace(":", ": "), 50, 65, primaryPaint);
                        canvas.drawText(descriptionParts[1].trim().replace(":", ": "), 50, 90, primaryPaint);
                        canvas.drawText(descriptionParts[2].trim().replace(":", ": "), 50, 115, primaryPaint);
                        canvas.drawText(descriptionParts[3].trim().replace(":", ": "), 50, 140, primaryPaint);
                        canvas.drawText(descriptionParts[4].trim().replace(":", ": "), 50, 165, primaryPaint);
                        canvas.drawText(descriptionParts[5].trim().replace(":", ": "), 50, 190, primaryPaint);
                    }
                }
                // Picasso requires a transformation that returns a new bitmap to recycle the
                // source, and throws otherwise.
                source.recycle();
                return photoBitmap;
            }
        }

        @Override
        public String key() {
            // Picasso includes this key in the cache key of the transformed image.
            return "drawline";
        }
    }

}
