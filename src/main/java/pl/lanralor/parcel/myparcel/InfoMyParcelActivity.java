/*
 * Shows one saved parcel, looked up by the teryt key in the "selectedteryt" intent extra, as an
 * HTML report in a WebView, and lets the user edit customer data, request orthophoto GeoTIFFs over
 * WCS, start navigation, open photos and share the parcel as TXT, KML, DXF, JPG or PDF. onCreate
 * reads the database row into selectedParcel, then buildHtmlReport fills the shared fields rap,
 * points2, punktCentralny and coordType and writes the point list to a text file. The share
 * buttons and the writeKml/writeDxf helpers read those shared fields afterwards. Customer edits go
 * back into selectedParcel and are saved through dbHelper.updateParcel when the customer card is
 * closed and again in onDestroy.
 */
package pl.lanralor.parcel.myparcel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.internal.PuwgProjection;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.internal.PlaneGeometry;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import download.WcsHrCallback;
import download.WcsSdCallback;
import okhttp3.ResponseBody;
import pdf.PdfExporter;
import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.Parcel;
import pl.lanralor.parcel.objects.Point2;
import pl.lanralor.parcel.photos.ListPhotoActivity;
import retrofit2.Call;
import app.parcel.storage.ParcelDatabase;
import wcs.WcsClient;

/**
 * Fields are public and shared between onCreate, the anonymous click listeners and the export
 * helpers. Most of them are only usable after onCreate has run.
 */
public class InfoMyParcelActivity extends AppCompatActivity {
    public static final int NONE = 0;
    /* webView obiekt przegladarki do wyswietlania raportu*/
    public WebView webViewRaport;
    /* Karta wyświetlana po kliknięciu Klient dla danej działki */
    public CardView card;
    /* formatowanie do wyswietlenia dwoch miejsc po przecinku */
    public final DecimalFormat df2 = new DecimalFormat("#0.00");
    /* formatowanie do wyswietlenia 4 miejsc po przecinku wynik w ha */
    public final DecimalFormat df4 = new DecimalFormat("#0.0000");
    private final DecimalFormat df = new DecimalFormat("#0.0");
    /* tablica punktów działki */
    public ArrayList<Point2> points2;
    /* punkt centralny geometrycznie */
    public Point2 punktCentralny;
    /* okienko danych klienta*/
    public EditText telefon;
    public EditText email;
    public EditText nazwa;
    public EditText opis;
    public EditText cena;
    /* typ ukladu wspolrzednych */
    public int coordType;
    /* wynik raportu jako html*/
    public String rap;
    /**
     * The single record loaded in onCreate. Every later handler reads and changes this one
     * instance, and it is the object handed to updateParcel.
     */
    public Parcel selectedParcel;
    /* preferencje aplikacji */
    public SharedPreferences prefs;
    /**
     * Opened in onCreate on the file name myparcel.db appended directly to the database_preference
     * path.
     */
    public ParcelDatabase dbHelper;
    /**
     * Hidden at startup. Each WCS button shows it, and the high-resolution button hides it again
     * when it refuses a request.
     */
    public View mProgressView;

