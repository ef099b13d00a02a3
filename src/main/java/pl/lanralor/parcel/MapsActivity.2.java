package pl.lanralor.parcel;

import app.billing.BillingSetupListener;
import app.billing.DatabaseCopyRunnable;
import app.billing.NoOpPurchasesUpdatedListener;
import app.billing.ViewFadeAnimator;
import activities.ActivityHelper;
import contexts.ContextHelper;
import layers.LayerManager;
import location.LocationTracker;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Magnifier;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import pl.lanralor.parcel.objects.Point2;
import pl.lanralor.parcel.search.SearchActivity;

/**
 * Main map screen. The map arrives through getMapAsync, and long clicks on it come back to this
 * class.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    public TextView statusView, areaText, areaText2, hintText;
    public ImageView arrowButton, bottomButton, areaButton2, lineButton, arrowImage;
    public Button actionButton2, reportButton, clearButton, actionButtonB, moreButton, actionButtonA, cancelButton, coordButton, areaButton, infoActionButton;

    public ProgressBar progressBar;
    public boolean circleMode, addPointMode, busyFlag, areaMode, isDialogShown = false;
    public BillingClient billingClient;
    public List<LatLng> latLngs;
    public String apiKey, selectedParcel, requestKey;
    public int mapType;
    public ImageButton infoButton, localButton, logoButton, actionButton, clickableButton;
    public LocationTracker locationTracker;

    public GoogleMap map;
    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals, so 3.14159 becomes "3.14"
     * and 0.5 becomes "0.50".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public ArrayList markers;
    public LatLng lastLatLng;

    public float[] distanceResult;
    public Circle endCircle, startCircle;

    public Point2 centroid;

    public ArrayList<Point2> points, pointCache;

    public LayerManager billingManager;
    public ArrayList<LatLng> polygonPoints, pathPoints;
    public ArrayList routeList, pendingList;
    public TextView gugikLinkText;
    public FirebaseAnalytics analytics;
    public SharedPreferences prefs;

    public SharedPreferences.Editor prefsEditor;
    public Magnifier magnifier;

    /**
     * Toggles the menu buttons as a group. Only actionButton2's visibility decides the direction,
     * so all ten buttons must share its state. Visibility changes only when each animation ends. A
     * tap during a running animation therefore takes the same branch again.
     */
    public void actionShow(View v) {
        if (actionButton2.getVisibility() == View.GONE) {
            infoButton.setForeground(getDrawable(R.drawable.ic_baseline_reorder_24));
            infoButton.setBackgroundColor(getColor(R.color.mybackground));

            // The button becomes VISIBLE only at the end of the 150 ms animation, and alpha is set
            // back to 1.
            ViewFadeAnimator.animateAlpha(actionButton2, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setAlpha(1f);
                }
            });


            ViewFadeAnimator.animateAlpha(reportButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    reportButton.setVisibility(View.VISIBLE);
                    reportButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(clearButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clearButton.setVisibility(View.VISIBLE);
                    clearButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(actionButtonB, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButtonB.setVisibility(View.VISIBLE);
                    actionButtonB.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(moreButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    moreButton.setVisibility(View.VISIBLE);
                    moreButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(areaButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    areaButton.setVisibility(View.VISIBLE);
                    areaButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(actionButtonA, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButtonA.setVisibility(View.VISIBLE);
                    actionButtonA.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(cancelButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(coordButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    coordButton.setVisibility(View.VISIBLE);
                    coordButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(infoActionButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    infoActionButton.setVisibility(View.VISIBLE);
                    infoActionButton.setAlpha(1f);

                }
            });


        } else {
            // Hiding uses 450 ms. Alpha is reset to 1 after GONE, so the next show does not start
            // transparent.
            infoButton.setBackgroundColor(getColor(R.color.mybackgroundb));

            ViewFadeAnimator.animateAlpha(actionButton2, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButton2.setVisibility(View.GONE);
                    actionButton2.setAlpha(1f);
                }
            });


            ViewFadeAnimator.animateAlpha(reportButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    reportButton.setVisibility(View.GONE);
                    reportButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(clearButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clearButton.setVisibility(View.GONE);
                    clearButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(actionButtonB, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButtonB.setVisibility(View.GONE);
                    actionButtonB.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(moreButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    moreButton.setVisibility(View.GONE);
                    moreButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(areaButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    areaButton.setVisibility(View.GONE);
                    areaButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(actionButtonA, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButtonA.setVisibility(View.GONE);
                    actionButtonA.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(cancelButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelButton.setVisibility(View.GONE);
                    cancelButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(coordButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    coordButton.setVisibility(View.GONE);
                    coordButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(infoActionButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    infoActionButton.setVisibility(View.GONE);
                    infoActionButton.setAlpha(1f);
                }
            });


        }
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must come before every findViewById below; without a content view they return null.
        setContentView(R.layout.activity_maps);

        apiKey = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        busyFlag = false;
        circleMode = false;
        addPointMode = false;
        areaMode = false;
        isDialogShown = false;

        LatLng nol, ploc;

        nol = new LatLng(0.0, 0.0);
        ploc = new LatLng(0.0, 0.0);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // map stays null until onMapReady runs. If the layout has no fragment with id R.id.map,
        // findFragmentById returns null and this call throws NullPointerException.
        mapFragment.getMapAsync(this);

        statusView = findViewById(R.id.dhraport);
        areaText = findViewById(R.id.poleraport);

        locationTracker = LocationTracker.instance;

        gugikLinkText = findViewById(R.id.gugik);

        gugikLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The site opens only when a network is available; otherwise a message is shown
                // instead.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gov.pl/web/gugik"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    showMessage(getString(R.string.m304));
                }

            }
        });

        analytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("item_name", "Wersja: " + getAppVersion());
        analytics.logEvent("select_content", params);

        // requestKey stays null when no "order_id" has been stored.
        if (prefs.contains("order_id")) {
            requestKey = prefs.getString("order_id", null);
        }
        // Defaults are written only when their key is absent, so values changed later survive
        // restarts. commit() writes synchronously on the main thread before returning.
        if (!prefs.contains("premium")) {
            SharedPreferences.Editor editor1;
            editor1 = prefs.edit();
            editor1.putBoolean("premium", false);
            editor1.commit();
        }
        if (!prefs.contains("ifpush")) {
            SharedPreferences.Editor editor1;
            editor1 = prefs.edit();
            editor1.putBoolean("ifpush", true);
            editor1.commit();
        }


//billing

        final PurchasesUpdatedListener purchasesUpdatedListener =
                new NoOpPurchasesUpdatedListener();

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        final String PRODUCT_ID = "testproduct3";

        // startConnection returns at once. The setup result reaches BillingSetupListener later,
        // together with this activity and the product id.
        billingClient.startConnection(new BillingSetupListener(this, PRODUCT_ID));


        if (!prefs.contains("without_nr_dz")) {
            SharedPreferences.Editor editor1;
            editor1 = prefs.edit();
            editor1.putBoolean("without_nr_dz", true);
            editor1.commit();
        }

        if (!prefs.contains("without descriptions")) {
            SharedPreferences.Editor editor1;
            editor1 = prefs.edit();
            editor1.putBoolean("without descriptions", true);
            editor1.commit();
        }


        if (!prefs.contains("id_type_coordin")) {
            SharedPreferences.Editor editor1;
            editor1 = prefs.edit();
            editor1.putString("id_type_coordin", "4");
            editor1.commit();
        }

        if (!prefs.contains("map_type_s")) {
            SharedPreferences.Editor editor1;
            editor1 = prefs.edit();
            editor1.putString("map_type_s", "1");
            editor1.commit();
        }

        // Search opens on every start until a "sel_dz" value exists. Its result comes back with
        // request code 1.
        if (!prefs.contains("sel_dz")) {

            startActivityForResult(new Intent(this, SearchActivity.class), 1);
        }


        selectedParcel = "";

        mapType = 2;
        // centroid and lastLatLng start from the same fixed coordinates.
        centroid = new Point2(52.18146, 21.55921793);
        points = new ArrayList<>();
        pointCache = new ArrayList<>();

        // The shared LayerManager instance gets this activity's preferences.
        billingManager = LayerManager.instance;
        billingManager.preferences = prefs;

        // The dialog shows while "info" reads 1, which is also the result when the key was never
        // written. Only the negative button below changes it.
        if (prefs.getInt("info", 1) == 1) {

        AlertDialog.Builder alDialog = new AlertDialog.Builder(this);

        alDialog.setTitle( R.string.m212);
        alDialog.setIcon(R.drawable.ic_launcher );

        TextView tv = new TextView(this);
        tv.setText(R.string.m79);
        tv.setPadding(50, 20, 50, 20);
        tv.setTextSize(16f);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
        tv.setGravity(Gravity.FILL_HORIZONTAL);


        alDialog.setView(tv);

        alDialog.setPositiveButton("Ok ", new InfoDialogOkListener()); // creates OK button


        // hides this info dialog on later starts
        alDialog.setNegativeButton(R.string.m101,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        SharedPreferences.Editor editor1;
                        editor1 = prefs.edit();
                        editor1.putInt("info", 0);
                        editor1.commit();
                    }
                });

        alDialog.show();
        }

        {

            // This overrides the 2 set earlier. parseInt throws NumberFormatException if the
            // stored string is not an integer; the default "1" written above applies only when the
            // key was absent.
            mapType = Integer.parseInt(prefs.getString("map_type_s", "1"));

            // From here on, selectedParcel holds the app's databases directory path, ending in
            // "/".
            selectedParcel = Environment.getDataDirectory() + "/data/" + getApplicationContext().getPackageName() + "/databases/";

            File cacheDir_plik = new File(getApplicationContext().getCacheDir(),"out_pliki");
            final String folder_tmp = cacheDir_plik.getAbsolutePath() + "/";

            // mkdir creates only the last path element. That is enough here because the app cache
            // directory is its parent.
            if (!new File(folder_tmp).exists()) {

                new File(folder_tmp).mkdir();
            }

            SharedPreferences.Editor editor1;
            editor1 = prefs.edit();
            // Both paths end in "/", so a file name can be appended directly, as with the database
            // file below.
            editor1.putString("database_preference", selectedParcel);
            editor1.putString("folder_tmp",folder_tmp);
            editor1.commit();

            // mkdir creates only the "databases" element, so the package data directory must
            // already exist.
            if (!new File(selectedParcel).exists()) {
                // mkdir() directory creation
                new File(selectedParcel).mkdir();
            }

            final String databaseFile = selectedParcel + "teryt2025_01.db";

            // The copy runs on a background thread, so the database file may not exist yet when
            // onCreate returns. Both directory paths are committed to prefs before the thread
            // starts.
            new Thread(new DatabaseCopyRunnable(this, databaseFile)).start();
        }


        latLngs = new ArrayList<LatLng>();
        polygonPoints = new ArrayList<LatLng>();
        pathPoints = new ArrayList<LatLng>();
        routeList = new ArrayList();


        lastLatLng = new LatLng(52.18146, 21.55921793);
        distanceResult = new float[1];

        areaText2 = findViewById(R.id.stekout);
        hintText = findViewById(R.id.stekoutinfo);

        arrowButton = findViewById(R.id.disticon);
        bottomButton = findViewById(R.id.infoicon);
        areaButton2 = findViewById(R.id.areacon);
        lineButton = findViewById(R.id.pushpin);
        arrowImage = findViewById(R.id.arrow);
        arrowImage.setVisibility(View.GONE);

        actionButton2 = findViewById(R.id.buttonLayers);
        actionButton = findViewById(R.id.surveyour);
        reportButton = findViewById(R.id.buttonSearch);
        clearButton = findViewById(R.id.buttonRaport);
        actionButtonB = findViewById(R.id.buttonExit);
        moreButton = findViewById(R.id.buttonMore);
        areaButton = findViewById(R.id.buttonKML);
        actionButtonA = findViewById(R.id.buttonMyParcel);
        cancelButton = findViewById(R.id.buttonSV);
        coordButton = findViewById(R.id.buttonNavi);
        infoActionButton = findViewById(R.id.search_points);

        infoButton = findViewById(R.id.reorder);
        localButton = findViewById(R.id.local);
        logoButton = findViewById(R.id.logoencom);
        clickableButton = findViewById(R.id.centerlocation);
        // The location button starts non-clickable with the "searching" icon.
        clickableButton.setClickable(false);
        clickableButton.setForeground(getDrawable(R.drawable.ic_baseline_location_searching_24n));

        progressBar = findViewById(R.id.mProgress);

        // All menu buttons start visible, so the first actionShow call takes the hide branch.
        actionButton2.setVisibility(View.VISIBLE);
        reportButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        actionButtonB.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        areaButton.setVisibility(View.VISIBLE);
        actionButtonA.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        coordButton.setVisibility(View.VISIBLE);
        infoActionButton.setVisibility(View.VISIBLE);


        progressBar.setVisibility(View.GONE);


        // These keys are reset to 0 on every onCreate, so values from an earlier run never carry
        // over.
        SharedPreferences.Editor boundsEditor = prefs.edit();
        boundsEditor.putFloat("minB", 0f);
        boundsEditor.putFloat("minL", 0f);
        boundsEditor.putFloat("minH", 0f);

        boundsEditor.putFloat("maxB", 0f);
        boundsEditor.putFloat("maxL", 0f);
        boundsEditor.putFloat("maxH", 0f);
        boundsEditor.putFloat("deltaH", 0f);
        boundsEditor.putFloat("spadek", 0f);
        boundsEditor.commit();

//firebase sub

        try {

            // Each subscription has its own try block. A failure in one cannot block the others or
            // abort onCreate.
            FirebaseMessaging.getInstance().subscribeToTopic("infoDzialka")
                    .addOnCompleteListener(new InfoTopicSubscribeListener());

        } catch (Exception e) {
        }

        try {
            if (prefs.getString("parcel", null) != null) {
                // The topic is the first four characters of the stored "parcel" value, so "12345"
                // gives "1234". A value shorter than four characters throws
                // StringIndexOutOfBoundsException, the empty catch swallows it, and no topic is
                // subscribed.
                FirebaseMessaging.getInstance().subscribeToTopic(prefs.getString("parcel", null).substring(0, 4))
                        .addOnCompleteListener(new ParcelTopicSubscribeListener());
            }
        } catch (Exception e) {
        }

        try {
            if (getAppVersion() != null) {
                FirebaseMessaging.getInstance().subscribeToTopic(getAppVersion())
                        .addOnCompleteListener(new VersionTopicSubscribeListener());
            }
        } catch (Exception e) {
        }

        // magnifier

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Magnifier.Builder exists only from API 29, hence the Q check. Height is fixed at 500
            // px.
            int magnifierHeight = 500;
            // Width is the screen width minus 640 px, with a floor of 100. A 1080 px screen gives
            // 440; a 720 px screen gives 80, which is raised to 100.
            int magnifierWidth = getResources().getDisplayMetrics().widthPixels - 640;
            if( magnifierWidth < 100)
                magnifierWidth = 100;

            magnifier = new Magnifier.Builder(findViewById(R.id.map))
                    .setInitialZoom(3f)
                    .setElevation(0)
                    .setClippingEnabled(true)
                    .setCornerRadius(30)
                    .setSize(magnifierWidth, magnifierHeight)
                    .build();
        }

        //for android 13

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // POST_NOTIFICATIONS needs a runtime grant only from Android 13 (API 33); earlier
            // versions grant it without asking. The answer arrives with request code 3.
            if (ContextHelper.checkSelfPermission(

                    MapsActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {

                // Requesting the permission
                ActivityHelper.requestPermissions(MapsActivity.this,

                        new String[]{Manifest.permission.POST_NOTIFICATIONS},

                        3);
            }
        }

    }

}
