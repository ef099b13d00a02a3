/*
 * Builds an HTML parcel report in a WebView and writes the parcel boundary to TXT, CSV, KML and
 * DXF files, which the floating buttons then share alongside JPG and PDF exports. onCreate reads
 * map size, bounding box, coordinate system name and two height-label point lists from the
 * launching Intent, then loadParcelInfo starts ParcelInfoTask when a parcel id is stored. That
 * task downloads a parcel-info page off the main thread and passes the extracted local-plan
 * fragment to buildReport on the UI thread. buildReport parses the Intent's "rap" text, projects
 * the boundary points saved in SharedPreferences, fills the shared fields html, points,
 * weightCenter and coordSystemId, and writes the export files. Two further buttons request
 * orthophoto GeoTIFFs through WcsClient.
 */
package pl.lanralor.parcel;

import app.billing.HighResOrthoCallback;
import app.billing.StandardResOrthoCallback;
import pdf.PdfExporter;
import wcs.WcsClient;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.internal.PuwgProjection;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.internal.PlaneGeometry;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import pl.lanralor.parcel.objects.Point2;

public class ReportActivity extends AppCompatActivity {

    /**
     * Default preferences for this activity; buildReport reads the parcel id, boundary points
     * JSON, coordinate system id, centroid and height statistics from here, and clears them on a
     * JSON parse failure.
     */
    public SharedPreferences prefs;

    /**
     * Report markup. The initial "\n" means no report has been built yet, and every share button
     * returns early while it holds that value. onStop sets it to null, and the share buttons treat
     * null as a request to reload.
     */
    public String html = "\n";

    public WebView reportWeb;

    /**
     * Four decimals are used for the area in hectares, two for projected coordinates and one for
     * heights. A pattern-only DecimalFormat takes the default locale's separators, so output can
     * contain decimal commas; the export code replaces "," with "." for that reason.
     */
    public final DecimalFormat decimalFormat4 = new DecimalFormat("#0.0000");
    public final DecimalFormat decimalFormat2 = new DecimalFormat("#0.00");
    public final DecimalFormat decimalFormat1 = new DecimalFormat("#0.0");

    /**
     * Boundary points rebuilt by each buildReport call, each holding the stored B/L pair and the
     * projected x/y. They feed the area calculation and the KML and DXF writers.
     */
    public ArrayList<Point2> points;
    /**
     * Parcel centroid. B and L come from the centroidB/centroidL preferences, and x/y are set
     * during the point loop in the same projection as the boundary. writeDxf places the parcel
     * number label at this point.
     */
    public Point2 weightCenter;

    /**
     * Intent extra "uklad". Both orthophoto requests pass it twice: once as the request coordinate
     * system and once as the response coordinate system.
     */
    public String coordSystemName;
    /**
     * Set by buildReport from the id_type_coordin preference. Values 0 to 3 select a PUWG2000 zone
     * and 4 selects the 1992 system. It stays 0 until buildReport parses it, and the
     * high-resolution download checks it.
     */
    public int coordSystemId;

    /**
     * Pixel size of the requested coverage. It starts from the Intent extras, which default to
     * 1000, and the radio buttons in the download dialogs multiply it.
     */
    public int mapWidth;
    public int mapHeight;
    public String  boundingBox;

    /**
     * Points whose getPoint_h value writeDxf emits as text labels. Both lists come straight from
     * Intent extras and are not copied or checked here.
     */
    public ArrayList<Point2> triangles;
    public ArrayList<Point2> triangleGroups;

    public View progressView;

