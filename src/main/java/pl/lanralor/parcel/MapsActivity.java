package pl.lanralor.parcel;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Magnifier;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import app.billing.ApiClient;
import app.billing.BillingStartListener;
import app.billing.NoOpCallback;
import geo.CoordinateConverter;
import layer.LayerManager;
import app.track.TrackPoint;
import location.LocationTracker;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.kml.KmlLayer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import pl.lanralor.parcel.objects.Point2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {
    public static final int DEFAULT_CODE;
    public Polygon areaPolygon;
    public ArrayList<LatLng> polygonPoints;
    public ArrayList<LatLng> pathPoints;
    public Bitmap markerBitmap;
    public Point2 centroid;
    public ImageButton logoButton;
    public int mapType;
    public ImageButton localButton;
    public Circle startCircle;
    public ImageButton infoButton;
    public Circle endCircle;
    public BillingClient billingClient;
    public ProgressBar progressBar;
    public TextView hintText;
    public Marker endMarker;
    public boolean areaEnabled;
    public Marker lastMarker;
    public LayerManager layerManager;
    public Marker lastMarker2;
    public boolean addPointMode;
    public Marker centerMarker;
    public boolean areaMode;
    public Polygon polygon;
    public boolean busyFlag;
    public ArrayList routeList;
    public boolean circleMode;
    public ArrayList lengthMarkers;
    public ImageView lineButton;
    public ArrayList pointCircles;
    public ImageView arrowImage;
    public ArrayList edgeCircles;
    public Marker parcelMarker;
    public ArrayList outerCircles;
    public TrackPoint savedLocation;
    public ArrayList pointMarkers;
    public LocationTracker locationTracker;
    public ArrayList tempMarkers;
    public ArrayList innerCircles;
    public ArrayList pointList;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList lineList;
    public double lengthInPixels;
    public TextView areaText;
    public ImageButton clickableButton;
    public TextView statusText;
    public InputStream inputStream;
    public GoogleMap map;
    public TextView linkText;
    public KmlLayer kmlLayer;
    public SharedPreferences prefs;
    public FirebaseAnalytics analytics;
    public ArrayList<File> imageFiles;
    public String fileName;
    public ArrayList<Point2> points;
    public String contentType;
    public List<LatLng> latLngs;
    public ArrayList<Point2> path;
    public GeoJsonLayer geoJsonLayer;
    public float zoom;
    public double radius;
    public TrackPoint clickedPoint;
    public LatLng lastLatLng;
    public AsyncTask<String, Void, String> heightTask;
    public Magnifier magnifier;
    public AsyncTask<String, Void, String> loadTask;
    public ImageButton clickableButton2;
    public AsyncTask<String, Void, String> addressTask;
    public String selectedParcel;
    public AsyncTask<String, Void, String> featureInfoTask;
    public String dateText;
    public Polyline measureLine;
    public String epsgCode;
    public float[] distanceResult;
    public String apiKey;
    public TextView areaText2;
    public ArrayList<Marker> boundaryMarkers;
    public ArrayList<Marker> markerList;
    public Circle centerCircle;
    public String pointsText;
    public String requestKey;
    public int gridRows;
    public String parcelId;
    public int gridCols;
    public Button actionButton;
    public String bboxString;
    public Button actionButton2;
    public Button actionButtonA;
    public Polyline routeLine;
    public Button actionButtonB;
    public PolylineOptions routeOptions;
    public Button coordButton;
    public Marker selectedMarker;
    public Button areaButton;
    public ImageView arrowButton;
    public Button clearButton;
    public ImageView bottomButton;
    public Button reportButton;
    public ImageView areaButton2;
    public Button infoActionButton;
    public Circle accuracyCircle;
    public Button cancelButton;
    public Circle lastCircle;
    public final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    public final DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
    public final DecimalFormat wholeFormat = new DecimalFormat("#0");
    public final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    public boolean isLoading = false;
    public String areaDescription = "";
    public final CompositeDisposable disposables = new CompositeDisposable();
    public boolean isDialogShown = false;

    static {
        DEFAULT_CODE = 0;
    }

    public static void addMarkerAt(MapsActivity activity, LatLng latLng) {
        GoogleMap googleMap = activity.map;
        if (googleMap != null) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mark16))
                    .title(latLng.latitude + " " + latLng.longitude)
                    .draggable(true));
            marker.setTag(System.currentTimeMillis());
            activity.markerList.add(marker);
            activity.pathPoints.add(marker.getPosition());
            activity.updateRoute(activity.pathPoints);
        }
    }

    // Converts both points to planar coordinates and shows the distance with its axis components
    public static void showDistance(MapsActivity activity, double lat1, double lon1, double lat2, double lon2) {
        activity.areaText2.setVisibility(View.VISIBLE);
        String result = new String();
        try {
            double[] constructor = CoordinateConverter.convert(lat1, lon1);;
            double x1 =constructor[0];
            double y1 =constructor[1];;
            double[] constructor2 = CoordinateConverter.convert(lat2, lon2);;
            double x2 =constructor2[0];
            double y2 =constructor2[1];;
            double distanceX = x2 - x1;
            double distanceY = y2 - y1;
            double distance = Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
            DecimalFormat df = activity.twoDecimalFormat;
            try {
                if (distance > 1000) {
                    result = result + df.format(distance / 1000) + " km ";
                }
                if (distance <= 1000) {
                    result = result + df.format(distance) + " m ";
                }
                if (distanceX > 0) {
                    if (Math.abs(distanceX) > 1000) {
                        result = result + "\n" + activity.getString(R.string.z242) + df.format(Math.abs(distanceX) / 1000) + " km";
                    }
                    if (Math.abs(distanceX) <= 1000) {
                        result = result + "\n" + activity.getString(R.string.z242) + df.format(Math.abs(distanceX)) + " m";
                    }
                } else {
                    if (Math.abs(distanceX) > 1000) {
                        result = result + "\n" + activity.getString(R.string.z243) + df.format(Math.abs(distanceX) / 1000) + " km";
                    }
                    if (Math.abs(distanceX) <= 1000) {
                        result = result + "\n" + activity.getString(R.string.z243) + df.format(Math.abs(distanceX)) + " m";
                    }
                }
                if (distanceY > 0) {
                    if (Math.abs(distanceY) > 1000) {
                        result = result + "\n" + activity.getString(R.string.z244) + df.format(Math.abs(distanceY) / 1000) + " km";
                    }
                    if (Math.abs(distanceY) <= 1000) {
                        result = result + "\n" + activity.getString(R.string.z244) + df.format(Math.abs(distanceY)) + " m";
                    }
                } else {
                    if (Math.abs(distanceY) > 1000) {
                        result = result + "\n" + activity.getString(R.string.z245) + df.format(Math.abs(distanceY) / 1000) + " km";
                    }
                    if (Math.abs(distanceY) <= 1000) {
                        result = result + "\n" + activity.getString(R.string.z245) + df.format(Math.abs(distanceY)) + " m";
                    }
                }
                activity.areaText2.setText(activity.getString(R.string.m291) + "\n" + result);
                activity.updateMagnifier();
            } catch (Exception e) {
                activity.areaText2.setText("Error");
            }
        } catch (Exception e) {
            activity.areaText2.setText("Error");
        }
    }

    public static void copyAssetToFile(MapsActivity activity, String assetFileName, String outputFilePath) throws IOException {
        File outputFile = new File(outputFilePath);
        if (!outputFile.exists()) {
            try {
                InputStream inputStream = activity.getAssets().open(assetFileName);
                OutputStream outputStream = new FileOutputStream(outputFilePath);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    public static void startBillingConnection(MapsActivity activity, String tag, String origin) {
        activity.billingClient.startConnection(new BillingStartListener(activity, tag, origin));
    }

    public final void toggleTracking() {
        if (measureLine != null) {
            measureLine.remove();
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
        if (!isDialogShown) {
            isDialogShown = true;
            progressBar.setVisibility(View.VISIBLE);
            if (!locationTracker.active) {
                locationTracker.active = true;
                if (prefs.getString("location_type", "0").equals("0")) {
                    showError(getString(R.string.m116));
                    locationTracker.startInternal(getApplicationContext(), prefs.getString("id_type_coordin", "4"));
                }
                if (prefs.getString("location_type", "0").equals("1")) {
                    showError(getString(R.string.m512));
                    locationTracker.startExternal(this, prefs.getString("id_type_coordin", "4"));
                }
            }
            locationTracker.updates.subscribe(new LocationObserver(this));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (magnifier != null) {
                    magnifier.dismiss();
                }
            }
            showError(getString(R.string.m118));
            locationTracker.stopTracking();
            locationTracker.active = false;
            localButton.setBackgroundColor(getColor(R.color.mybackground));
            clickableButton.setClickable(false);
            clickableButton.setBackgroundColor(getColor(R.color.mybackground));
            infoActionButton.setBackgroundColor(Color.parseColor("#99FF9800"));
            infoActionButton.setTextColor(Color.BLACK);
            areaText2.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            isLoading = false;
            arrowImage.setVisibility(View.GONE);
            isDialogShown = false;
            progressBar.setVisibility(View.GONE);
            if (measureLine != null) {
                measureLine.remove();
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
        }
    }

    public void actionInfo(View v) {
        if (!circleMode) {
            showMessage(getString(R.string.z336));
            circleMode = true;
            addPointMode = false;
            busyFlag = false;
            areaMode = false;

            lineButton.setBackgroundColor(getColor(R.color.mybackground));
            arrowButton.setBackgroundColor(getColor(R.color.mybackground));
            areaButton2.setBackgroundColor(getColor(R.color.mybackground));
            bottomButton.setBackgroundColor(getColor(R.color.mybackgroundb));
        } else {
            circleMode = false;
            lineButton.setBackgroundColor(getColor(R.color.mybackground));
            arrowButton.setBackgroundColor(getColor(R.color.mybackground));
            areaButton2.setBackgroundColor(getColor(R.color.mybackground));
            bottomButton.setBackgroundColor(getColor(R.color.mybackground));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (magnifier != null) {
                    magnifier.dismiss();
                }
            }
            showError(getString(R.string.z335));
            locationTracker.stopTracking();
            locationTracker.active = false;
            localButton.setBackgroundColor(getColor(R.color.mybackground));
            clickableButton.setClickable(false);
            clickableButton.setBackgroundColor(getColor(R.color.mybackground));
            infoActionButton.setBackgroundColor(Color.parseColor("#99FF9800"));
            infoActionButton.setTextColor(Color.BLACK);
            areaText2.setVisibility(View.GONE);
            areaText2.setText("");
            hintText.setVisibility(View.GONE);
            hintText.setText("");
            isLoading = false;
            arrowImage.setVisibility(View.GONE);
            isDialogShown = false;
            progressBar.setVisibility(View.GONE);
            if (measureLine != null) {
                measureLine.remove();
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
        }
    }

    public void actionLocationCenter(View v) {
        if (areaEnabled) {
            if (savedLocation != null) {
                float zoom = map.getCameraPosition().zoom;
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(savedLocation.positionX, savedLocation.positionY))
                        .zoom(zoom)
                        .bearing(0)
                        .tilt(0)
                        .build();
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String version = getAppVersion();
            ApiClient.retrofit.create(ApiClient.class).postServiceOrder(apiKey, version, requestKey).enqueue(new Callback<String>() {
                @Override
                public final void onResponse(Call<String> call, Response<String> response) {
                    boolean premium = response.body().equals("0");
                    if (premium) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("premium", false);
                        editor.putString("premiuminfo", getString(R.string.m209));
                        editor.commit();
                        billingClient = BillingClient.newBuilder(MapsActivity.this)
                                .setListener(new MapsActivityPurchaseListenerR())
                                .enablePendingPurchases()
                                .build();
                        areaText2.setVisibility(View.GONE);
                        hintText.setVisibility(View.GONE);
                        startBillingConnection(MapsActivity.this, "testproduct3", "LocCenter");
                    } else {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("premium", true);
                        editor.putString("premiuminfo", getString(R.string.m372));
                        editor.commit();
                        if (savedLocation != null) {
                            zoom = map.getCameraPosition().zoom;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(savedLocation.positionX, savedLocation.positionY))
                                    .zoom(zoom)
                                    .bearing(0)
                                    .tilt(0)
                                    .build();
                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                }

                @Override
                public final void onFailure(Call<String> call, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                    finish();
                }
            });
        }
    }

    public void actionRaport(View v) {
        if (isNetworkAvailable()) {
            if (parcelId != null) {
                String str5 = prefs.getString("parcel", null);
                String str6 = prefs.getString("parcel_description", null);
                String str7 = prefs.getString("points", null);
                try {
                    ApiClient.retrofit.create(ApiClient.class).uploadBackup(str5, str6, str7).enqueue(new NoOpCallback());
                } catch (Exception e) {
                }
                progressBar.setVisibility(View.VISIBLE);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                String version = getAppVersion();
                ApiClient.retrofit.create(ApiClient.class).postServiceOrder(apiKey, version, requestKey).enqueue(new MapsActivityPremiumCheckCallback(this, sharedPreferences));
            } else {
                showError(getString(R.string.m95));
            }
        } else {
            showMessage(getString(R.string.m304));
        }
    }

}
