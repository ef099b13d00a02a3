package pl.lanralor.parcel;
import app.billing.ApiClient;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import pl.lanralor.parcel.gunb.RWDZActivity;
import pl.lanralor.parcel.objects.Point2;
import pl.lanralor.parcel.preference.SetPreferenceActivity;
import pl.lanralor.parcel.search.SearchActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends FragmentActivity implements
        OnMapReadyCallback,
        GoogleMap.OnMapLongClickListener {

    public GoogleMap map;

    public float zoom;

    public boolean areaMode;
    public boolean addPointMode;
    public boolean busyFlag;
    public boolean areaEnabled;
    public boolean circleMode;

    public BillingClient billingClient;
    public SharedPreferences prefs;
    public ProgressBar progressBar;

    public Marker centerMarker2;
    public Marker lastMarker2;
    public ArrayList extraMarkers;
    public ArrayList markers;
    public ArrayList outerCircles;
    public ArrayList innerCircles;
    public ArrayList edgeCircles;
    public Polygon polygon;
    public Polygon areaPolygon;
    public ArrayList<LatLng> polygonPoints;
    public Circle startCircle;
    public Circle endCircle;
    public Circle centerCircle;
    public TextView hintText;
    public Polyline routeLine;
    public ImageView arrowButton;
    public ImageView areaButton2;
    public ImageView lineButton;
    public ImageView bottomButton;
    public TextView areaText2;

    public String apiKey;
    public String requestKey;
    public String selectedParcel;
    public String parcelId;

    public LatLng lastLatLng;
    public Point2 centroid;
    public String fileName;
    public String pointsText;
    public String dateText;

    public void actionPin(View view) {
        int msg = 0;

        if (areaEnabled) {
            if (isNetworkAvailable()) {
                if (busyFlag) {
                    if (centerMarker2 != null) {
                        centerMarker2.remove();
                    }

                    if (routeLine != null) {
                        routeLine.remove();
                    }

                    if (centerCircle != null) {
                        for (Circle circle : (ArrayList<Circle>) innerCircles) {
                            circle.remove();
                        }
                        innerCircles.clear();
                    }

                    if (outerCircles != null) {
                        for (Circle circle : (ArrayList<Circle>) outerCircles) {
                            circle.remove();
                        }
                        outerCircles.clear();
                    }

                    if (edgeCircles != null) {
                        for (Circle circle : (ArrayList<Circle>) edgeCircles) {
                            circle.remove();
                        }
                        edgeCircles.clear();
                    }

                    if (extraMarkers != null) {
                        for (int t = 0; t < extraMarkers.size(); t++) {
                            Marker tMarker = (Marker) extraMarkers.get(t);
                            tMarker.remove();
                        }
                        extraMarkers.clear();
                    }

                    if (areaPolygon != null) {
                        polygonPoints.clear();
                        areaPolygon.remove();
                    }


                    if (centerMarker2 != null) {
                        centerMarker2.remove();
                    }
                    if (lastMarker2 != null) {
                        lastMarker2.remove();
                    }
                    if (centerMarker2 != null) {
                        centerMarker2.remove();
                    }

                    areaText2.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);

                    showError(getString(R.string.m349));

                    busyFlag = false;

                    lineButton.setBackgroundColor(getColor(R.color.mybackground));
                    return;
                } else {
                    busyFlag = true;
                    areaMode = false;
                    addPointMode = false;
                    circleMode = false;

                    areaText2.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);

                    if (centerMarker2 != null) {
                        centerMarker2.remove();
                    }

                    if (routeLine != null) {
                        routeLine.remove();
                    }

                    if (centerCircle != null) {
                        for (Circle circle : (ArrayList<Circle>) innerCircles) {
                            circle.remove();
                        }
                        innerCircles.clear();
                    }

                    if (outerCircles != null) {
                        for (Circle circle : (ArrayList<Circle>) outerCircles) {
                            circle.remove();
                        }
                        outerCircles.clear();
                    }

                    if (edgeCircles != null) {
                        for (Circle circle : (ArrayList<Circle>) edgeCircles) {
                            circle.remove();
                        }
                        edgeCircles.clear();
                    }

                    if (extraMarkers != null) {
                        for (int t = 0; t < extraMarkers.size(); t++) {
                            Marker tMarker = (Marker) extraMarkers.get(t);
                            tMarker.remove();
                        }
                        extraMarkers.clear();
                    }

                    if (areaPolygon != null) {
                        polygonPoints.clear();
                        areaPolygon.remove();
                    }


                    if (centerMarker2 != null) {
                        centerMarker2.remove();
                    }
                    if (lastMarker2 != null) {
                        lastMarker2.remove();
                    }
                    if (centerMarker2 != null) {
                        centerMarker2.remove();
                    }

                    msg = R.string.m348;

                    lineButton.setBackgroundColor(getColor(R.color.mybackgroundb));
                    arrowButton.setBackgroundColor(getColor(R.color.mybackground));
                    areaButton2.setBackgroundColor(getColor(R.color.mybackground));
                    bottomButton.setBackgroundColor(getColor(R.color.mybackground));
                }
            } else {
                msg = R.string.m304;
            }

            showMessage(getString(msg));
        } else {
            // Ask the server whether the user has premium before enabling the feature
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
            Call<String> userApiCall3 = ApiClient.retrofit.create(ApiClient.class).checkPremium(apiKey, getAppVersion(), requestKey);
            userApiCall3.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> apiCall, Response<String> apiResponse) {

                    if (apiResponse.body().equals("0")) {

                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("premium", false);
                        ed.putString("premiuminfo", getString(R.string.m209));
                        ed.commit();

                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new BillingUpdateIgnoreListener()).enablePendingPurchases().build();

                        areaText2.setVisibility(View.GONE);
                        hintText.setVisibility(View.GONE);

                        startBillingConnection(MapsActivity.this, "testproduct3", "Navi");
                    } else {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("premium", true);
                        ed.putString("premiuminfo", getString(R.string.m372));
                        ed.commit();

                        int msg = 0;

                        if (isNetworkAvailable()) {
                            if (busyFlag) {
                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }

                                if (routeLine != null) {
                                    routeLine.remove();
                                }

                                if (centerCircle != null) {
                                    for (Circle circle : (ArrayList<Circle>) innerCircles) {
                                        circle.remove();
                                    }
                                    innerCircles.clear();
                                }

                                if (outerCircles != null) {
                                    for (Circle circle : (ArrayList<Circle>) outerCircles) {
                                        circle.remove();
                                    }
                                    outerCircles.clear();
                                }

                                if (edgeCircles != null) {
                                    for (Circle circle : (ArrayList<Circle>) edgeCircles) {
                                        circle.remove();
                                    }
                                    edgeCircles.clear();
                                }

                                if (extraMarkers != null) {
                                    for (int t = 0; t < extraMarkers.size(); t++) {
                                        Marker tMarker = (Marker) extraMarkers.get(t);
                                        tMarker.remove();
                                    }
                                    extraMarkers.clear();
                                }

                                if (areaPolygon != null) {
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }


                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }
                                if (lastMarker2 != null) {
                                    lastMarker2.remove();
                                }
                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }

                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);

                                showError(getString(R.string.m349));

                                busyFlag = false;

                                lineButton.setBackgroundColor(getColor(R.color.mybackground));
                                return;
                            } else {
                                busyFlag = true;
                                areaMode = false;
                                addPointMode = false;
                                circleMode = false;

                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);

                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }

                                if (routeLine != null) {
                                    routeLine.remove();
                                }

                                if (centerCircle != null) {
                                    for (Circle circle : (ArrayList<Circle>) innerCircles) {
                                        circle.remove();
                                    }
                                    innerCircles.clear();
                                }

                                if (outerCircles != null) {
                                    for (Circle circle : (ArrayList<Circle>) outerCircles) {
                                        circle.remove();
                                    }
                                    outerCircles.clear();
                                }

                                if (edgeCircles != null) {
                                    for (Circle circle : (ArrayList<Circle>) edgeCircles) {
                                        circle.remove();
                                    }
                                    edgeCircles.clear();
                                }

                                if (extraMarkers != null) {
                                    for (int t = 0; t < extraMarkers.size(); t++) {
                                        Marker tMarker = (Marker) extraMarkers.get(t);
                                        tMarker.remove();
                                    }
                                    extraMarkers.clear();
                                }

                                if (areaPolygon != null) {
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }


                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }
                                if (lastMarker2 != null) {
                                    lastMarker2.remove();
                                }
                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }

                                msg = R.string.m348;

                                lineButton.setBackgroundColor(getColor(R.color.mybackgroundb));
                                arrowButton.setBackgroundColor(getColor(R.color.mybackground));
                                areaButton2.setBackgroundColor(getColor(R.color.mybackground));
                                bottomButton.setBackgroundColor(getColor(R.color.mybackground));
                            }
                        } else {
                            msg = R.string.m304;
                        }

                        showMessage(getString(msg));

                    }
                }

                @Override
                public void onFailure(Call<String> apiCall, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                    finish();
                }
            });
        }
    }

    public void actionRWDZout(View view) {
        if (isNetworkAvailable()) {
            Intent myIntent = new Intent(MapsActivity.this, RWDZActivity.class);
            startActivityForResult(myIntent, 1);
        } else {
            showMessage(getString(R.string.m304));
        }
    }

    public void actionSV(View view) {
        if (areaEnabled) {
            if (isNetworkAvailable()) {
                int msg = 0;

                if (parcelId != null) {
                    msg = R.string.m122;
                    try {
                        Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + lastLatLng.latitude + "," + lastLatLng.longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                        return;
                    } catch (Exception ex) {
                    }
                } else {
                    msg = R.string.m95;
                }

                showError(getString(msg));
            } else {
                showMessage(getString(R.string.m304));
            }
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
            Call<String> userApiCall3 = ApiClient.retrofit.create(ApiClient.class).checkPremium(apiKey, getAppVersion(), requestKey);
            userApiCall3.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> apiCall, Response<String> apiResponse) {

                    if (apiResponse.body().equals("0")) {
                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new EmptyPurchaseUpdateListener()).enablePendingPurchases().build();

                        areaText2.setVisibility(View.GONE);
                        hintText.setVisibility(View.GONE);

                        startBillingConnection(MapsActivity.this, "testproduct3", "StreetView");
                    } else {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("premium", true);
                        ed.putString("premiuminfo", getString(R.string.m372));
                        ed.commit();

                        if (isNetworkAvailable()) {
                            int msg = 0;

                            if (parcelId != null) {
                                msg = R.string.m122;
                                try {
                                    Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + lastLatLng.latitude + "," + lastLatLng.longitude);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    startActivity(mapIntent);
                                    return;
                                } catch (Exception ex) {
                                }
                            } else {
                                msg = R.string.m95;
                            }

                            showError(getString(msg));
                        } else {
                            showMessage(getString(R.string.m304));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> apiCall, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                    finish();
                }
            });

        }
    }

    public void actionSearch(View view) {
        if (isNetworkAvailable()) {
            Intent myIntent = new Intent(MapsActivity.this, SearchActivity.class);
            startActivityForResult(myIntent, 1);
        } else {
            showMessage(getString(R.string.m304));
        }
    }

    public void actionSettings(View view) {
        Intent preferencesActivity = new Intent();
        preferencesActivity.setClass(this, SetPreferenceActivity.class);
        startActivityForResult(preferencesActivity, 0);
    }

    public void actionShareMe(View view) {
        if (!prefs.getBoolean("premium", false)) {
            areaEnabled = false;

            billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new BillingUpdateListener()).enablePendingPurchases().build();

            if (isNetworkAvailable()) {
                if (parcelId != null) {
                    progressBar.setVisibility(View.VISIBLE);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
                    Call<String> userApiCall3 = ApiClient.retrofit.create(ApiClient.class).checkPremium(apiKey, getAppVersion(), requestKey);
                    userApiCall3.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> apiCall, Response<String> apiResponse) {
                            progressBar.setVisibility(View.GONE);

                            if (apiResponse.body().equals("0")) {
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putBoolean("premium", false);
                                ed.putString("premiuminfo", getString(R.string.m209));
                                ed.commit();

                                billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new BillingUpdateStubListener()).enablePendingPurchases().build();

                                startBillingConnection(MapsActivity.this, "testproduct3", "MapsActivity");
                            } else {
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putBoolean("premium", true);
                                ed.putString("premiuminfo", getString(R.string.m372));
                                ed.commit();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> apiCall, Throwable throwable) {
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }
                    });
                } else {
                    showError(getString(R.string.m95));
                }
            } else {
                showMessage(getString(R.string.m304));
            }
        } else {
            try {
                if (parcelId != null && prefs.getString("parcel", null) != null) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setIcon(R.drawable.ic_launcher);
                    alert.setTitle(R.string.m358);
                    TextView showText = new TextView(this);
                    showText.setText(R.string.m357);
                    showText.setPadding(50, 20, 50, 20);
                    showText.setTextSize(16);
                    showText.setGravity(Gravity.FILL_HORIZONTAL);
                    alert.setView(showText);
                    alert.setNeutralButton(R.string.m266, new NoOpDialogClickListener2());
                    alert.setPositiveButton(R.string.m360,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                                            "https://www.google.com/maps/search/?api=1&query=" +
                                                    centroid.getPoint_b() + ","
                                                    + centroid.getPoint_l());

                                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(sendIntent, "Udostępnij przez"), null);
                                }
                            });
                    alert.setNegativeButton(R.string.m359, new QrCodeDialogClickListener(MapsActivity.this));
                    alert.show();
                } else {
                    showError(getString(R.string.m263));
                }
            } catch (Exception ex) {
                Toast.makeText(MapsActivity.this, "" + ex, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void actionShop(View view) {
        if (isNetworkAvailable()) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse("https://parcelshop.example/sklep/?teryt=" + prefs.getString("parcel", null)));
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        } else {
            showMessage(getString(R.string.m304));
        }
    }

    public void actionSurv(View view) {
        if (isNetworkAvailable()) {
            AlertDialog.Builder textSurvBuilder = new AlertDialog.Builder(this);
            LayoutInflater mInflaterHome = this.getLayoutInflater();
            View myTextDialogViewHome = mInflaterHome.inflate(R.layout.dialog_surv, null);
            textSurvBuilder.setView(myTextDialogViewHome);
            textSurvBuilder.setIcon(R.drawable.ic_launcher);
            textSurvBuilder.setTitle(R.string.s5);

            final EditText survteryt = (EditText) myTextDialogViewHome.findViewById(R.id.survteryt);
            if (fileName != null) {
                survteryt.setText(fileName);
            }
            final EditText survdesc = (EditText) myTextDialogViewHome.findViewById(pl.lanralor.parcel.R.id.desc_surv);
            if (pointsText != null) {
                survdesc.setText(pointsText);
            }

            final EditText survcontact = (EditText) myTextDialogViewHome.findViewById(R.id.survcontact);
            if (dateText != null) {
                survcontact.setText(dateText);
            }

            final CheckBox z01 = (CheckBox) myTextDialogViewHome.findViewById(R.id.z1);
            final CheckBox z02 = (CheckBox) myTextDialogViewHome.findViewById(R.id.z2);
            final CheckBox z03 = (CheckBox) myTextDialogViewHome.findViewById(R.id.z3);
            final CheckBox z04 = (CheckBox) myTextDialogViewHome.findViewById(R.id.z4);
            final CheckBox z05 = (CheckBox) myTextDialogViewHome.findViewById(R.id.z5);
            final CheckBox z06 = (CheckBox) myTextDialogViewHome.findViewById(R.id.z6);
            final CheckBox z07 = (CheckBox) myTextDialogViewHome.findViewById(R.id.z7);

            textSurvBuilder.setPositiveButton(R.string.s3, new SurveyRequestClickListener(MapsActivity.this, survdesc, survteryt, z01, z02, z03, z04, z05, z06, z07, survcontact, myTextDialogViewHome));
            textSurvBuilder.setNegativeButton(R.string.s4, new NoOpPositiveClickListener());
            textSurvBuilder.show();
        } else {
            showError(getString(R.string.s1));
        }
    }

    public void actionWWW(View view) {
        if (isNetworkAvailable()) {
            Uri webpage = Uri.parse("https://company.example");
            Intent myIntentURL = new Intent(Intent.ACTION_VIEW, webpage);
            myIntentURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntentURL);
        } else {
            showMessage(getString(R.string.m304));
        }
    }

    public void actionZoomMinus(View view) {
        if (centroid.getPoint_b() != 0) {
            map.moveCamera(CameraUpdateFactory.zoomIn());
            float zoom = map.getCameraPosition().zoom - 1;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(centroid.getPoint_b(), centroid.getPoint_l()))
                    .zoom(zoom)
                    .bearing(1)
                    .tilt(0)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    public void actionZoomPlus(View view) {
        if (centroid.getPoint_b() != 0) {
            map.moveCamera(CameraUpdateFactory.zoomIn());
            float zoom = map.getCameraPosition().zoom + 1;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(centroid.getPoint_b(), centroid.getPoint_l()))
                    .zoom(zoom)
                    .bearing(1)
                    .tilt(0)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
}