    /**
     * Wires the layout, reads the Intent extras and starts the first report load. It also attaches
     * the dialogs and share actions to the floating buttons, and every handler swallows its own
     * exceptions.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);
        prefs = PreferenceManager.getDefaultSharedPreferences(ReportActivity.this);

        progressView = findViewById(R.id.mProgress);
        // Hidden at start. ParcelInfoTask and the orthophoto download handlers show it, and the
        // high-resolution handler hides it again when it refuses a 1992 request.
        progressView.setVisibility(View.GONE);

        coordSystemName = getIntent().getStringExtra("uklad");
        mapWidth = getIntent().getIntExtra("width", 1000);
        mapHeight = getIntent().getIntExtra("height", 1000);
        boundingBox = getIntent().getStringExtra("box");
        triangles = getIntent().getParcelableArrayListExtra("triang");
        triangleGroups = getIntent().getParcelableArrayListExtra("trianggr");


        // With permitAll, StrictMode no longer flags disk or network access on this thread.
        // buildReport writes its export files here, because it runs from onPostExecute on the UI
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Pobranie podstawowego paska narzędzi (toolbar)
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, for example when the theme provides no action bar,
        // so the up-navigation flags are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        reportWeb = findViewById(R.id.raportWeb);
        WebSettings webSettings = reportWeb.getSettings();
        // The report holds Polish characters, so the text encoding is set explicitly. JavaScript
        // is enabled on the same settings object.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);

        // Wygeneruj zawartość HTML
        loadParcelInfo();

        // Standard-resolution orthophoto download. A dialog lets the user pick a pixel multiplier,
        // and its positive button sends a WCS GetCoverage request for a GeoTIFF.
        FloatingActionButton fabTiffSd = findViewById(R.id.fabTiffSd);
        fabTiffSd.setOnClickListener(v -> {

            try {

                AlertDialog.Builder alertHelp = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_piksel, null);

                alertHelp.setView(dialogLayout);
                alertHelp.setIcon(R.drawable.ic_launcher);
                alertHelp.setTitle(R.string.z240);

                // Each radio listener recomputes the size from the original Intent extras rather
                // than the current fields, so choices never compound. With width 1000, choosing ×5
                // and then ×10 gives 10000, not 50000. The factor a button applies is set in its
                // listener, not implied by its id. If no button is tapped, the fields keep
                // whatever size they last held.
                RadioButton metr = dialogLayout.findViewById(R.id.metr);
                metr.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 1;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 1;
                });

                RadioButton dwadziescia = dialogLayout.findViewById(R.id.dwadziescia);
                dwadziescia.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 5;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 5;
                });

                RadioButton dziesiec = dialogLayout.findViewById(R.id.dziesiec);
                dziesiec.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 10;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 10;
                });

                RadioButton piec = dialogLayout.findViewById(R.id.piec);
                piec.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 20;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 20;
                });

                // Copies the fields when the button is clicked, so the request uses the size
                // chosen in this dialog. The call is enqueued asynchronously and its result goes
                // to StandardResOrthoCallback, which receives this activity.
                alertHelp.setPositiveButton(R.string.m443, (dialog, which) -> {

                    String coordSystem = coordSystemName;
                    int width = mapWidth;
                    int height = mapHeight;
                    String bbox = boundingBox;

                    // Powiadomienie że trwa pobieranie pliku
                    progressView.setVisibility(View.VISIBLE);
                    showSnackbar("Pobieranie danych może trwać dłużej, ponieważ zazwyczaj pliki są duże. " +
                            "Zaleca się korzystać z tej usługi z wykorzystaniem sieci WiFi ");

                    // Arguments are positional: service, version, coverage name, request type, the
                    // coordinate system twice, bounding box, width, height and output format.
                    WcsClient.retrofit.create(WcsClient.class)
                            .getCoverage("wcs", "1.0.0", "Orthoimagery_StandardResolution", "GetCoverage",
                                    coordSystem, coordSystem, bbox, width, height, "GEOTIFF"
                            )
                            .enqueue(new StandardResOrthoCallback(ReportActivity.this));

                });

                alertHelp.setNegativeButton(R.string.m296,
                        new ReportDialogNoOpListener());

                alertHelp.show();

            } catch (Exception ss) {
            }

        });

        // High-resolution variant of the dialog above. It has the same multiplier buttons but
        // requests a different coverage through getCoverageHighRes.
        FloatingActionButton fabTiffHr = findViewById(R.id.fabTiffHr);
        fabTiffHr.setOnClickListener(v -> {

            try {

                AlertDialog.Builder alertHelp = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_piksel, null);

                alertHelp.setView(dialogLayout);
                alertHelp.setIcon(R.drawable.ic_launcher);
                alertHelp.setTitle(R.string.z241);

                RadioButton metr = dialogLayout.findViewById(R.id.metr);
                metr.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 1;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 1;
                });

                RadioButton dwadziescia = dialogLayout.findViewById(R.id.dwadziescia);
                dwadziescia.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 5;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 5;
                });

                RadioButton dziesiec = dialogLayout.findViewById(R.id.dziesiec);
                dziesiec.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 10;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 10;
                });

                RadioButton piec = dialogLayout.findViewById(R.id.piec);
                piec.setOnClickListener(view -> {
                    mapWidth = getIntent().getIntExtra("width", 1000) * 20;
                    mapHeight = getIntent().getIntExtra("height", 1000) * 20;
                });

                alertHelp.setPositiveButton(R.string.m443, (dialog, which) -> {

                    String coordSystem = coordSystemName;
                    int width = mapWidth;
                    int height = mapHeight;
                    String bbox = boundingBox;

                    // Powiadomienie że trwa pobieranie pliku
                    progressView.setVisibility(View.VISIBLE);

                    // Pobieranie tylko dla systemow PUWG
                    if (coordSystemId != 4) {
                        // This branch runs whenever coordSystemId is not 4, including before
                        // buildReport has set it, because the field then still holds its default
                        // of 0.
                        showSnackbar("Pobieranie danych może trwać dłużej, ponieważ zazwyczaj pliki są duże. " +
                                "Zaleca się korzystać z tej usługi z wykorzystaniem sieci WiFi ");

                        // Zapytaj serwer o dane na bazie zapytania WCS
                        WcsClient.retrofit.create(WcsClient.class)
                                .getCoverageHighRes("wcs", "1.0.0", "Orthoimagery_High_Resolution", "GetCoverage",
                                        coordSystem, coordSystem, bbox, width, height, "GEOTIFF"
                                )
                                .enqueue(new HighResOrthoCallback(ReportActivity.this));

                    } else {
                        showSnackbar("Wybierz jeden z ukłądów PUWG2000 w konfiguracji aplikacji.");
                        // The progress view was shown before the check, so it is hidden again here
                        // because no request is made.
                        progressView.setVisibility(View.GONE);

                    }

                });

                alertHelp.setNegativeButton(R.string.m296,
                        new ReportDialogNoOpListenerTwo());

                alertHelp.show();

            } catch (Exception ss) {
            }

        });

        // Shares the TXT coordinate list. The html guard shared by all share buttons returns while
        // no report has been built ("\n"). After onStop has nulled html, it starts a reload first.
        FloatingActionButton fab1 = findViewById(R.id.fab1);
        fab1.setOnClickListener(view -> {

            try {

                if (html != null) {
                    if (html.equals("\n")) {
                        return;
                    }
                } else {
                    loadParcelInfo();
                    if (html.equals("\n")) {
                        return;
                    }
                }

                shareTxt();

            } catch (Exception ss) {
            }

        });

        // Shares the KML polygon written by buildReport.
        FloatingActionButton fab2 = findViewById(R.id.fab2);
        fab2.setOnClickListener(view -> {

            try {

                if (html != null) {
                    if (html.equals("\n")) {
                        return;
                    }
                } else {
                    loadParcelInfo();
                    if (html.equals("\n")) {
                        return;
                    }
                }

                shareKml();

            } catch (Exception ss) {
            }

        });

        // Shares the JPG map file through the same guard.
        FloatingActionButton fab3 = findViewById(R.id.fab3);
        fab3.setOnClickListener(view -> {

            try {

                if (html != null) {
                    if (html.equals("\n")) {
                        return;
                    }
                } else {
                    loadParcelInfo();
                    if (html.equals("\n")) {
                        return;
                    }
                }

                shareJpg();

            } catch (Exception ss) {
            }

        });

        // Shares the DXF drawing. shareDxf declares IOException, so it gets its own catch inside
        // the outer handler.
        FloatingActionButton fab4 = findViewById(R.id.fab4);
        fab4.setOnClickListener(view -> {

            try {

                if (html != null) {
                    if (html.equals("\n")) {
                        return;
                    }
                } else {
                    loadParcelInfo();
                    if (html.equals("\n")) {
                        return;
                    }
                }

                try {
                    shareDxf();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception ss) {
            }

        });

        // Shares a PDF rendered from the current html string.
        FloatingActionButton fab5 = findViewById(R.id.fab5);
        fab5.setOnClickListener(view -> {

            try {

                if (html != null) {
                    if (html.equals("\n")) {
                        return;
                    }
                } else {
                    loadParcelInfo();
                    if (html.equals("\n")) {
                        return;
                    }
                }

                sharePdf();

            } catch (Exception ss) {
            }

        });

        // Shares the CSV point list written by buildReport.
        FloatingActionButton fabset = findViewById(R.id.fabset);
        fabset.setOnClickListener(view -> {

            try {

                if (html != null) {
                    if (html.equals("\n")) {
                        return;
                    }
                } else {
                    loadParcelInfo();
                    if (html.equals("\n")) {
                        return;
                    }
                }

                shareCsv();

            } catch (Exception ss) {
            }

        });
    }

    /**
     * Nulls the report so the next share press triggers loadParcelInfo instead of reusing a
     * possibly stale string.
     */
    @Override
    public final void onStop() {
        html = null;
        super.onStop();
    }

