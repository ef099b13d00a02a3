package pl.lanralor.parcel;
import app.billing.ApiClient;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import layers.LayerManager;
import java.util.ArrayList;
import java.util.List;
import network.ApiCall;
import network.ApiResponse;
import network.ResponseCallback;
import pl.lanralor.parcel.billing.SubsGNSSActivity;
import pl.lanralor.parcel.help.HelpActivity;
import pl.lanralor.parcel.kw.KwActivity;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    public GoogleMap map;
    public ArrayList<Marker> markerList;
    public ProgressBar progressBar;
    public Button actionButtonA;
    public ImageButton localButton;
    public ImageButton clickableButton;
    public Polyline routeLine;
    public Circle startCircle;
    public Circle endCircle;
    public Marker centerMarker;
    public float zoom;
    public boolean isLoading = false;
    public boolean isDialogShown = false;
    public Polyline measureLine;
    public ImageView arrowImage;
    public String selectedParcel;
    public String parcelId;
    public String apiKey;
    public String requestKey;
    public List<LatLng> latLngs;
    public SharedPreferences prefs;

    public Button infoActionButton;
    public TextView areaText2;
    public TextView hintText;

    public BillingClient billingClient;

    public LayerManager billingManager;

    public ImageView bottomButton;
    public ImageView areaButton2;
    public ImageView lineButton;
    public ImageView arrowButton;
    public ArrayList outerCircles;
    public ArrayList innerCircles;
    public ArrayList edgeCircles;
    public ArrayList overlays;
    public LatLng lastLatLng;
    public Marker lastMarker2;
    public Marker centerMarker2;
    public Circle centerCircle;
    public boolean areaEnabled;
    public boolean areaMode;
    public boolean busyFlag;
    public boolean addPointMode;
    public boolean circleMode;
    public Polygon areaPolygon;
    public Polygon polygon;
    public ArrayList<LatLng> polygonPoints;
    public ArrayList pointMarkers;
    public Magnifier magnifier;

    public void actionDist(View view)
    {
        if (areaEnabled) {
            if (!areaMode) {
                busyFlag = false;
                areaMode = true;
                addPointMode = false;
                circleMode = false;
                areaText2.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);

                lineButton.setBackgroundColor(getColor(R.color.mybackground));
                arrowButton.setBackgroundColor(getColor(R.color.mybackgroundb));
                areaButton2.setBackgroundColor(getColor(R.color.mybackground));
                bottomButton.setBackgroundColor(getColor(R.color.mybackground));

                showMessage(getString(R.string.m276));

                if (lastMarker2 != null) {
                    lastMarker2.remove();
                }
                if (areaPolygon != null) {
                    polygonPoints.clear();
                    areaPolygon.remove();
                }
                if (centerCircle != null) {
                    for (Circle ic : (ArrayList<Circle>) innerCircles) {
                        ic.remove();
                    }
                    innerCircles.clear();
                }
                if (outerCircles != null) {
                    for (Circle oc : (ArrayList<Circle>) outerCircles) {
                        oc.remove();
                    }
                    outerCircles.clear();
                }
                if (edgeCircles != null) {
                    for (Circle ec : (ArrayList<Circle>) edgeCircles) {
                        ec.remove();
                    }
                    edgeCircles.clear();
                }
                if (pointMarkers != null) {
                    for (int i = 0; i < pointMarkers.size(); i++) {
                        ((Marker) pointMarkers.get(i)).remove();
                    }
                    pointMarkers.clear();
                }
                if (centerMarker2 != null) {
                    centerMarker2.remove();
                }
            } else {
                showError(getString(R.string.m277));

                areaMode = false;
                arrowButton.setBackgroundColor(getColor(R.color.mybackground));

                for (Marker m : markerList) {
                    m.remove();
                }
                areaText2.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);

                if (lastMarker2 != null) {
                    lastMarker2.remove();
                }
                if (areaPolygon != null) {
                    polygonPoints.clear();
                    areaPolygon.remove();
                }
                if (centerCircle != null) {
                    for (Circle ic : (ArrayList<Circle>) innerCircles) {
                        ic.remove();
                    }
                    innerCircles.clear();
                }
                if (outerCircles != null) {
                    for (Circle oc : (ArrayList<Circle>) outerCircles) {
                        oc.remove();
                    }
                    outerCircles.clear();
                }
                if (edgeCircles != null) {
                    for (Circle ec : (ArrayList<Circle>) edgeCircles) {
                        ec.remove();
                    }
                    edgeCircles.clear();
                }
                if (pointMarkers != null) {
                    for (int i = 0; i < pointMarkers.size(); i++) {
                        ((Marker) pointMarkers.get(i)).remove();
                    }
                    pointMarkers.clear();
                }
                if (centerMarker2 != null) {
                    centerMarker2.remove();
                }
            }

            LatLng lastLatLng = new LatLng(0, 0);
            LatLng lastLatLng2 = new LatLng(0, 0);

            if (measureLine != null) {
                measureLine.remove();
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("without nr", false);
            editor.putBoolean("without descriptions", false);
            editor.putBoolean("without elevation", false);
            editor.putBoolean("with_terrain_ordinates", false);
            editor.commit();

        }
         else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String itemType = getAppVersion();
                    ApiClient.api.create(ApiClient.class)
                    .postServiceOrder(apiKey, itemType, requestKey)
                    .enqueue(new ResponseCallback<String>() {
                        @Override
                        public void onResponse(ApiCall<String> call, ApiResponse<String> response) {
                            if (response.body.equals("0")) {

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("premium", false);
                                editor.putString("premiuminfo", getString(R.string.m209));
                                editor.commit();

                                billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityPurchaseListener())
                                        .enablePendingPurchases()
                                        .build();

                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);

                                startBillingConnection(MapsActivity.this,"testproduct3", "Navi");
                            } else {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("premium", true);
                                editor.putString("premiuminfo", getString(R.string.m372));
                                editor.commit();
                                if (isNetworkAvailable()) {
                            if (!areaMode) {
                                busyFlag = false;
                                areaMode = true;
                                addPointMode = false;
                                circleMode = false;
                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);

                                lineButton.setBackgroundColor(getColor(R.color.mybackground));
                                arrowButton.setBackgroundColor(getColor(R.color.mybackgroundb));
                                areaButton2.setBackgroundColor(getColor(R.color.mybackground));
                                bottomButton.setBackgroundColor(getColor(R.color.mybackground));

                                showMessage(getString(R.string.m276));

                                if (lastMarker2 != null) {
                                    lastMarker2.remove();
                                }
                                if (areaPolygon != null) {
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }
                                if (centerCircle != null) {
                                    for (Circle ic : (ArrayList<Circle>) innerCircles) {
                                        ic.remove();
                                    }
                                    innerCircles.clear();
                                }
                                if (outerCircles != null) {
                                    for (Circle oc : (ArrayList<Circle>) outerCircles) {
                                        oc.remove();
                                    }
                                    outerCircles.clear();
                                }
                                if (edgeCircles != null) {
                                    for (Circle ec : (ArrayList<Circle>) edgeCircles) {
                                        ec.remove();
                                    }
                                    edgeCircles.clear();
                                }
                                if (pointMarkers != null) {
                                    for (int i = 0; i < pointMarkers.size(); i++) {
                                        ((Marker) pointMarkers.get(i)).remove();
                                    }
                                    pointMarkers.clear();
                                }
                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }
                            } else {
                                showError(getString(R.string.m277));

                                areaMode = false;
                                arrowButton.setBackgroundColor(getColor(R.color.mybackground));

                                for (Marker m : markerList) {
                                    m.remove();
                                }
                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);

                                if (lastMarker2 != null) {
                                    lastMarker2.remove();
                                }
                                if (areaPolygon != null) {
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }
                                if (centerCircle != null) {
                                    for (Circle ic : (ArrayList<Circle>) innerCircles) {
                                        ic.remove();
                                    }
                                    innerCircles.clear();
                                }
                                if (outerCircles != null) {
                                    for (Circle oc : (ArrayList<Circle>) outerCircles) {
                                        oc.remove();
                                    }
                                    outerCircles.clear();
                                }
                                if (edgeCircles != null) {
                                    for (Circle ec : (ArrayList<Circle>) edgeCircles) {
                                        ec.remove();
                                    }
                                    edgeCircles.clear();
                                }
                                if (pointMarkers != null) {
                                    for (int i = 0; i < pointMarkers.size(); i++) {
                                        ((Marker) pointMarkers.get(i)).remove();
                                    }
                                    pointMarkers.clear();
                                }
                                if (centerMarker2 != null) {
                                    centerMarker2.remove();
                                }
                            }

                                    LatLng lastLatLng = new LatLng(0, 0);
                                    LatLng lastLatLng2 = new LatLng(0, 0);

                                    if (measureLine != null) {
                                        measureLine.remove();
                                    }

                                    editor.putBoolean("without nr", false);
                                    editor.putBoolean("without descriptions", false);
                                    editor.putBoolean("without elevation", false);
                                    editor.putBoolean("with_terrain_ordinates", false);
                                    editor.commit();

                        }
                        else {
                                    showMessage(getString(R.string.m304));
                        }
                            }
                        }

                        @Override
                        public void onFailure(ApiCall<String> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }
                    });


        }

    }

    public void actionExit(View view)
    {
        try{
            // throws when billingManager is null, so shutdown is skipped then
            billingManager.getClass();
            LayerManager.shutdown();
        } catch (Exception ignored) {}
        finish();
    }

    public void actionFind(View view)
    {
        if (routeLine != null) {
            routeLine.remove();
        }
        if (startCircle != null) {
            startCircle.setVisible(false);
        }
        if (endCircle != null) {
            endCircle.setVisible(false);
        }
        if (centerMarker != null) {
            centerMarker.setVisible(false);
        }

        areaText2.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);

        if (!prefs.getBoolean("premium", false)) {

            areaEnabled = false;

            billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityPurchaseUpdateListener())
                    .enablePendingPurchases()
                    .build();
            if (isNetworkAvailable()) {

                if (parcelId != null)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    String itemType = getAppVersion();
                    ApiClient.api.create(ApiClient.class)
                            .postServiceOrder(apiKey, itemType, requestKey)
                            .enqueue(new ResponseCallback<String>() {
                                @Override
                                public void onResponse(ApiCall<String> call, ApiResponse<String> response) {
                                    progressBar.setVisibility(View.GONE);
                                    if (response.body.equals("0")) {

                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("premium", false);
                                        editor.putString("premiuminfo", getString(R.string.m209));
                                        editor.commit();

                                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityPurchaseListenerW())
                                                .enablePendingPurchases()
                                                .build();

                                        startBillingConnection(MapsActivity.this,"testproduct3", "MapsActivity");
                                    } else {

                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("premium", true);
                                        editor.putString("premiuminfo", getString(R.string.m372));
                                        editor.commit();

                                    }
                                }

                                @Override
                                public void onFailure(ApiCall<String> call, Throwable t) {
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
        }
             else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setIcon(R.drawable.ic_launcher);
                dialogBuilder.setTitle(R.string.m308);

                TextView dialogMessage = new TextView(this);
                dialogMessage.setText(R.string.m309);
                dialogMessage.setPadding(50, 20, 50, 20);
                dialogMessage.setTextSize(16);
                dialogMessage.setGravity(Gravity.FILL_HORIZONTAL);
                dialogBuilder.setView(dialogMessage);

                dialogBuilder.setPositiveButton(R.string.m301, new LocationPermissionDialogListener(this));

                dialogBuilder.setNeutralButton(R.string.m258, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MapsActivity.this, SubsGNSSActivity.class));
                    }
                });
                dialogBuilder.setNegativeButton(R.string.m266, new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {

                                      progressBar.setVisibility(View.GONE);
                                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                          if (magnifier != null) {
                                              magnifier.dismiss();
                                          }
                                      }
                                      isLoading = false;
                                      arrowImage.setVisibility(View.GONE);
                                      latLngs = new ArrayList<>();
                                      SharedPreferences.Editor editor = prefs.edit();
                                      editor.putBoolean("without nr", false);
                                      editor.commit();

                                      infoActionButton.setBackgroundColor(Color.parseColor("#99FF9800"));
                                      infoActionButton.setTextColor(Color.BLACK);

                                      progressBar.setVisibility(View.GONE);
                                      areaText2.setVisibility(View.GONE);
                                      hintText.setVisibility(View.GONE);

                                      localButton.setBackgroundColor(getColor(R.color.mybackground));
                                      clickableButton.setClickable(false);
                                      clickableButton.setBackgroundColor(getColor(R.color.mybackground));

                                      if (routeLine != null) {
                                          routeLine.remove();
                                      }
                                      if (startCircle != null) {
                                          startCircle.setVisible(false);
                                      }
                                      if (endCircle != null) {
                                          endCircle.setVisible(false);
                                      }
                                      if (centerMarker != null) {
                                          centerMarker.setVisible(false);
                                      }

                                      isDialogShown = false;
                                      reloadMap();
                                  }
                              });
                dialogBuilder.show();
            }
    }
    
    public void actionHelp(View view)
    {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivityForResult(intent,1);
    }

    public void actionKW(View view)
    {
        if (isNetworkAvailable()) {
            Intent intent = new Intent(this, KwActivity.class);
            startActivityForResult(intent, 1);
        } else {
            showMessage(getString(R.string.m304));
        }

    }
}