    @Override
    public final void onDestroy() {
        super.onDestroy();

        selectedParcel.setCustomerName(nazwa.getText().toString().trim());
        selectedParcel.setCustomerPhone(telefon.getText().toString().trim());
        selectedParcel.setCustomerEmail(email.getText().toString().trim());
        selectedParcel.setCustomerDescription(opis.getText().toString().trim());
        // An empty or non-numeric price throws NumberFormatException. The exception is swallowed,
        // so the previously stored price is kept.
        try {
            selectedParcel.setPrice(Double.parseDouble(cena.getText().toString().trim()));
        } catch (Exception e) {
        }

        // Runs after super.onDestroy, so the record is saved while the views are still readable.
        dbHelper.updateParcel(selectedParcel);

        // The handle from dbHelper is closed only if it is non-null and open, so the connection
        // does not outlive the activity.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_my_parcel);

        telefon = findViewById(R.id.tel_customer);
        email = findViewById(R.id.email_customer);
        nazwa = findViewById(R.id.name_customer);
        opis = findViewById(R.id.desc_customer);
        cena = findViewById(R.id.price_my_parcel);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String pathToParcelbDB = prefs.getString("database_preference", null);
        // The path is joined with no separator, so the preference must end with one. If the
        // preference is unset, getString returns null and the file name becomes "nullmyparcel.db".
        dbHelper = new ParcelDatabase(this, pathToParcelbDB + "myparcel.db");

        mProgressView = findViewById(R.id.mProgress);
        mProgressView.setVisibility(View.GONE);

        points2 = new ArrayList<>();

        Intent intent = getIntent();
        // The teryt key selects the row. If the extra is missing, String.valueOf turns the null
        // into the text "null" instead of passing a null bind argument.
        String mSelectedTerytKey = intent.getStringExtra("selectedteryt");

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Only the first matching row is read below. Any further rows with the same teryt are
        // ignored.
        String selectQuery = "SELECT  * FROM myparcels WHERE teryt = ?";

        Cursor cursor;
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mSelectedTerytKey)});

        // The result of moveToFirst is not checked, so the column reads below require at least one
        // row with this teryt.
        if (cursor != null)
            cursor.moveToFirst();

        Parcel parcel = new Parcel();

        // Columns are looked up by name, so their order in the table does not matter. Each name
        // must exist, because getColumnIndex returns -1 for an unknown column.
        parcel.setSel_dz(cursor.getString(cursor.getColumnIndex("sel_dz")));
        parcel.setTeryt(cursor.getString(cursor.getColumnIndex("teryt")));
        parcel.setPointsBL(cursor.getString(cursor.getColumnIndex("points_bl")));
        parcel.setCentroldB(cursor.getFloat(cursor.getColumnIndex("centrold_b")));
        parcel.setCentroldL(cursor.getFloat(cursor.getColumnIndex("centrold_l")));
        parcel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        parcel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
        parcel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
        parcel.setCommunity(cursor.getString(cursor.getColumnIndex("community")));
        parcel.setPrecinct(cursor.getString(cursor.getColumnIndex("precinct")));
        parcel.setArea(cursor.getDouble(cursor.getColumnIndex("area")));
        parcel.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
        parcel.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
        parcel.setCustomerEmail(cursor.getString(cursor.getColumnIndex("customer_email")));
        parcel.setCustomerPhone(cursor.getString(cursor.getColumnIndex("customer_phone")));
        parcel.setCustomerDescription(cursor.getString(cursor.getColumnIndex("customer_descri")));
        parcel.setUklad_img(cursor.getString(cursor.getColumnIndex("uklad_img")));
        parcel.setHeight_img(cursor.getInt(cursor.getColumnIndex("height_img")));
        parcel.setWidth_img(cursor.getInt(cursor.getColumnIndex("width_img")));
        parcel.setBox_img(cursor.getString(cursor.getColumnIndex("box_img")));
        parcel.setCreated(cursor.getLong(cursor.getColumnIndex("created_at")));
        // is_checked is read as text and parsed. A null or non-numeric value throws
        // NumberFormatException here.
        parcel.setCheckedParcel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_checked"))));
        cursor.close();

        selectedParcel = parcel;

        setTitle("Działka : " + selectedParcel.getSel_dz());

        // permitAll lifts StrictMode checks on the UI thread. As a result, the file writes in
        // buildHtmlReport, writeKml and writeDxf are not flagged even though they run on that
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        webViewRaport = findViewById(R.id.raportWeb2);
        WebSettings webSettings = webViewRaport.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);

        // Fills rap, points2, punktCentralny and coordType and loads the WebView. The KML and DXF
        // buttons read points2 and punktCentralny, so this must run before they are used.
        buildHtmlReport(selectedParcel);

        card = findViewById(R.id.customercardview);
        // The card starts hidden. The customer button switches between the card and the report
        // view.
        card.setVisibility(View.GONE);

        FloatingActionButton fabCustomer = findViewById(R.id.customer_my_parcel);
        fabCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the first press the card is filled from selectedParcel. On the next press the
                // values are saved and the report is shown again.
                if (card.getVisibility() == View.GONE) {
                    card.setVisibility(View.VISIBLE);

                    nazwa.setText(selectedParcel.getCustomerName());
                    telefon.setText(selectedParcel.getCustomerPhone());
                    email.setText(selectedParcel.getCustomerEmail());
                    opis.setText(selectedParcel.getCustomerDescription());
                    // A price of 0 leaves the field as it is. Otherwise the int cast truncates, so
                    // 1234.56 is shown as "1234".
                    if (selectedParcel.getPrice() != 0)
                        cena.setText((int) selectedParcel.getPrice() + "");
                    webViewRaport.setVisibility(View.GONE);

                } else {
                    // Same copy-back as in onDestroy. Trimmed text replaces the stored values, and
                    // the price is only replaced when it parses.
                    selectedParcel.setCustomerName(nazwa.getText().toString().trim());
                    selectedParcel.setCustomerPhone(telefon.getText().toString().trim());
                    selectedParcel.setCustomerEmail(email.getText().toString().trim());
                    selectedParcel.setCustomerDescription(opis.getText().toString().trim());
                    try {
                        selectedParcel.setPrice(Double.parseDouble(cena.getText().toString().trim()));
                    } catch (Exception e) {
                    }


                    // The record is written when the card closes, not on every keystroke.
                    dbHelper.updateParcel(selectedParcel);

                    card.setVisibility(View.GONE);
                    webViewRaport.setVisibility(View.VISIBLE);
                }
            }
        });

        FloatingActionButton fabTiffSd = findViewById(R.id.fabTiffSd);
        fabTiffSd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image size, bounding box and coordinate system come from stored columns. They
                // are passed unchanged into the GetCoverage request, with uklad given twice.
                int wi = selectedParcel.getWidth_img();
                int hi = selectedParcel.getHeight_img();
                String version = "1.0.0";
                String bound = selectedParcel.getBox_img();
                String uklad = selectedParcel.getUklad_img();
                mProgressView.setVisibility(View.VISIBLE);
                showSnackbar("Pobieranie danych może trwać dłużej, ponieważ zazwyczaj pliki są duże. Zaleca się korzystać z tej usługi z wykorzystaniem sieci WiFi ");
                // A new Retrofit proxy is built on each click. enqueue returns at once, and
                // WcsSdCallback receives the activity to deliver the result.
                WcsClient service = WcsClient.retrofit.create(WcsClient.class);
                Call<ResponseBody> call = service.getCoverage("wcs", version, "Orthoimagery_StandardResolution", "GetCoverage", uklad, uklad, bound, wi, hi, "GEOTIFF");
                call.enqueue(new WcsSdCallback(InfoMyParcelActivity.this));
            }
        });

        FloatingActionButton fabTiffHr = findViewById(R.id.fabTiffHr);
        fabTiffHr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int wi = selectedParcel.getWidth_img();
                int hi = selectedParcel.getHeight_img();
                String version = "1.0.0";
                String bound = selectedParcel.getBox_img();
                String uklad = selectedParcel.getUklad_img();
                mProgressView.setVisibility(View.VISIBLE);

                // coordType is set by buildHtmlReport from id_type_coordin. It stays 0 when the
                // parcel has no point list. The value 4 makes this button show a hint instead of
                // downloading.
                if (coordType != 4) {
                    showSnackbar("Pobieranie danych może trwać dłużej, ponieważ zazwyczaj pliki są duże. Zaleca się korzystać z tej usługi z wykorzystaniem sieci WiFi ");
                    WcsClient service = WcsClient.retrofit.create(WcsClient.class);
                    Call<ResponseBody> call = service.getCoverageHighRes("wcs", version, "Orthoimagery_High_Resolution", "GetCoverage", uklad, uklad, bound, wi, hi, "GEOTIFF");
                    call.enqueue(new WcsHrCallback(InfoMyParcelActivity.this));
                } else {
                    showSnackbar("Wybierz jeden z układów PUWG2000 w konfiguracji aplikacji.");
                    mProgressView.setVisibility(View.GONE);
                }
            }
        });


        FloatingActionButton shareTxt = findViewById(R.id.fab1);
        shareTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After a failed build rap is "\n", and the click ends there. When rap is null the
                // report is rebuilt once and the same check applies.
                if (rap != null) {
                    if (rap.equals("\n"))
                        return;
                } else {
                    buildHtmlReport(selectedParcel);
                    if (rap.equals("\n"))
                        return;
                }
                // Shares out_infodzialka.txt from the out_pliki cache folder.
                shareTxt();
            }
        });
        FloatingActionButton shareKml = findViewById(R.id.fab2);
        shareKml.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (rap != null) {
                    if (rap.equals("\n"))
                        return;
                    // folder_tmp defaults to the text "nic" when unset. The KML file name is
                    // joined to it with a "/".
                    final String SD_FOLDER = prefs.getString("folder_tmp", "nic");
                    String f = SD_FOLDER + "/map_infodzialka.kml"; //get path
                    // points2 is passed as the same list, not a copy. writeKml reads only the B
                    // and L values of each point.
                    ArrayList<Point2> punktyDzialki = points2;
                    writeKml(f, selectedParcel.getSel_dz(), punktyDzialki);
                } else {
                    buildHtmlReport(selectedParcel);
                    if (rap.equals("\n"))
                        return;
                    final String SD_FOLDER = prefs.getString("folder_tmp", "nic");
                    String f = SD_FOLDER + "/map_infodzialka.kml"; //get path
                    ArrayList<Point2> punktyDzialki = points2;
                    writeKml(f, selectedParcel.getSel_dz(), punktyDzialki);
                }

                try {
                    // shareKml declares IOException. Here it is only printed, and nothing is shown
                    // to the user.
                    shareKml();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        FloatingActionButton shareJpg = findViewById(R.id.fab3);
        shareJpg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (rap != null) {
                    if (rap.equals("\n"))
                        return;
                } else {
                    buildHtmlReport(selectedParcel);
                    if (rap.equals("\n"))
                        return;
                }
                shareJpgDialog();
            }
        });
        FloatingActionButton shareDxf = findViewById(R.id.fab4);
        shareDxf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (rap != null) {
                    if (rap.equals("\n"))
                        return;
                    try {
                        final String SD_FOLDER = prefs.getString("folder_tmp", "nic");
                        String f = SD_FOLDER + "/map_infodzialka.dxf"; //get path
                        ArrayList<Point2> punktyDzialki = points2;
                        // writeDxf catches its own write errors. If an IOException still reaches
                        // this catch, the handler returns before sharing.
                        writeDxf(f, selectedParcel.getSel_dz(), punktyDzialki);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    buildHtmlReport(selectedParcel);
                    if (rap.equals("\n"))
                        return;
                    try {
                        final String SD_FOLDER = prefs.getString("folder_tmp", "nic");
                        String f = SD_FOLDER + "/map_infodzialka.dxf"; //get path
                        ArrayList<Point2> punktyDzialki = points2;
                        writeDxf(f, selectedParcel.getSel_dz(), punktyDzialki);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    shareDxf();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        FloatingActionButton sharePdf = findViewById(R.id.fab5);
        sharePdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (rap != null) {
                    if (rap.equals("\n"))
                        return;
                } else {
                    buildHtmlReport(selectedParcel);
                    if (rap.equals("\n"))
                        return;
                }
                // Exports the current rap HTML, so the PDF matches whatever the WebView was last
                // given.
                sharePdf();
            }
        });
        FloatingActionButton nawi_to_my_parcel = findViewById(R.id.nawi_to_my_parcel);
        nawi_to_my_parcel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds a navigation URI from the stored centroid, latitude B first and longitude
                // L second. For example, B 52.1 and L 21.0 give "google.navigation:q=52.1,21.0".
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + selectedParcel.getCentroldB() + "," + selectedParcel.getCentroldL()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        FloatingActionButton camera_to_my_parcel = findViewById(R.id.camera_to_my_parcel);
        camera_to_my_parcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InfoMyParcelActivity.this, ListPhotoActivity.class);

                // The whole Parcel object goes under the same key name the incoming String extra
                // used. The receiver must read it as a Parcel, not as a String.
                intent.putExtra("selectedteryt", selectedParcel);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Builds the report HTML in rap and loads it into the WebView. It also fills points2,
     * punktCentralny and coordType and writes the point list file. Any exception, including a
     * missing label, a bad number or a file error, reaches the outer catch.
     */
    public final void buildHtmlReport(Parcel selectedParcel) {
        try {
            rap = "<!DOCTYPE html>\n" +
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

            rap = rap + "<h1>Raport o działce</h1>";
            rap = rap + "<strong>Dane opisowe:</strong><br><br>";
            // The description is cut label by label, and the labels must appear in this order. For
            // example, "Identyfikator działki: 123.1,Województwo: X,..." gives atProvince[0] = "
            // 123.1,". A missing label leaves no element [1], and the resulting exception ends the
            // build.
            String[] atIdentifier = selectedParcel.getDescription().split("Identyfikator działki:");
            String[] atProvince = atIdentifier[1].split("Województwo:");
            rap = rap + "Identyfikator działki: <b>" + atProvince[0] + "</b><br>";
            String[] atDistrict = atProvince[1].split("Powiat:");
            rap = rap + "Województwo: <b>" + atDistrict[0] + "</b><br>";
            String[] atCommune = atDistrict[1].split("Gmina:");
            rap = rap + "Powiat: <b>" + atCommune[0] + "</b><br>";
            String[] atPrecinct = atCommune[1].split("Obręb:");
            rap = rap + "Gmina: <b>" + atPrecinct[0] + "</b><br>";
            String[] atNumber = atPrecinct[1].split("Numer działki:");
            rap = rap + "Obręb: <b>" + atNumber[0] + "</b><br>";
            // The parentheses are escaped because split takes a regular expression.
            String[] atArea = atNumber[1].split("Pole pow. w ewidencji gruntów \\(ha\\):");
            rap = rap + "Numer działki: <b>" + atArea[0] + "</b><br>";

            String[] atGroup = atArea[1].split("Grupa rejestrowa:");
            // A value that is only "," means the field was empty, and its row is left out of the
            // report.
            if (!atGroup[0].trim().equals(","))
                rap = rap + "Pole pow. w ewidencji gruntów (ha): <b>" + atGroup[0] + "</b><br>";
            String[] atLandUse = atGroup[1].split("Oznaczenie użytku:");

            // The group code is compared as text with its trailing comma, for example "7,". Any
            // code outside 1 to 16 adds no group line.
            if (atLandUse[0].trim().equals("1,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 1 – Skarb Państwa, jeżeli nie występuje w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("2,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 2 – Skarb Państwa, jeżeli występuje w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("3,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 3 – jednoosobowe spółki Skarbu Państwa, przedsiębiorstwa państwowe i inne państwowe osoby prawne,</b><br>";
            if (atLandUse[0].trim().equals("4,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 4 – gminy, związki międzygminne lub metropolitalne, jeżeli nie występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("5,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 5 – gminy, związki międzygminne lub metropolitalne, jeżeli występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("6,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 6 – jednoosobowe spółki jednostek samorządu terytorialnego i inne osoby prawne, których organami założycielskimi są organy samorządu terytorialnego,</b><br>";
            if (atLandUse[0].trim().equals("7,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 7 – osoby fizyczne,</b><br>";
            if (atLandUse[0].trim().equals("8,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 8 – spółdzielnie,</b><br>";
            if (atLandUse[0].trim().equals("9,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 9 – kościoły i związki wyznaniowe,</b><br>";
            if (atLandUse[0].trim().equals("10,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 10 – wspólnoty gruntowe,</b><br>";
            if (atLandUse[0].trim().equals("11,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 11 – powiaty i związki powiatów, jeżeli nie występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("12,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 12 – powiaty i związki powiatów, jeżeli występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("13,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 13 – województwa, jeżeli nie występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("14,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 14 – województwa, jeżeli występują w zbiegu z użytkownikami wieczystymi,</b><br>";
            if (atLandUse[0].trim().equals("15,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 15 – spółki prawa handlowego,</b><br>";
            if (atLandUse[0].trim().equals("16,"))
                rap = rap + "Grupa rejestrowa: <b>grupa 16 – inne podmioty ewidencyjne niewymienione w pkt 1–15,</b><br>";


            // The same pattern continues. Each value is the text between its label and the next
            // label.
            String[] atContour = atLandUse[1].split("Oznaczenie konturu:");
            if (!atContour[0].trim().equals(","))
                rap = rap + "Oznaczenie użytku: <b>" + atContour[0] + "</b><br>";

            String[] atPublicationDate = atContour[1].split("Data publikacji danych:");
            if (!atPublicationDate[0].trim().equals(","))
                rap = rap + "Oznaczenie konturu: <b>" + atPublicationDate[0] + "</b><br>";

            // Text after the data-source label is cut off and never shown in the report.
            String[] atDataSource = atPublicationDate[1].split("Informacje o pochodzeniu danych:");
            if (!atDataSource[0].trim().equals(","))
                rap = rap + "Data publikacji danych: <b>" + atDataSource[0] + "</b><br>";


            rap = rap + "<br><br><strong>Skanuj w InfoDziałka i nawiguj do działki:</strong>";

            // The QR payload is the parcel this report is about.
            String str = "https://parcels.example/?identifyParcel=" + selectedParcel.getTeryt();
            // generating QR
            Bitmap bmp = createQrCode(str);
            // The QR bitmap is encoded as PNG (the quality value 100 is ignored for PNG),
            // Base64-encoded and embedded inline. It is scaled to 200x200 in the page.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            rap = rap + "<br><img src=\"data:image/bmp;base64," + encoded + "\" width=\"200\" height=\"200\"  />";

            rap = rap + "<br><br><strong>Wykaz współrzędnych punktów granicznych:</strong>";

            // Starts from the stored centroid B and L. Its x and y are set only inside the loop,
            // so they stay unset when no point row is processed.
            punktCentralny = new Point2();
            punktCentralny.setPoint_b(selectedParcel.getCentroldB());
            punktCentralny.setPoint_l(selectedParcel.getCentroldL());

            if (selectedParcel.getPointsBL() != null) {

                // id_type_coordin is stored as a string and defaults to "4". Values 0 to 3 select
                // a PUWG2000 zone and 4 selects 1992. Any other number adds no heading and no
                // table rows, while a non-numeric value aborts the report.
                coordType = Integer.parseInt(prefs.getString("id_type_coordin", "4"));
                if (coordType == 0)
                    rap = rap + "<br>Wykaz w układzie współrzędnych <b>EPSG 2176 (PUWG2000 strefa 5)</b>:<br>";
                if (coordType == 1)
                    rap = rap + "<br>Wykaz w układzie współrzędnych <b>EPSG 2177 (PUWG2000 strefa 6)</b>:<br>";
                if (coordType == 2)
                    rap = rap + "<br>Wykaz w układzie współrzędnych <b>EPSG 2178 (PUWG2000 strefa 7)</b>:<br>";
                if (coordType == 3)
                    rap = rap + "<br>Wykaz w układzie współrzędnych <b>EPSG 2179 (PUWG2000 strefa 8)</b>:<br>";
                if (coordType == 4)
                    rap = rap + "<br>Wykaz w układzie współrzędnych <b>EPSG 2180 (1992)</b>:<br>";

                // Only the header row is added here. The data rows follow in the loop.
                rap = rap + "<br><table style=\"width:80%\">" +

                        "   <tr>\n" +
                        "    <th>Nr</th>\n" +
                        "    <th>X</th>\n" +
                        "    <th>Y</th>\n" +
                        "  </tr>";

                // Collects one "number x y" line per point for the text file.
                String fileText = "";

                try {
                    JSONArray jsonArrayP = new JSONArray(selectedParcel.getPointsBL());
                    // With n entries in the array, n-1 points are produced. For example, 5 entries
                    // give points numbered 1 to 4.
                    for (int i = 0; i < jsonArrayP.length() - 1; i++) { // listuje po punktach bez ostatniego

                        // Each entry is split on ";". Only fields 1 and 2 are read, so an entry
                        // with fewer than three fields throws.
                        String[] row = jsonArrayP.get(i).toString().split(";");
                        if (coordType == 0) {
                            // Each row is "something;B;L". Fields 1 and 2 are parsed as doubles and
                            // the later fields are ignored. The first argument to toPuwg2000
                            // differs per zone: 15, 18, 21 or 24 for coordType 0 to 3.
                            double[] coord = PuwgProjection.toPuwg2000(15, Double.parseDouble(row[1]), Double.parseDouble(row[2]));
                            rap = rap + "<tr><th>" + (i + 1) + "</th><th>" + df2.format(coord[0]) + " m </th><th>" + df2.format(coord[1]) + " m </th></tr>";
                            // Each Point2 keeps its number, B, L and the projected x and y.
                            // points2 is only appended to, so every call of this method adds to
                            // the existing list.
                            points2.add(new Point2((i + 1), Double.parseDouble(row[1]), Double.parseDouble(row[2]), (coord[0]), (coord[1])));
                            fileText = fileText + (i + 1) + " " + df2.format(coord[0]) + " " + df2.format(coord[1]) + "\n";
                            // The centroid is projected with the same inputs on every row, so its
                            // x and y are only set when at least one row is processed.
                            double[] centreXY = PuwgProjection.toPuwg2000(15, punktCentralny.getPoint_b(), punktCentralny.getPoint_l());
                            punktCentralny.setPoint_x(centreXY[0]);
                            punktCentralny.setPoint_y(centreXY[1]);
                        }
                        if (coordType == 1) {
                            double[] coord = PuwgProjection.toPuwg2000(18, Double.parseDouble(row[1]), Double.parseDouble(row[2]));
                            rap = rap + "<tr><th>" + (i + 1) + "</th><th>" + df2.format(coord[0]) + " m </th><th>" + df2.format(coord[1]) + " m </th></tr>";
                            points2.add(new Point2((i + 1), Double.parseDouble(row[1]), Double.parseDouble(row[2]), (coord[0]), (coord[1])));
                            fileText = fileText + (i + 1) + " " + df2.format(coord[0]) + " " + df2.format(coord[1]) + "\n";
                            double[] centreXY = PuwgProjection.toPuwg2000(18, punktCentralny.getPoint_b(), punktCentralny.getPoint_l());
                            punktCentralny.setPoint_x(centreXY[0]);
                            punktCentralny.setPoint_y(centreXY[1]);
                        }
                        if (coordType == 2) {
                            double[] coord = PuwgProjection.toPuwg2000(21, Double.parseDouble(row[1]), Double.parseDouble(row[2]));
                            rap = rap + "<tr><th>" + (i + 1) + "</th><th>" + df2.format(coord[0]) + " m </th><th>" + df2.format(coord[1]) + " m </th></tr>";
                            points2.add(new Point2((i + 1), Double.parseDouble(row[1]), Double.parseDouble(row[2]), (coord[0]), (coord[1])));
                            fileText = fileText + (i + 1) + " " + df2.format(coord[0]) + " " + df2.format(coord[1]) + "\n";
                            double[] centreXY = PuwgProjection.toPuwg2000(21, punktCentralny.getPoint_b(), punktCentralny.getPoint_l());
                            punktCentralny.setPoint_x(centreXY[0]);
                            punktCentralny.setPoint_y(centreXY[1]);
                        }
                        if (coordType == 3) {
                            double[] coord = PuwgProjection.toPuwg2000(24, Double.parseDouble(row[1]), Double.parseDouble(row[2]));
                            rap = rap + "<tr><th>" + (i + 1) + "</th><th>" + df2.format(coord[0]) + " m </th><th>" + df2.format(coord[1]) + " m </th></tr>";
                            points2.add(new Point2((i + 1), Double.parseDouble(row[1]), Double.parseDouble(row[2]), (coord[0]), (coord[1])));
                            fileText = fileText + (i + 1) + " " + df2.format(coord[0]) + " " + df2.format(coord[1]) + "\n";
                            double[] centreXY = PuwgProjection.toPuwg2000(24, punktCentralny.getPoint_b(), punktCentralny.getPoint_l());
                            punktCentralny.setPoint_x(centreXY[0]);
                            punktCentralny.setPoint_y(centreXY[1]);
                        }
                        if (coordType == 4) {
                            // The 1992 projection takes no zone argument, unlike the PUWG2000
                            // branches above.
                            double[] coord = PuwgProjection.toPuwg1992(Double.parseDouble(row[1]), Double.parseDouble(row[2]));
                            rap = rap + "<tr><th>" + (i + 1) + "</th><th>" + df2.format(coord[0]) + " m </th><th>" + df2.format(coord[1]) + " m </th></tr>";
                            points2.add(new Point2((i + 1), Double.parseDouble(row[1]), Double.parseDouble(row[2]), (coord[0]), (coord[1])));
                            fileText = fileText + (i + 1) + " " + df2.format(coord[0]) + " " + df2.format(coord[1]) + "\n";
                            double[] centreXY = PuwgProjection.toPuwg1992(punktCentralny.getPoint_b(), punktCentralny.getPoint_l());
                            punktCentralny.setPoint_x(centreXY[0]);
                            punktCentralny.setPoint_y(centreXY[1]);
                        }
                    }
                    // df2 uses the default locale, which may write a comma as the decimal
                    // separator. Every comma becomes a dot, so "5123456,78" becomes "5123456.78".
                    fileText = fileText.replace(",", ".");
                    String folder = prefs.getString("folder_tmp", "nic");

                    // zapis punktów do pliku
                    String filename = folder + "out_infodzialka.txt";

                    // IOException is not caught by the JSONException catch below. It reaches the
                    // outer catch and turns rap into "\n".
                    BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
                    writer.write(fileText);
                    writer.close();
                } catch (JSONException e1) {
                    showSnackbar("Błąd 101");
                }
            }

            rap = rap + "</table>";

            rap = rap + "<br><br><small>Błąd określenia lokalizacji punktów granicy zależny jest od źródła pozyskania danych o granicy i może wahać się od 0.00m do 3.00m i więcej.</small>";
            // Uses the absolute value of the signed area returned by PlaneGeometry for the
            // configured coordinate type and points2. It divides by 10000 for the value labelled
            // in ha, so 25000 gives "2.5000". The pattern keeps four decimals.
            rap = rap + "<br><br><strong>Powierzchnia obliczona ze współrzędnych:</strong><br>" + df4.format(Math.abs(PlaneGeometry.signedArea(Integer.parseInt(prefs.getString("id_type_coordin", "4")), points2)) / 10000.0) + "ha.";


            // The generation date uses the dd-MM-yyyy pattern in the default locale, for example
            // 05-03-2024.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            final String currentDateandTime = sdf.format(new Date());
            rap = rap + "<br><br><strong>Źródło danych:</strong>";
            rap = rap + "<br><font size=\"1\">Organem odpowiedzialnym za dane ewidencji gruntów i budynków jest Starosta Powiatu (ustawa Prawo geodezyjne i kartograficzne art. 7d pkt 1, Dz.U. z 2019 r. poz. 725).</br>Dane pozyskane z GUGIK dotyczące działek ewidencyjnych w zakresie ich identyfikatorów i geometrii oraz dotyczące budynków w zakresie ich identyfikatorów, geometrii i rodzaju według Klasyfikacji Środków Trwałych udostępniane są bezpłatnie zgodnie z USTAWĄ z dnia 17 maja 1989 r. Prawo geodezyjne i kartograficzne (Dz.U. 2020 poz. 2052) Art. 40a.   Dane pozyskane są od organów prowadzących państwowy zasób geodezyjny i kartograficzny zgodnie z ustawą.<br>Dane nie mogą być podstawą jakichkolwiek czynności administracyjnych, urzędowych, notarialnych i mają charakter poglądowy.</font>";
            rap = rap + "<br><br><strong>Metoda pozyskania danych:</strong>";
            rap = rap + "<br><font size=\"1\">Wygenerowano w aplikacji mobilnej InfoDziałka w dniu " + currentDateandTime + ".</font>";

            rap = rap + "<br><br><br><br></body></html>";

            // The charset is given inside the MIME type so the Polish characters in the report
            // display correctly.
            webViewRaport.loadData(rap, "text/html; charset=UTF-8", null);

        } catch (Exception e) {
            // On any failure the report is "\n", which the share buttons' check stops on.
            rap = "\n";
            showSnackbar("Nie udało się utworzyć raportu działki.");
        }
    }


    /**
     * Draws the QR matrix as opaque black and white ARGB pixels. The WriterException from encoding
     * is passed to the caller, where buildHtmlReport's catch handles it.
     */
    public final Bitmap createQrCode(String text) throws WriterException {

        int QRcodeWidth = 800;

        Bitmap bitmap;

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // 800 is requested for both sides. The returned matrix size is used below, so the pixel
        // array always matches the matrix.
        BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth);

        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Row-major layout: the pixel at column x and row y is stored at y * width + x.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        // The bitmap is 4 pixels wider and taller than the matrix. setPixels fills only the
        // top-left width by height area, so the extra strip on the right and bottom is not
        // written.
        bitmap = Bitmap.createBitmap(width + 4, height + 4, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    public final void showSnackbar(String opis) {
        // Anchored to the activity's content view. setTextMaxLines(90) keeps long messages, such
        // as the download hint, from being cut short.
        Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content),
                opis,
                Snackbar.LENGTH_LONG);
        snackBar.setTextMaxLines(90);
        snackBar.setBackgroundTint(getColor(R.color.button));
        snackBar.show();
    }

    /**
     * Shares map_infodzialka.dxf from the out_pliki cache folder. FileProvider.getUriForFile
     * throws IllegalArgumentException if that path is not covered by the provider configuration
     * for this authority.
     */
    public final void shareDxf() throws IOException {
        File newFile = new File(getApplicationContext().getCacheDir(), "out_pliki");
        File fileWithinMyDir = new File(newFile, "map_infodzialka.dxf");

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("application/x-dxf");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", fileWithinMyDir);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Udostępnij przez"), null);
    }

    /**
     * Builds a single KML Placemark polygon named after label, with a normal style and a highlight
     * style that use the same fill colour. IOException is printed and ignored.
     */
    public final void writeKml(String filepath, String label, ArrayList<Point2> punkty) {
        try {
            String points = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                    "  <Document><Style id=\"failed\">\n" +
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
                    "<Placemark><name>Dzialka " + label +
                    "</name>\n" +
                    "<styleUrl>#default</styleUrl>\n" +
                    "<Polygon>\n" +
                    "<outerBoundaryIs>\n" +
                    "<LinearRing>\n" +
                    "<coordinates>";
            try {
                for (Point2 point : punkty) {
                    // KML expects longitude,latitude,altitude, so L comes before B. The altitude
                    // is always 100.
                    points = points + point.getPoint_l() + "," + point.getPoint_b() + ",100" + "\n";
                }
            } catch (Exception ex) {

            }
            // zamkniecie wielokata pierwszym punktem
            if (!punkty.isEmpty()) {
                // With an empty list there are no coordinates at all. Otherwise the first point is
                // repeated, so 4 points become 5 coordinate lines.
                Point2 p1 = punkty.get(0);
                points = points + p1.getPoint_l() + "," + p1.getPoint_b() + ",100" + "\n";
            }
            points = points + "</coordinates>\n" +
                    "</LinearRing>\n" +
                    "</outerBoundaryIs>\n" +
                    "</Polygon>\n" +
                    "</Placemark>\n" +
                    "</Document>\n" +
                    "</kml>";

            // The file is overwritten on each export.
            BufferedWriter writer = new BufferedWriter(new FileWriter(filepath));
            writer.write(points);
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only explains and shares. The JPG is not created here, so the dialog tells the user to
     * prepare the map on the main screen first.
     */
    public final void shareJpgDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("Informacja");
        builder.setMessage("Przed wygenerowaniem pliku JPG z mapą włącz przeglądanie działki z listy i ustaw na głównym ekranie odpowiednie warstwy. Zostanie zapisany obraz jak na mapie.");
        builder.setNegativeButton(R.string.negative_button, new InfoDialogOkListener());
        builder.setPositiveButton("Wyślij", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The shared file is map_infodzialka.jpg in the out_pliki cache folder. It is
                // expected to have been written elsewhere beforehand.
                File newFile = new File(getApplicationContext().getCacheDir(), "out_pliki");
                File fileWithinMyDir = new File(newFile, "map_infodzialka.jpg");

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/jpeg");
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", fileWithinMyDir);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(share, "Udostępnij przez"), null);

            }

        });
        builder.show();

    }

    /**
     * Shares out_infodzialka.txt from the out_pliki cache folder as text/plain. The read
     * permission flag lets the receiving app open the content URI.
     */
    public final void shareTxt() {
        File newFile = new File(getApplicationContext().getCacheDir(), "out_pliki");
        File fileWithinMyDir = new File(newFile, "out_infodzialka.txt");

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", fileWithinMyDir);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Udostępnij przez"), null);
    }

    /**
     * Shares map_infodzialka.kml from the out_pliki cache folder with the KML MIME type, granting
     * read access on the URI.
     */
    public final void shareKml() throws IOException {

        File newFile = new File(getApplicationContext().getCacheDir(), "out_pliki");
        File fileWithinMyDir = new File(newFile, "map_infodzialka.kml");

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("application/vnd.google-earth.kml+xml");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", fileWithinMyDir);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Udostępnij przez"), null);
    }

    /**
     * Writes a small DXF text file: a fixed header, line-type and layer tables, an empty blocks
     * section, then one LINE per polygon edge and one TEXT label at punktCentralny. IOException
     * from the write is printed and swallowed.
     */
    public final void writeDxf(String filepath, String label, ArrayList<Point2> punkty) throws IOException {
        String points = "999\n" +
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
            for (int i = 0; i < punkty.size(); i++) {
                // For each i below the last index, an edge is drawn from point i to point i+1. The
                // last index draws an edge back to point 0, so 4 points give the edges 1-2, 2-3,
                // 3-4 and 4-1. A single point gives one zero-length line, and an empty list gives
                // none.
                if (i < (punkty.size() - 1)) {
                    Point2 p1 = punkty.get(i);
                    Point2 p2 = punkty.get(i + 1);
                    // y goes into group 10 and x into group 20, so y is the drawing X and x the
                    // drawing Y. The LINE uses layer "0" and colour 5, and the decimal commas are
                    // turned into dots.
                    points = points + "0\n" +
                            "LINE\n" +
                            "  8\n" +
                            "0\n" +
                            "62\n" +
                            "5\n" +
                            " 10\n" +
                            df2.format(p1.getPoint_y()).replace(",", ".") + "\n" +
                            " 20\n" +
                            df2.format(p1.getPoint_x()).replace(",", ".") + "\n" +
                            " 30\n" +
                            "0.0\n" +
                            " 11\n" +
                            df2.format(p2.getPoint_y()).replace(",", ".") + "\n" +
                            " 21\n" +
                            df2.format(p2.getPoint_x()).replace(",", ".") + " \n" +
                            " 31\n" +
                            "0.0\n";
                }
                if (i == punkty.size() - 1) {
                    Point2 p1 = punkty.get(i);
                    Point2 p2 = punkty.get(0);
                    points = points + "0\n" +
                            "LINE\n" +
                            "  8\n" +
                            "0\n" +
                            "62\n" +
                            "5\n" +
                            " 10\n" +
                            df2.format(p1.getPoint_y()).replace(",", ".") + "\n" +
                            " 20\n" +
                            df2.format(p1.getPoint_x()).replace(",", ".") + "\n" +
                            " 30\n" +
                            "0.0\n" +
                            " 11\n" +
                            df2.format(p2.getPoint_y()).replace(",", ".") + "\n" +
                            " 21\n" +
                            df2.format(p2.getPoint_x()).replace(",", ".") + " \n" +
                            " 31\n" +
                            "0.0\n";
                }
            }

            // The label is placed at the centroid's projected coordinates, concatenated without
            // df2 formatting, with text height 2.0.
            points = points + "  0\n" +
                    "TEXT\n" +
                    "  8\n" +
                    "0\n" +
                    " 10\n" +
                    punktCentralny.getPoint_y() + "\n" +
                    " 20\n" +
                    punktCentralny.getPoint_x() + "\n" +
                    " 30\n" +
                    "0.0\n" +
                    " 40\n" +
                    "2.0\n" +
                    "  1\n" +
                    label + "\n";

            // Closes the ENTITIES section and ends the file.
            points = points + "  0\n" +
                    "ENDSEC\n" +
                    "  0\n" +
                    "EOF";

            BufferedWriter writer = new BufferedWriter(new FileWriter(filepath));
            writer.write(points);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders rap into out_infodzialka.pdf in the out_pliki cache folder through a shared
     * PdfExporter. The share intent is sent from the callback, not from this method.
     */
    public final void sharePdf() {

        File newFile = new File(getApplicationContext().getCacheDir(), "out_pliki");

        File fileWithinMyDir = new File(newFile, "out_infodzialka.pdf");
        PdfExporter exporter;
        // Locking on the class means concurrent callers create at most one PdfExporter, which is
        // kept in its static instance field.
        synchronized (PdfExporter.class) {
            if (PdfExporter.instance == null) {
                PdfExporter.instance = new PdfExporter();
            }
            exporter = PdfExporter.instance;
        }
        // Pass this activity's current rap. If rap is "\n", the button handlers never reach this
        // call.
        exporter.export(this, rap, fileWithinMyDir);
        exporter.callback = () -> {


            // Rebuilds the same path as above, because the lambda does not use the outer File
            // variables.
            File newFile1 = new File(getApplicationContext().getCacheDir(), "out_pliki");
            File fileWithinMyDir1 = new File(newFile1, "out_infodzialka.pdf");
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("application/pdf");
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "pl.lanralor.parcel.provider", fileWithinMyDir1);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Udostępnij przez"), null);

        };

    }

}