    /**
     * Rebuilds the report whenever any started activity returns, including the share chooser.
     * requestCode and resultCode are not inspected.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadParcelInfo();
    }


    /**
     * Renders html to out_infodzialka.pdf in the cache folder out_pliki through the PdfExporter
     * singleton. The chooser is started only inside the callback stored on the exporter, not
     * directly by this method.
     */
    public final void sharePdf() {

        File folder = new File(ReportActivity.this.getApplicationContext().getCacheDir(), "out_pliki");
        File txtFile = new File(folder, "out_infodzialka.pdf");

        PdfExporter exporter = PdfExporter.getInstance();
        exporter.export(this, html, txtFile);
        exporter.callback = () -> {
            File pFolder = new File(ReportActivity.this.getApplicationContext().getCacheDir(), "out_pliki");
            File pTxtFile = new File(pFolder, "out_infodzialka.pdf");

            // The callback rebuilds the same file path, because it only needs the cache directory
            // and the fixed name.
            Intent sh = new Intent(Intent.ACTION_SEND);
            sh.setType("application/pdf");
            // FileProvider turns the cache file into a content URI. The authority string must
            // match a provider declared in the manifest, and the file must lie under one of its
            // configured paths, or getUriForFile throws IllegalArgumentException.
            sh.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    ReportActivity.this.getApplicationContext(), "pl.lanralor.parcel.provider",
                    pTxtFile));
            // Lets the app picked in the chooser read the content URI without holding its own
            // storage permission.
            sh.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sh, "Udostępnij przez"), null);
        };


    }

    /**
     * Shares out_infodzialka.txt from cache folder out_pliki. buildReport writes that name under
     * the folder_tmp preference path, and this method does not check that the file exists.
     */
    public final void shareTxt() {

        File folder = new File(ReportActivity.this.getApplicationContext().getCacheDir(), "out_pliki");
        File txtFile = new File(folder, "out_infodzialka.txt");

        Intent sh = new Intent(Intent.ACTION_SEND);
        sh.setType("text/plain");
        sh.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", txtFile));
        sh.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sh, "Udostępnij przez"), null);

    }

    /**
     * Same as shareTxt for the CSV file. It also declares the MIME type text/plain.
     */
    public final void shareCsv() {

        File folder = new File(ReportActivity.this.getApplicationContext().getCacheDir(), "out_pliki");
        File txtFile = new File(folder, "out_infodzialka.csv");

        Intent sh = new Intent(Intent.ACTION_SEND);
        sh.setType("text/plain");
        sh.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", txtFile));
        sh.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sh, "Udostępnij przez"), null);

    }

    /**
     * Shares map_infodzialka.dxf. This method and shareJpg add FLAG_ACTIVITY_NEW_TASK, whereas the
     * TXT, CSV, KML and PDF shares add the read-grant flag.
     */
    public final void shareDxf() throws IOException {

        File folder = new File(ReportActivity.this.getApplicationContext().getCacheDir(), "out_pliki");
        File txtFile = new File(folder, "map_infodzialka.dxf");

        Intent sh = new Intent(Intent.ACTION_SEND);
        sh.setType("application/x-dxf");
        sh.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", txtFile));
        sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sh, "Udostępnij przez"), null);

    }

    /**
     * Shares map_infodzialka.jpg from the same cache folder. Nothing in this class writes that
     * file.
     */
    public final void shareJpg() {

        File folder = new File(ReportActivity.this.getApplicationContext().getCacheDir(), "out_pliki");
        File txtFile = new File(folder, "map_infodzialka.jpg");

        Intent sh = new Intent(Intent.ACTION_SEND);
        sh.setType("image/jpeg");
        sh.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", txtFile));
        sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sh, "Udostępnij przez"), null);

    }

    /**
     * Shares the KML polygon with the KML MIME type and a read grant.
     */
    public final void shareKml() {

        File folder = new File(ReportActivity.this.getApplicationContext().getCacheDir(), "out_pliki");
        File txtFile = new File(folder, "map_infodzialka.kml");

        Intent sh = new Intent(Intent.ACTION_SEND);
        sh.setType("application/vnd.google-earth.kml+xml");
        sh.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", txtFile));
        sh.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sh, "Udostępnij przez"), null);

    }

    /**
     * Encodes input as an 800×800 QR matrix with ZXing and converts it to an ARGB bitmap. It
     * throws WriterException if encoding fails.
     */
    public final Bitmap createQrCode(String input) throws WriterException {

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = writer.encode(input, BarcodeFormat.QR_CODE, 800, 800);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Each set module becomes opaque black and each clear module opaque white, filled
                // row by row at offset y × width.
                pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        // The bitmap is 4 pixels wider and taller than the matrix. setPixels fills only the
        // top-left width×height area with stride width, so the extra right and bottom strip keeps
        // the new bitmap's initial transparent pixels.
        Bitmap bitmap = Bitmap.createBitmap(width + 4, height + 4, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Long snackbar on the content root, tinted with the app's button colour. The 90-line cap
     * keeps long messages, such as the download notice, from being cut to the default two lines.
     */
    public final void showSnackbar(String message) {

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                message,
                Snackbar.LENGTH_LONG);
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.show();

    }

    /**
     * Writes an ASCII DXF as one string of group-code/value line pairs. It contains a fixed header
     * and tables, a LINE entity per boundary edge, TEXT entities for the height points and a TEXT
     * label with the parcel number. An IOException from writing is printed and swallowed here,
     * even though the method declares it.
     */
    public final void writeDxf(String path, String parcel, ArrayList<Point2> parcelPoints) throws IOException {
        String content1 =
                "999\n" +
                        "Colour\n" +
                        "0\n" +
                        "SECTION\n" +
                        "2\n" +
                        "HEADER\n" +
                        "9\n" +
                        "$ACADVER\n" +
                        "1\n" +
                        "AC1006\n" +
                        "9\n" +
                        "$INSBASE\n" +
                        "10\n" +
                        "0.0\n" +
                        "20\n" +
                        "0.0\n" +
                        "30\n" +
                        "0.0\n" +
                        "9\n" +
                        "$EXTMIN\n" +
                        "10\n" +
                        "0.0\n" +
                        "20\n" +
                        "0.0\n" +
                        "9\n" +
                        "$EXTMAX\n" +
                        "10\n" +
                        "1000.0\n" +
                        "20\n" +
                        "1000.0\n" +
                        "9\n" +
                        "$LIMMIN\n" +
                        "10\n" +
                        "0.0\n" +
                        "20\n" +
                        "0.0\n" +
                        "9\n" +
                        "$LIMMAX\n" +
                        "10\n" +
                        "1000.0\n" +
                        "20\n" +
                        "1000.0\n" +
                        "0\n" +
                        "ENDSEC\n" +
                        "0\n" +
                        "SECTION\n" +
                        "2\n" +
                        "TABLES\n" +
                        "0\n" +
                        "TABLE\n" +
                        "2\n" +
                        "LTYPE\n" +
                        "70\n" +
                        "1\n" +
                        "0\n" +
                        "LTYPE\n" +
                        "2\n" +
                        "CONTINUOUS\n" +
                        "70\n" +
                        "64\n" +
                        "3\n" +
                        "Solid line\n" +
                        "72\n" +
                        "65\n" +
                        "73\n" +
                        "0\n" +
                        "40\n" +
                        "0.000000\n" +
                        "0\n" +
                        "ENDTAB\n" +
                        "0\n" +
                        "TABLE\n" +
                        "2\n" +
                        "LAYER\n" +
                        "70\n" +
                        "6\n" +
                        "0\n" +
                        "LAYER\n" +
                        "2\n" +
                        "1\n" +
                        "70\n" +
                        "64\n" +
                        "62\n" +
                        "7\n" +
                        "6\n" +
                        "CONTINUOUS\n" +
                        "0\n" +
                        "ENDTAB\n" +
                        "0\n" +
                        "TABLE\n" +
                        "2\n" +
                        "STYLE\n" +
                        "70\n" +
                        "0\n" +
                        "0\n" +
                        "ENDTAB\n" +
                        "0\n" +
                        "ENDSEC\n" +
                        "0\n" +
                        "SECTION\n" +
                        "2\n" +
                        "BLOCKS\n" +
                        "0\n" +
                        "ENDSEC\n" +
                        "0\n" +
                        "SECTION\n" +
                        "2\n" +
                        "ENTITIES\n";

        try {
            // Linie
            for (int i = 0; i < parcelPoints.size(); i++) {

                int last = parcelPoints.size() - 1;

                Point2 pnt1 = parcelPoints.get(i);

                if (i < last) {
                    Point2 pnt2 = (parcelPoints.get(i + 1));
                    // Group 10 (drawing X) takes getPoint_y and group 20 takes getPoint_x, so the
                    // axes are swapped relative to the Point2 fields. The CSV export makes the
                    // same swap under its Easting, Northing header. The replace turns a locale
                    // decimal comma into a dot, so 123,45 becomes 123.45.
                    content1 += "0\n" +
                            "LINE\n" +
                            "  8\n" +
                            "0\n" +
                            "62\n" +
                            "5\n" +
                            " 10\n" + decimalFormat2.format(pnt1.getPoint_y()).replace(",", ".") + "\n" +
                            " 20\n" + decimalFormat2.format(pnt1.getPoint_x()).replace(",", ".") + "\n" +
                            " 30\n" +
                            "0.0\n" +
                            " 11\n" + decimalFormat2.format(pnt2.getPoint_y()).replace(",", ".") + "\n" +
                            " 21\n" + decimalFormat2.format(pnt2.getPoint_x()).replace(",", ".") + " \n" +
                            " 31\n" +
                            "0.0\n";
                }


                if (i == parcelPoints.size() - 1) {
                    Point2 pnt2 = (parcelPoints.get(0));
                    content1 += "0\n" +
                            "LINE\n" +
                            "  8\n" +
                            "0\n" +
                            "62\n" +
                            "5\n" +
                            " 10\n" + decimalFormat2.format(pnt1.getPoint_y()).replace(",", ".") + "\n" +
                            " 20\n" + decimalFormat2.format(pnt1.getPoint_x()).replace(",", ".") + "\n" +
                            " 30\n" +
                            "0.0\n" +
                            " 11\n" + decimalFormat2.format(pnt2.getPoint_y()).replace(",", ".") + "\n" +
                            " 21\n" + decimalFormat2.format(pnt2.getPoint_x()).replace(",", ".") + " \n" +
                            " 31\n" +
                            "0.0\n";
                }

            }

            // Wysokosci
            for (int i = 0; i < triangles.size(); i++) {

                // Height labels use plain double concatenation, which is locale-independent and
                // always prints a dot. Each label sits at (y, x) with elevation h, text height 1.0
                // and h as its text. If triangles or triangleGroups is null, a
                // NullPointerException is thrown, which the IOException handler does not catch, so
                // it reaches buildReport's catch.
                Point2 pnt1 = triangles.get(i);

                content1 += ("  0\n" +
                        "TEXT\n" +
                        "  8\n" +
                        "0\n" +
                        " 10\n" + pnt1.getPoint_y() + "\n" +
                        " 20\n" + pnt1.getPoint_x() + "\n" +
                        " 30\n" + pnt1.getPoint_h() + "\n" +
                        " 40\n" +
                        "1.0\n" +
                        "  1\n" + pnt1.getPoint_h() + "\n");
            }

            for (int i = 0; i < triangleGroups.size(); i++) {

                Point2 pnt1 = triangleGroups.get(i);

                content1 += ("  0\n" +
                        "TEXT\n" +
                        "  8\n" +
                        "0\n" +
                        " 10\n" + pnt1.getPoint_y() + "\n" +
                        " 20\n" + pnt1.getPoint_x() + "\n" +
                        " 30\n" + pnt1.getPoint_h() + "\n" +
                        " 40\n" +
                        "1.0\n" +
                        "  1\n" + pnt1.getPoint_h() + "\n");
            }

            // Numer dzialki

            content1 += ("  0\n" +
                    "TEXT\n" +
                    "  8\n" +
                    "0\n" +
                    " 10\n" + weightCenter.getPoint_y() + "\n" +
                    " 20\n" + weightCenter.getPoint_x() + "\n" +
                    " 30\n" + "0.0" + "\n" +
                    " 40\n" +
                    "2.0\n" +
                    "  1\n" + parcel + "\n");

            // Closes the ENTITIES section and ends the file, after all lines, height labels and
            // the parcel label have been appended.
            content1 += "  0\n" +
                    "ENDSEC\n" +
                    "  0\n" +
                    "EOF";

            // FileWriter replaces any existing file at path and writes in the platform default
            // charset.
            BufferedWriter writer = new BufferedWriter(new FileWriter(path));
            writer.write(content1);

            writer.close();
        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    /**
     * Raw AsyncTask. params[0] is the page URL, and the result is an HTML fragment, "" when
     * extraction fails, or null on an I/O error.
     */
    public final class ParcelInfoTask extends AsyncTask {

        @Override
        public final void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress view appears before the
            // request starts.
            progressView.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(Object[] params) {

            InputStreamReader streamReader;
            BufferedReader reader;
            HttpURLConnection con = null;
            StringBuilder buffer;
            String line;

            URL url;
            String result = "";

            try {
                url = new URL((String) params[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setReadTimeout(6000);
                con.setConnectTimeout(9000);
                con.connect();

                // InputStreamReader without a charset decodes with the platform default.
                streamReader = new InputStreamReader(con.getInputStream());
                reader = new BufferedReader(streamReader);
                buffer = new StringBuilder();

                while ((line = reader.readLine()) != null) {

                    buffer.append(line);

                }

                String page = buffer.toString();

                try {

                    // Takes the text after the details heading, then piece 1 of the
                    // "</table><br/><table>" split, which is the text between the first and second
                    // markers, or up to the end if there is only one. If the heading is missing,
                    // txt has length 1, txt[1] throws, the inner catch swallows it, and result
                    // stays "".
                    String[] txt = page.split("<h2>Informacje szczegółowe o działce ewidencyjnej</h2>");
                    String info = txt[1];
                    info = info.split("</table><br/><table>")[1];
                    info = info.replace("<input type=\"button\" onclick=\"window.location=window.location+'&print';\" value=\"Zapisz informacje do pliku PDF\"/>", "");
                    info = info.replace("<hr/>", "");
                    // After the button and rule markup are removed, exactly "</table><div>" means
                    // the page had no plan data, so the fragment is passed on unwrapped. Anything
                    // else gets a heading and an opening small-font table.
                    if (!info.equals("</table><div>")) {
                        info = "<br><br><strong>Dane z MPZP:</strong><br><font size=\"1\"  ><table >" + info + "</font>";
                    }

                    // The readers are closed only on this success path. The finally block below
                    // disconnects the connection in every case.
                    reader.close();
                    streamReader.close();

                    result = info;

                } catch (Exception ss) {
                }

            } catch (IOException e) {
                e.printStackTrace();
                // null tells buildReport to skip the plan section. An empty string has the same
                // visible effect.
                result = null;
            } finally {
                // Closes the connection whichever way the reading ended.
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }


        /**
         * Runs on the UI thread after the download finishes or fails, so the report is built in
         * every case, with or without plan data.
         */
        @Override
        public final void onPostExecute(Object result) {

            String planSection = (String) result;

            super.onPostExecute(planSection);

            progressView.setVisibility(View.GONE);

            buildReport(planSection);

        }
    }

    /**
     * Rebuilds html from scratch. It adds the descriptive fields from the "rap" extra, a QR image
     * and the projected coordinate table, and writes the TXT, CSV, KML and DXF files as a side
     * effect. Then it adds the computed area, the height statistics, the plan fragment and the
     * source notes, and loads the result into the WebView. Any exception replaces html with
     * closing tags only.
     */
    public final void buildReport(String planSection) {
        html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<style>\n" +
                "table, th, td {\n" +
                "  border: 1px solid black;\n" +
                "  border-collapse: collapse;\n" +
                "}" +
                "</style>" +
                "<head>\n" +
                "</head>" +
                "<body>";
        html += "<h1>Raport o działce</h1>";
        html += "<strong>Dane opisowe:</strong><br><br>";

        try {
            // "rap" must contain the labels in this fixed order. Each split leaves the value
            // before the next label in txt[0] and the rest in txt[1]. From "Identyfikator działki:
            // A Województwo: B Powiat: …", the second split yields " A " as the identifier. A
            // missing label makes txt[1] throw, which sends control to the final catch.
            String[] txt = getIntent().getStringExtra("rap")
                    .split("Identyfikator działki:");

            txt = txt[1].split("Województwo:");
            // htmlEncode escapes <, >, & and quotes, so a value containing markup characters shows
            // as text inside the bold tags.
            html += "Identyfikator działki: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";

            txt = txt[1].split("Powiat:");
            html += "Województwo: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";

            txt = txt[1].split("Gmina:");
            html += "Powiat: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";

            txt = txt[1].split("Obręb:");
            html += "Gmina: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";

            txt = txt[1].split("Numer działki:");
            html += "Obręb: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";

            // split takes a regular expression, so the parentheses in this label are escaped to
            // match literally.
            txt = txt[1].split("Pole pow. w ewidencji gruntów \\(ha\\):");
            html += "Numer działki: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";

            txt = txt[1].split("Grupa rejestrowa:");
            // A value that trims to a lone "," counts as empty and its line is omitted. The same
            // check is used for land use, contour and publication date.
            if (!txt[0].trim().equals(",")) {
                html += "Pole pow. w ewidencji gruntów (ha): <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";
            }

            txt = txt[1].split("Oznaczenie użytku:");
            // The trimmed group value must be exactly "1," through "16," to print a description.
            // For example, " 7, " trims to "7," and adds the group 7 line. Any other value adds no
            // line.
            if (txt[0].trim().equals("1,")) {
                html += "Grupa rejestrowa: <b>grupa 1 – Skarb Państwa, " +
                        "jeżeli nie występuje w zbiegu z użytkownikami wieczystymi,</b><br>";
            }
            if (txt[0].trim().equals("2,")) {
                html += "Grupa rejestrowa: <b>grupa 2 – Skarb Państwa, " +
                        "jeżeli występuje w zbiegu z użytkownikami wieczystymi,</b><br>";
            }
            if (txt[0].trim().equals("3,")) {
                html += "Grupa rejestrowa: <b>grupa 3 – jednoosobowe spółki Skarbu Państwa, " +
                        "przedsiębiorstwa państwowe i inne państwowe osoby prawne," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("4,")) {
                html += "Grupa rejestrowa: <b>grupa 4 – gminy, " +
                        "związki międzygminne lub metropolitalne, " +
                        "jeżeli nie występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            }
            if (txt[0].trim().equals("5,")) {
                html += "Grupa rejestrowa: <b>grupa 5 – gminy, " +
                        "związki międzygminne lub metropolitalne, " +
                        "jeżeli występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            }
            if (txt[0].trim().equals("6,")) {
                html += "Grupa rejestrowa: <b>grupa 6 – jednoosobowe spółki jednostek samorządu terytorialnego i inne osoby prawne, " +
                        "których organami założycielskimi są organy samorządu terytorialnego," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("7,")) {
                html += "Grupa rejestrowa: <b>grupa 7 – osoby fizyczne," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("8,")) {
                html += "Grupa rejestrowa: <b>grupa 8 – spółdzielnie," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("9,")) {
                html += "Grupa rejestrowa: <b>grupa 9 – kościoły i związki wyznaniowe," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("10,")) {
                html += "Grupa rejestrowa: <b>grupa 10 – wspólnoty gruntowe," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("11,")) {
                html += "Grupa rejestrowa: <b>grupa 11 – powiaty i związki powiatów, " +
                        "jeżeli nie występują w zbiegu z użytkownikami wieczystymi," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("12,")) {
                html += "Grupa rejestrowa: <b>grupa 12 – powiaty i związki powiatów, " +
                        "jeżeli występują w zbiegu z użytkownikami wieczystymi," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("13,")) {
                html += "Grupa rejestrowa: <b>grupa 13 – województwa, " +
                        "jeżeli nie występują w zbiegu z użytkownikami wieczystymi," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("14,")) {
                html += "Grupa rejestrowa: <b>grupa 14 – województwa, " +
                        "jeżeli występują w zbiegu z użytkownikami wieczystymi," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("15,")) {
                html += "Grupa rejestrowa: <b>grupa 15 – spółki prawa handlowego," +
                        "</b><br>";
            }
            if (txt[0].trim().equals("16,")) {
                html += "Grupa rejestrowa: <b>grupa 16 – inne podmioty ewidencyjne niewymienione w pkt 1–15," +
                        "</b><br>";
            }

            txt = txt[1].split("Oznaczenie konturu:");
            if (!txt[0].trim().equals(",")) {
                html += "Oznaczenie użytku: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";
            }

            txt = txt[1].split("Data publikacji danych:");
            if (!txt[0].trim().equals(",")) {
                html += "Oznaczenie konturu: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";
            }

            txt = txt[1].split("Informacje o pochodzeniu danych:");
            if (!txt[0].trim().equals(",")) {
                html += "Data publikacji danych: <b>" + TextUtils.htmlEncode(txt[0]) + "</b><br>";
            }


            // Adds the QR section heading. The code below embeds the QR image inline rather than
            // linking a file.
            html += "<br><br><strong>Skanuj w InfoDziałka i nawiguj do działki:</strong>";

            // Concatenating a missing "parcel" preference appends the text "null". The bitmap is
            // compressed to PNG, and Base64.DEFAULT inserts line breaks into the encoded string.
            // The image is shown at 200×200.
            Bitmap bitmap = createQrCode("https://parcel-map.example/?identifyParcel=" + prefs.getString("parcel", null));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
            html += "<br><img src=\"data:image/bmp;base64," + encodedImage + "\" width=\"200\" height=\"200\"/>";

            html += "<br><br><strong>Wykaz współrzędnych punktów granicznych:</strong>";
            // points is rebuilt on every call. The centroid starts from the stored B/L floats,
            // which default to 0.
            points = new ArrayList<>();
            weightCenter = new Point2();
            weightCenter.setPoint_b(prefs.getFloat("centroidB", 0f));
            weightCenter.setPoint_l(prefs.getFloat("centroidL", 0f));

            String text = "";
            String csvText = "";

            // Bez zapisanych punktów raport pomija wykaz współrzędnych
            if (prefs.getString("points", null) != null) {

                // The default "4" selects the 1992 system when the preference is unset. A
                // non-numeric value makes parseInt throw, which drops the whole report into the
                // final catch.
                coordSystemId = Integer.parseInt(prefs.getString("id_type_coordin", "4"));

                // Ids 0 to 3 print EPSG 2176 to 2179 and id 4 prints EPSG 2180. Any other id
                // prints no system line, and the row loop below also adds nothing for it.
                if (coordSystemId == 0) {
                    html += "<br>Wykaz w układzie współrzędnych <b>EPSG 2176 (PUWG2000 strefa 5)</b>:<br>";
                }
                if (coordSystemId == 1) {
                    html += "<br>Wykaz w układzie współrzędnych <b>EPSG 2177 (PUWG2000 strefa 6)</b>:<br>";
                }
                if (coordSystemId == 2) {
                    html += "<br>Wykaz w układzie współrzędnych <b>EPSG 2178 (PUWG2000 strefa 7)</b>:<br>";
                }
                if (coordSystemId == 3) {
                    html += "<br>Wykaz w układzie współrzędnych <b>EPSG 2179 (PUWG2000 strefa 8)</b>:<br>";
                }
                if (coordSystemId == 4) {
                    html += "<br>Wykaz w układzie współrzędnych <b>EPSG 2180 (1992)</b>:<br>";
                }

                html += "<br><table style=\"width:80%\">" +
                        "   <tr>\n" +
                        "    <th>Nr</th>\n" +
                        "    <th>X</th>\n" +
                        "    <th>Y</th>\n" +
                        "  </tr>";

                try {
                    // Each array entry is a semicolon-separated string. Fields 1 and 2 are parsed
                    // as the B and L values passed to the projection and stored in the Point2.
                    JSONArray jArray = new JSONArray(prefs.getString("points", null));
                    // The loop stops before the last array entry, so an array of 5 entries
                    // produces rows numbered 1 to 4.
                    for (int i = 0; i < jArray.length() - 1; i++) {
                        String[] ptn = jArray.get(i).toString().split(";");

                        if (coordSystemId == 0) {
                            // The first projection argument is 15, 18, 21 or 24 for ids 0 to 3.
                            // The TXT line holds "n x y", while the CSV line swaps the order to "n
                            // y x" and adds a 0.00 elevation.
                            double[] xy2000 = PuwgProjection.toPuwg2000(15, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]));
                            html += "<tr><th>" + (i + 1) + "</th><th>" + decimalFormat2.format(xy2000[0])
                                    + " m </th><th>" + decimalFormat2.format(xy2000[1]) + " m </th></tr>";
                            points.add(new Point2(i + 1, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]), xy2000[0], xy2000[1]));
                            text += (i + 1) + " " + decimalFormat2.format(xy2000[0])
                                    + " " + decimalFormat2.format(xy2000[1]) + "\n";
                            csvText += (i + 1) + " " + decimalFormat2.format(xy2000[1])
                                    + " " + decimalFormat2.format(xy2000[0]) + " 0.00\n";

                            // The centroid is projected with the same zone on every row, so the
                            // DXF parcel label lands in the same coordinate system as the boundary
                            // lines.
                            xy2000 = PuwgProjection.toPuwg2000(15, weightCenter.getPoint_b(), weightCenter.getPoint_l());

                            weightCenter.setPoint_x(xy2000[0]);
                            weightCenter.setPoint_y(xy2000[1]);
                        }

                        if (coordSystemId == 1) {
                            double[] xy2000 = PuwgProjection.toPuwg2000(18, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]));
                            html += "<tr><th>" + (i + 1) + "</th><th>" + decimalFormat2.format(xy2000[0])
                                    + " m </th><th>" + decimalFormat2.format(xy2000[1]) + " m </th></tr>";
                            points.add(new Point2(i + 1, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]), xy2000[0], xy2000[1]));
                            text += (i + 1) + " " + decimalFormat2.format(xy2000[0])
                                    + " " + decimalFormat2.format(xy2000[1]) + "\n";
                            csvText += (i + 1) + " " + decimalFormat2.format(xy2000[1])
                                    + " " + decimalFormat2.format(xy2000[0]) + " 0.00\n";

                            xy2000 = PuwgProjection.toPuwg2000(18, weightCenter.getPoint_b(),
                                    weightCenter.getPoint_l());

                            weightCenter.setPoint_x(xy2000[0]);
                            weightCenter.setPoint_y(xy2000[1]);
                        }

                        if (coordSystemId == 2) {
                            double[] xy2000 = PuwgProjection.toPuwg2000(21, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]));
                            html += "<tr><th>" + (i + 1) + "</th><th>" + decimalFormat2.format(xy2000[0])
                                    + " m </th><th>" + decimalFormat2.format(xy2000[1]) + " m </th></tr>";
                            points.add(new Point2(i + 1, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]), xy2000[0], xy2000[1]));
                            text += (i + 1) + " " + decimalFormat2.format(xy2000[0])
                                    + " " + decimalFormat2.format(xy2000[1]) + "\n";
                            csvText += (i + 1) + " " + decimalFormat2.format(xy2000[1])
                                    + " " + decimalFormat2.format(xy2000[0]) + " 0.00\n";

                            xy2000 = PuwgProjection.toPuwg2000(21, weightCenter.getPoint_b(), weightCenter.getPoint_l());

                            weightCenter.setPoint_x(xy2000[0]);
                            weightCenter.setPoint_y(xy2000[1]);
                        }
                        if (coordSystemId == 3) {
                            double[] xy2000 = PuwgProjection.toPuwg2000(24, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]));
                            html += "<tr><th>" + (i + 1) + "</th><th>" + decimalFormat2.format(xy2000[0])
                                    + " m </th><th>" + decimalFormat2.format(xy2000[1]) + " m </th></tr>";
                            points.add(new Point2(i + 1, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]), xy2000[0], xy2000[1]));
                            text += (i + 1) + " " + decimalFormat2.format(xy2000[0])
                                    + " " + decimalFormat2.format(xy2000[1]) + "\n";
                            csvText += (i + 1) + " " + decimalFormat2.format(xy2000[1])
                                    + " " + decimalFormat2.format(xy2000[0]) + " 0.00\n";

                            xy2000 = PuwgProjection.toPuwg2000(24, weightCenter.getPoint_b(), weightCenter.getPoint_l());

                            weightCenter.setPoint_x(xy2000[0]);
                            weightCenter.setPoint_y(xy2000[1]);
                        }
                        if (coordSystemId == 4) {
                            // The 1992 projection takes no zone argument. Otherwise this branch
                            // builds the table row, stored point and TXT/CSV lines exactly as the
                            // zone branches do.
                            double[] xy1992 = PuwgProjection.toPuwg1992(Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]));

                            html += "<tr><th>" + (i + 1) + "</th><th>" + decimalFormat2.format(xy1992[0])
                                    + " m </th><th>" + decimalFormat2.format(xy1992[1]) + " m </th></tr>";
                            points.add(new Point2(i + 1, Double.parseDouble(ptn[1]), Double.parseDouble(ptn[2]), xy1992[0], xy1992[1]));
                            text += (i + 1) + " " + decimalFormat2.format(xy1992[0])
                                    + " " + decimalFormat2.format(xy1992[1]) + "\n";
                            csvText += (i + 1) + " " + decimalFormat2.format(xy1992[1])
                                    + " " + decimalFormat2.format(xy1992[0]) + " 0.00\n";

                            xy1992 = PuwgProjection.toPuwg1992(weightCenter.getPoint_b(), weightCenter.getPoint_l());

                            weightCenter.setPoint_x(xy1992[0]);
                            weightCenter.setPoint_y(xy1992[1]);
                        }
                    }

                    // Eksport do plików txt
                    File fileText = new File(prefs.getString("folder_tmp", "nic") + "out_infodzialka.txt");
                    // folder_tmp is joined to the file name directly, so this path only lands
                    // inside that folder if the stored value ends with a separator; the KML and
                    // DXF paths add "/" themselves. Decimal commas become dots, and columns stay
                    // space-separated.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(fileText));
                    writer.write(text.replace(",", "."));
                    writer.close();

                    // Eksport do pliku CSV
                    File fileCsv = new File(prefs.getString("folder_tmp", "nic") + "out_infodzialka.csv");
                    BufferedWriter writerCsv = new BufferedWriter(new FileWriter(fileCsv));
                    // Commas are replaced before spaces, and the order matters. "3 6543,12 5432,87
                    // 0.00" first becomes "3 6543.12 5432.87 0.00" and then
                    // "3,6543.12,5432.87,0.00". In the reverse order, the new field commas would
                    // be turned into dots.
                    writerCsv.write("Name,Easting,Northing,Elevation\n" +
                            csvText.replace(",", ".")
                                    .replace(" ", ","));
                    writerCsv.close();

                    // Eksport mapy KML
                    writeKml(prefs.getString("folder_tmp", "nic") + "/map_infodzialka.kml",
                            prefs.getString("sel_dz", "000"), points);

                    // Eksport mapy DXF
                    writeDxf(prefs.getString("folder_tmp", "nic") + "/map_infodzialka.dxf",
                            prefs.getString("sel_dz", "000"), points);

                } catch (JSONException localError) {
                    // An unparseable points JSON clears the stored parcel, selection, points,
                    // bounds, height statistics and centroid. commit writes them synchronously,
                    // and then the activity finishes.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("parcel", "");
                    editor.putString("sel_dz", "");
                    editor.putString("points", "");
                    editor.putFloat("minB", 0f);
                    editor.putFloat("minL", 0f);
                    editor.putFloat("minH", 0f);
                    editor.putFloat("maxB", 0f);
                    editor.putFloat("maxL", 0f);
                    editor.putFloat("maxH", 0f);
                    editor.putFloat("deltaH", 0f);
                    editor.putFloat("spadek", 0f);
                    editor.putFloat("centroidB", 0f);
                    editor.putFloat("centroidL", 0f);
                    editor.commit();

                    this.finish();

                }
            }

            html += "</table>";

            html += "<br><font size=\"2\">Dla współrzędnych brak jest informacji dotyczących spełnienia standardów " +
                    "dokładnościowych (ISD).</font>";

            // signedArea receives the coordinate system id and the projected points. Its sign
            // depends on vertex order, so the absolute value is taken. Dividing by 10000 turns
            // square metres into hectares: 12345.6 m² prints as 1.2346 ha.
            html += "<br><br><strong>Powierzchnia obliczona ze współrzędnych:</strong><br>" +
                    decimalFormat4.format(Math.abs(
                            PlaneGeometry.signedArea(
                                    Integer.parseInt(prefs.getString("id_type_coordin", "4")),
                                    points)) / 10000.0) + " ha.";

            // Charakterystyka nachyleń
            if (prefs.getFloat("minH", 0f) != 0) {
                // This section appears only when minH is non-zero, so a stored 0 is treated as no
                // height data.
                html += "<br><br><strong>Charakterystyka nachylenia działki:</strong>";

                html += "<br>Najniższy punkt granicy działki: " + decimalFormat1
                        .format(prefs.getFloat("minH", 0f))
                        + " n.p.m.";

                html += "<br>Najwyższy punkt granicy działki: " + decimalFormat1
                        .format(prefs.getFloat("maxH", 0f))
                        + " n.p.m.";

                html += "<br>Maksymalna różnica wysokości: " + decimalFormat1
                        .format(prefs.getFloat("deltaH", 0f))
                        + " m";


                // spadek is printed as a percentage with one decimal, like the heights above it.
                html += "<br>Nachylenie pomiędzy najwyższym i najżniszym punktem granicy działki: " + decimalFormat1
                        .format(prefs.getFloat("spadek", 0f))
                        + " %";


            }

            // the local plan section read from the parcel page
            if (planSection != null) {
                // planSection is "" when no plan data was extracted and null after a download
                // error; neither adds anything to the report.
                html += planSection;
            }
            Date today = new Date();
            // The generation date uses the device locale with a fixed day-month-year pattern.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String date = formatter.format(today);
            html += "<br><br><strong>Źródło danych:</strong>";
            html += "<br><font size=\"1\">" +
                    "Organem odpowiedzialnym za dane ewidencji gruntów i budynków jest Starosta Powiatu (ustawa Prawo geodezyjne i kartograficzne art. 7d pkt 1, Dz.U. z 2019 r. poz. 725).</br>" +
                    "Dane pozyskane z GUGIK dotyczące działek ewidencyjnych w zakresie ich identyfikatorów i geometrii oraz dotyczące budynków w zakresie ich identyfikatorów, geometrii i rodzaju według Klasyfikacji Środków Trwałych udostępniane są bezpłatnie zgodnie z" +
                    " USTAWĄ z dnia 17 maja 1989 r. Prawo geodezyjne i kartograficzne (Dz.U. 2020 poz. 2052) Art. 40a.  " +
                    " Dane pozyskane są od organów prowadzących państwowy zasób geodezyjny i kartograficzny zgodnie z ustawą.<br>" +
                    "Dane nie mogą być podstawą jakichkolwiek czynności administracyjnych, urzędowych, notarialnych i mają charakter poglądowy." +
                    "</font>";
            html += "<br><br><strong>Metoda pozyskania danych:</strong>";
            html += "<br><font size=\"1\">" +
                    "Wygenerowano w aplikacji mobilnej InfoDziałka w dniu " + date + ".</font>";
            html += "</body></html>";

            // The finished string is passed to the WebView with an explicit UTF-8 charset. html
            // keeps the same text for the PDF export.
            reportWeb.loadData(html, "text/html; charset=UTF-8", null);

        } catch (Exception ss) {
            // After any failure html holds only closing tags and the WebView is not reloaded.
            // Because html is then neither "\n" nor null, the share buttons no longer return
            // early.
            html = "</body></html>";

        }

    }

    /**
     * Starts the background download only when a parcel id is stored and returns at once. The
     * report appears later through onPostExecute. Without an id it only shows a snackbar.
     */
    public final void loadParcelInfo() {

        if ((prefs.getString("parcel", null) != null)) {
            ParcelInfoTask task = new ParcelInfoTask();
            task.execute("https://uldk.gugik.gov.pl/dzinfo.php?dzialka=" + prefs.getString("parcel", null));

        } else {

            showSnackbar("Nie wybrano działki");

        }
    }

    /**
     * Writes a KML document with one placemark polygon named after parcel. A StyleMap points both
     * the normal and highlight keys at styles with the same fill colour.
     */
    public final void writeKml(String path, String parcel, ArrayList<Point2> parcelPoints) {

        String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                "  <Document>" +
                "<Style id=\"failed\">\n" +
                "<PolyStyle>\n" +
                "<color>A600CC33</color>\n" +
                "</PolyStyle>\n" +
                "</Style>\n" +
                "<StyleMap id=\"default\">\n" +
                "<Pair>\n" +
                "<key>normal</key>\n" +
                "<styleUrl>#failed</styleUrl>\n" +
                "</Pair>\n" +
                "<Pair>\n" +
                "<key>highlight</key>\n" +
                "<styleUrl>#failed0</styleUrl>\n" +
                "</Pair>\n" +
                "</StyleMap>\n" +
                "<Style id=\"failed0\">\n" +
                "<PolyStyle>\n" +
                "<color>A600CC33</color>\n" +
                "</PolyStyle>\n" +
                "</Style>" +
                "<Placemark><name>" +
                "Dzialka " + (parcel) + "" +
                "</name>\n" +
                "<styleUrl>#default</styleUrl>\n" +
                "<Polygon>\n" +
                "<outerBoundaryIs>\n" +
                "<LinearRing>\n" +
                "<coordinates>";

        try {
            for (int i = 0; i < parcelPoints.size(); i++) {
                Point2 point = parcelPoints.get(i);
                // KML expects longitude,latitude,altitude, so L is written first, then B, with a
                // constant altitude of 100. Double concatenation always prints a dot as the
                // decimal separator.
                content += point.getPoint_l() + "," + point.getPoint_b() + "," + "100" + "\n";
            }
        } catch (Exception sss) {
        }

        // Zamknięcie pierścienia pierwszym punktem
        Point2 point = parcelPoints.get(0);
        // A KML LinearRing must end on its first point, so index 0 is repeated. This line is
        // outside the try above, so an empty list throws IndexOutOfBoundsException to buildReport.
        content += point.getPoint_l() + "," + point.getPoint_b() + "," + "100" + "\n";

        content += "</coordinates>\n" +
                "</LinearRing>\n" +
                "</outerBoundaryIs>\n" +
                "</Polygon>\n" +
                "</Placemark>\n" +
                "</Document>\n" +
                "</kml>";

        try {
            // Overwrites any existing file at path. An IOException is printed and not rethrown, so
            // buildReport continues with the DXF export.
            BufferedWriter writer = new BufferedWriter(new FileWriter(path));
            writer.write(content);

            writer.close();
        } catch (IOException ss) {
            ss.printStackTrace();
        }
    }

}
