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
import api.GeoService;
import app.billing.ApiClient;
import app.billing.BillingStartListener;
import app.billing.NoOpCallback;
import geo.CoordinateConverter;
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
import app.billing.BillingSetupListener;
import app.billing.DatabaseCopyRunnable;
import app.billing.NoOpPurchasesUpdatedListener;
import app.billing.ViewFadeAnimator;
import layers.LayerManager;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import pl.lanralor.parcel.search.SearchActivity;
import android.location.Location;
import android.util.Log;
import com.google.android.gms.common.internal.PuwgProjection;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Layer;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pl.lanralor.parcel.mpzp.MpzpActivity;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.billing.ElevationMarkerCallback;
import app.billing.MagnifierHelper;
import java.text.NumberFormat;
import java.util.Collections;
import org.w3c.dom.Element;
import pl.lanralor.parcel.objects.Point;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.internal.PlaneGeometry;
import pl.lanralor.parcel.arrow.ArrowActivity;
import ui.SnackbarDismissListener;
import pl.lanralor.parcel.billing.SubsGNSSActivity;
import pl.lanralor.parcel.help.HelpActivity;
import pl.lanralor.parcel.kw.KwActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.RadioButton;
import androidx.core.content.ContextCompat;
import java.io.BufferedOutputStream;
import pl.lanralor.parcel.myparcel.InfoDialogOkListener;
import pl.lanralor.parcel.myparcel.MyParcelActivity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Toast;
import pl.lanralor.parcel.gunb.RWDZActivity;
import pl.lanralor.parcel.preference.SetPreferenceActivity;
import android.media.ExifInterface;
import androidx.core.app.ActivityCompat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import pl.lanralor.parcel.objects.Parcel;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import com.google.android.gms.maps.model.BitmapDescriptor;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import geo.GeoConverterPuwg;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {
    public static final int DEFAULT_CODE;
    public Polygon areaPolygon;
    public ArrayList<LatLng> polygonPoints;
    public ArrayList<LatLng> pathPoints;
    public Bitmap qrBitmap;
    public Point2 centroid;
    public ImageButton logoButton;
    public int mapType;
    public ImageButton locationButton;
    public Circle startCircle;
    public ImageButton menuButton;
    public Circle endCircle;
    public BillingClient billingClient;
    public ProgressBar progressBar;
    public TextView stakeoutInfoText;
    public Marker endMarker;
    public boolean areaEnabled;
    public Marker lastMarker;
    public Marker heightDifferenceMarker;
    public boolean areaMode;
    public Marker centerMarker;
    public boolean distanceMode;
    public Polygon polygon;
    public boolean pinMode;
    public ArrayList routeList;
    public boolean infoMode;
    public ArrayList<Marker> lengthMarkers;
    public ImageView pushpinIcon;
    public ArrayList<Circle> pointCircles;
    public ImageView arrowImage;
    public ArrayList edgeCircles;
    public Marker parcelMarker;
    public ArrayList outerCircles;
    public TrackPoint savedLocation;
    public LocationTracker locationTracker;
    public ArrayList<Marker> tempMarkers;
    public ArrayList innerCircles;
    public ArrayList pointList;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList lineList;
    public double lengthInPixels;
    public TextView areaText;
    public ImageButton centerLocationButton;
    public TextView statusText;
    public InputStream inputStream;
    public GoogleMap map;
    public TextView linkText;
    public KmlLayer kmlLayer;
    public SharedPreferences prefs;
    public FirebaseAnalytics analytics;
    public ArrayList<File> imageFiles;
    public String surveyTeryt;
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
    public String databaseDir;
    public AsyncTask<String, Void, String> featureInfoTask;
    public String surveyContact;
    public Polyline measureLine;
    public String epsgCode;
    public float[] distanceResult;
    public String apiKey;
    public TextView stakeoutText;
    public ArrayList<Marker> boundaryMarkers;
    public ArrayList<Marker> markerList;
    public Circle centerCircle;
    public String surveyDescription;
    public String requestKey;
    public int gridRows;
    public String parcelDescription;
    public int gridCols;
    public ImageButton surveyorButton;
    public String bboxString;
    public Button layersButton;
    public Button myParcelButton;
    public Polyline routeLine;
    public Button exitButton;
    public PolylineOptions routeOptions;
    public Button naviButton;
    public Marker selectedMarker;
    public Button kmlButton;
    public ImageView distanceIcon;
    public Button reportButton;
    public ImageView infoIcon;
    public Button searchButton;
    public ImageView areaIcon;
    public Button stakeoutButton;
    public Circle accuracyCircle;
    public Button streetViewButton;
    public Circle lastCircle;
    public final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    public final DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
    public final DecimalFormat wholeFormat = new DecimalFormat("#0");
    public final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    public boolean stakeoutOn = false;
    public String areaDescription = "";
    public final CompositeDisposable disposables = new CompositeDisposable();
    public boolean trackingOn = false;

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
        activity.stakeoutText.setVisibility(View.VISIBLE);
        String result = "";
        try {
            double[] xy1 = CoordinateConverter.convert(lat1, lon1);
            double x1 =xy1[0];
            double y1 =xy1[1];
            double[] xy2 = CoordinateConverter.convert(lat2, lon2);
            double x2 =xy2[0];
            double y2 =xy2[1];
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
                activity.stakeoutText.setText(activity.getString(R.string.m291) + "\n" + result);
                activity.updateMagnifier();
            } catch (Exception e) {
                activity.stakeoutText.setText("Error");
            }
        } catch (Exception e) {
            activity.stakeoutText.setText("Error");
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
        if (!trackingOn) {
            trackingOn = true;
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
            locationButton.setBackgroundColor(getColor(R.color.mybackground));
            centerLocationButton.setClickable(false);
            centerLocationButton.setBackgroundColor(getColor(R.color.mybackground));
            stakeoutButton.setBackgroundColor(Color.parseColor("#99FF9800"));
            stakeoutButton.setTextColor(Color.BLACK);
            stakeoutText.setVisibility(View.GONE);
            stakeoutInfoText.setVisibility(View.GONE);
            stakeoutOn = false;
            arrowImage.setVisibility(View.GONE);
            trackingOn = false;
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
        if (!infoMode) {
            showMessage(getString(R.string.z336));
            infoMode = true;
            areaMode = false;
            pinMode = false;
            distanceMode = false;

            pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
            distanceIcon.setBackgroundColor(getColor(R.color.mybackground));
            areaIcon.setBackgroundColor(getColor(R.color.mybackground));
            infoIcon.setBackgroundColor(getColor(R.color.mybackgroundb));
        } else {
            infoMode = false;
            pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
            distanceIcon.setBackgroundColor(getColor(R.color.mybackground));
            areaIcon.setBackgroundColor(getColor(R.color.mybackground));
            infoIcon.setBackgroundColor(getColor(R.color.mybackground));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (magnifier != null) {
                    magnifier.dismiss();
                }
            }
            showError(getString(R.string.z335));
            locationTracker.stopTracking();
            locationTracker.active = false;
            locationButton.setBackgroundColor(getColor(R.color.mybackground));
            centerLocationButton.setClickable(false);
            centerLocationButton.setBackgroundColor(getColor(R.color.mybackground));
            stakeoutButton.setBackgroundColor(Color.parseColor("#99FF9800"));
            stakeoutButton.setTextColor(Color.BLACK);
            stakeoutText.setVisibility(View.GONE);
            stakeoutText.setText("");
            stakeoutInfoText.setVisibility(View.GONE);
            stakeoutInfoText.setText("");
            stakeoutOn = false;
            arrowImage.setVisibility(View.GONE);
            trackingOn = false;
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
            ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, version, requestKey).enqueue(new Callback<String>() {
                @Override
                public final void onResponse(Call<String> call, Response<String> response) {
                    boolean premium = response.body().equals("0");
                    if (premium) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("premium", false);
                        editor.putString("premiuminfo", getString(R.string.m209));
                        editor.commit();
                        billingClient = BillingClient.newBuilder(MapsActivity.this)
                                .setListener(new MapsActivityEmptyPurchaseListener())
                                .enablePendingPurchases()
                                .build();
                        stakeoutText.setVisibility(View.GONE);
                        stakeoutInfoText.setVisibility(View.GONE);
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
            if (parcelDescription != null) {
                String str5 = prefs.getString("parcel", null);
                String str6 = prefs.getString("parcel_description", null);
                String str7 = prefs.getString("points", null);
                try {
                    ApiClient.api.create(ApiClient.class).uploadBackup(str5, str6, str7).enqueue(new NoOpCallback());
                } catch (Exception e) {
                }
                progressBar.setVisibility(View.VISIBLE);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                String version = getAppVersion();
                ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, version, requestKey).enqueue(new MapsActivityPremiumCheckCallback(this, sharedPreferences));
            } else {
                showError(getString(R.string.m95));
            }
        } else {
            showMessage(getString(R.string.m304));
        }
    }

    public TextView statusView;
    public Button moreButton;

    public ArrayList<Marker> markers;

    public ArrayList<Point2> pointCache;

    public LayerManager layerManager;
    public ArrayList pendingList;
    public TextView gugikLinkText;

    /**
     * Toggles the menu buttons as a group. Only layersButton's visibility decides the direction,
     * so all ten buttons must share its state. Visibility changes only when each animation ends. A
     * tap during a running animation therefore takes the same branch again.
     */
    public void actionShow(View v) {
        if (layersButton.getVisibility() == View.GONE) {
            menuButton.setForeground(getDrawable(R.drawable.ic_baseline_reorder_24));
            menuButton.setBackgroundColor(getColor(R.color.mybackground));

            // The button becomes VISIBLE only at the end of the 150 ms animation, and alpha is set
            // back to 1.
            ViewFadeAnimator.animateAlpha(layersButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    layersButton.setVisibility(View.VISIBLE);
                    layersButton.setAlpha(1f);
                }
            });


            ViewFadeAnimator.animateAlpha(searchButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(reportButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    reportButton.setVisibility(View.VISIBLE);
                    reportButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(exitButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    exitButton.setVisibility(View.VISIBLE);
                    exitButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(moreButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    moreButton.setVisibility(View.VISIBLE);
                    moreButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(kmlButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    kmlButton.setVisibility(View.VISIBLE);
                    kmlButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(myParcelButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    myParcelButton.setVisibility(View.VISIBLE);
                    myParcelButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(streetViewButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    streetViewButton.setVisibility(View.VISIBLE);
                    streetViewButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(naviButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    naviButton.setVisibility(View.VISIBLE);
                    naviButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(stakeoutButton, 150, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stakeoutButton.setVisibility(View.VISIBLE);
                    stakeoutButton.setAlpha(1f);

                }
            });


        } else {
            // Hiding uses 450 ms. Alpha is reset to 1 after GONE, so the next show does not start
            // transparent.
            menuButton.setBackgroundColor(getColor(R.color.mybackgroundb));

            ViewFadeAnimator.animateAlpha(layersButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    layersButton.setVisibility(View.GONE);
                    layersButton.setAlpha(1f);
                }
            });


            ViewFadeAnimator.animateAlpha(searchButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    searchButton.setVisibility(View.GONE);
                    searchButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(reportButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    reportButton.setVisibility(View.GONE);
                    reportButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(exitButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    exitButton.setVisibility(View.GONE);
                    exitButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(moreButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    moreButton.setVisibility(View.GONE);
                    moreButton.setAlpha(1f);

                }
            });

            ViewFadeAnimator.animateAlpha(kmlButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    kmlButton.setVisibility(View.GONE);
                    kmlButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(myParcelButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    myParcelButton.setVisibility(View.GONE);
                    myParcelButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(streetViewButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    streetViewButton.setVisibility(View.GONE);
                    streetViewButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(naviButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    naviButton.setVisibility(View.GONE);
                    naviButton.setAlpha(1f);
                }
            });

            ViewFadeAnimator.animateAlpha(stakeoutButton, 450, 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stakeoutButton.setVisibility(View.GONE);
                    stakeoutButton.setAlpha(1f);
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

        pinMode = false;
        infoMode = false;
        areaMode = false;
        distanceMode = false;
        trackingOn = false;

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
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putBoolean("ifpush", true);
            editor.commit();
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
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putBoolean("without_nr_dz", true);
            editor.commit();
        }

        if (!prefs.contains("without descriptions")) {
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putBoolean("without descriptions", true);
            editor.commit();
        }


        if (!prefs.contains("id_type_coordin")) {
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putString("id_type_coordin", "4");
            editor.commit();
        }

        if (!prefs.contains("map_type_s")) {
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putString("map_type_s", "1");
            editor.commit();
        }

        // Search opens on every start until a "sel_dz" value exists. Its result comes back with
        // request code 1.
        if (!prefs.contains("sel_dz")) {

            startActivityForResult(new Intent(this, SearchActivity.class), 1);
        }


        databaseDir = "";

        mapType = 2;
        // centroid and lastLatLng start from the same fixed coordinates.
        centroid = new Point2(52.18146, 21.55921793);
        points = new ArrayList<>();
        pointCache = new ArrayList<>();

        // The shared LayerManager instance gets this activity's preferences.
        layerManager = LayerManager.instance;
        layerManager.preferences = prefs;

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


                        SharedPreferences.Editor editor;
                        editor = prefs.edit();
                        editor.putInt("info", 0);
                        editor.commit();
                    }
                });

        alDialog.show();
        }

        {

            // This overrides the 2 set earlier. parseInt throws NumberFormatException if the
            // stored string is not an integer; the default "1" written above applies only when the
            // key was absent.
            mapType = Integer.parseInt(prefs.getString("map_type_s", "1"));

            // From here on, databaseDir holds the app's databases directory path, ending in
            // "/".
            databaseDir = Environment.getDataDirectory() + "/data/" + getApplicationContext().getPackageName() + "/databases/";

            File cacheDir_plik = new File(getApplicationContext().getCacheDir(),"out_pliki");
            final String folder_tmp = cacheDir_plik.getAbsolutePath() + "/";

            // mkdir creates only the last path element. That is enough here because the app cache
            // directory is its parent.
            if (!new File(folder_tmp).exists()) {

                new File(folder_tmp).mkdir();
            }

            SharedPreferences.Editor editor;
            editor = prefs.edit();
            // Both paths end in "/", so a file name can be appended directly, as with the database
            // file below.
            editor.putString("database_preference", databaseDir);
            editor.putString("folder_tmp",folder_tmp);
            editor.commit();

            // mkdir creates only the "databases" element, so the package data directory must
            // already exist.
            if (!new File(databaseDir).exists()) {
                // mkdir() directory creation
                new File(databaseDir).mkdir();
            }

            final String databaseFile = databaseDir + "teryt2025_01.db";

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

        stakeoutText = findViewById(R.id.stekout);
        stakeoutInfoText = findViewById(R.id.stekoutinfo);

        distanceIcon = findViewById(R.id.disticon);
        infoIcon = findViewById(R.id.infoicon);
        areaIcon = findViewById(R.id.areacon);
        pushpinIcon = findViewById(R.id.pushpin);
        arrowImage = findViewById(R.id.arrow);
        arrowImage.setVisibility(View.GONE);

        layersButton = findViewById(R.id.buttonLayers);
        surveyorButton = findViewById(R.id.surveyour);
        searchButton = findViewById(R.id.buttonSearch);
        reportButton = findViewById(R.id.buttonRaport);
        exitButton = findViewById(R.id.buttonExit);
        moreButton = findViewById(R.id.buttonMore);
        kmlButton = findViewById(R.id.buttonKML);
        myParcelButton = findViewById(R.id.buttonMyParcel);
        streetViewButton = findViewById(R.id.buttonSV);
        naviButton = findViewById(R.id.buttonNavi);
        stakeoutButton = findViewById(R.id.search_points);

        menuButton = findViewById(R.id.reorder);
        locationButton = findViewById(R.id.local);
        logoButton = findViewById(R.id.logoencom);
        centerLocationButton = findViewById(R.id.centerlocation);
        // The location button starts non-clickable with the "searching" icon.
        centerLocationButton.setClickable(false);
        centerLocationButton.setForeground(getDrawable(R.drawable.ic_baseline_location_searching_24n));

        progressBar = findViewById(R.id.mProgress);

        // All menu buttons start visible, so the first actionShow call takes the hide branch.
        layersButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        reportButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        kmlButton.setVisibility(View.VISIBLE);
        myParcelButton.setVisibility(View.VISIBLE);
        streetViewButton.setVisibility(View.VISIBLE);
        naviButton.setVisibility(View.VISIBLE);
        stakeoutButton.setVisibility(View.VISIBLE);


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
                    .addOnCompleteListener(new NoOpCompleteListener());

        } catch (Exception e) {
        }

        try {
            if (prefs.getString("parcel", null) != null) {
                // The topic is the first four characters of the stored "parcel" value, so "12345"
                // gives "1234". A value shorter than four characters throws
                // StringIndexOutOfBoundsException, the empty catch swallows it, and no topic is
                // subscribed.
                FirebaseMessaging.getInstance().subscribeToTopic(prefs.getString("parcel", null).substring(0, 4))
                        .addOnCompleteListener(new MapsActivityCompletionListener());
            }
        } catch (Exception e) {
        }

        try {
            if (getAppVersion() != null) {
                FirebaseMessaging.getInstance().subscribeToTopic(getAppVersion())
                        .addOnCompleteListener(new MapsActivityTaskCompleteListener());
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
            if (ContextCompat.checkSelfPermission(

                    MapsActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {

                // Requesting the permission
                ActivityCompat.requestPermissions(MapsActivity.this,

                        new String[]{Manifest.permission.POST_NOTIFICATIONS},

                        3);
            }
        }

    }


    public InputStream assetStream;
    public String infoText;
    public GeoJsonLayer layer;
    public ArrayList<Marker> centerMarkers;
    public ArrayList mapObjects;
    public ArrayList addresses;
    public Circle accuracyMarker;

    public static final int dummyCode = 0;

    /**
     * Sets zoom bounds and listeners, applies the stored map type and creates the overlay lists.
     * Then it redraws the stored parcel and handles an ACTION_VIEW link that carries
     * identifyParcel.
     */
    @Override
    public final void onMapReady(final GoogleMap googleMap) {

        // Controls the map when map is ready
        map = googleMap;
        map.setMinZoomPreference(5);
        map.setMaxZoomPreference(21);
        // The layer manager gets the map here, before any zoom callback can reach updateForZoom.
        layerManager.map = map;
        map.setOnMapLongClickListener(this);

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);




        // Seeding zoom from the current camera means pans and tilts that keep the zoom never call
        // updateForZoom.
        zoom = map.getCameraPosition().zoom;
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {

                if(zoom != position.zoom) {
                    zoom = position.zoom;

                    layerManager.updateForZoom(MapsActivity.this);
                }

            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Each click branch needs its own mode flag set, the other modes clear and
                // pinMode false. If two modes are on at once, a click does nothing.
                if(infoMode && !areaMode && !pinMode && !distanceMode) {
                    if(prefs.getBoolean("addOS", false)) {

                        double[] xy = PuwgProjection.toPuwg1992(latLng.latitude, latLng.longitude);
                        // The box reaches 150 units either side of the two values returned, with
                        // index 1 first in each corner. For {500000, 250000} it becomes
                        // "249850.0,499850.0,250150.0,500150.0", since doubles concatenate with
                        // ".0".
                        String bbox = (xy[1]-150)+","+(xy[0]-150)+","+(xy[1]+150)+","+(xy[0]+150);
                        Log.e("osnowa", "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych?VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&INFO_FORMAT=text/html&LAYERS=osnowa-XY,osnowa-H&QUERY_LAYERS=osnowa-XY,osnowa-H&FORMAT=image/png&SRS=EPSG:2180&BBOX="+bbox+"&WIDTH=1024&HEIGHT=1024&X=512&Y=512&STYLES=");
                        Log.e("osnowa", "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych?VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&INFO_FORMAT=text/xml&LAYERS=osnowa-XY,osnowa-H&QUERY_LAYERS=osnowa-XY,osnowa-H&FORMAT=image/png&SRS=EPSG:2180&BBOX="+bbox+"&WIDTH=1024&HEIGHT=1024&X=512&Y=512&STYLES=");
                        // X=512,Y=512 is the centre of the 1024x1024 image, so the feature is
                        // queried at the clicked point. Only the XML request is fetched; the HTML
                        // one is just logged.
                        new PointInfoTask().execute(new String[] { "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych?VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&INFO_FORMAT=text/xml&LAYERS=osnowa-XY,osnowa-H&QUERY_LAYERS=osnowa-XY,osnowa-H&FORMAT=image/png&SRS=EPSG:2180&BBOX="+bbox+"&WIDTH=1024&HEIGHT=1024&X=512&Y=512&STYLES=" });
                    } else
                        showError(getString(R.string.z343));
                }

                if (areaMode && !pinMode && !distanceMode && !infoMode) {
                    if (map != null) {
                        // The tag holds the creation time in milliseconds. The marker is
                        // draggable, so the drag listener can move the vertex later.
                        Marker m = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark16)).title(latLng.latitude+" "+latLng.longitude).draggable(true));
                        m.setTag(System.currentTimeMillis());

                        tempMarkers.add(m);
                        // Each click appends a vertex in click order and redraws the whole polygon
                        // from the list.
                        polygonPoints.add(m.getPosition());
                        drawAreaPolygon(polygonPoints);
                    }
                }

                if (distanceMode && !areaMode && !pinMode && !infoMode) {
                    addMarkerAt(MapsActivity.this, latLng);
                }
            }
        });


        map.setOnMarkerDragListener(new MapsActivityMarkerDragListener(this));

        map.setOnMarkerClickListener(new MarkerClickListener(this));



        if (map != null) {
            try {
                // The map type is stored as a string. A non-numeric value falls to the catch and
                // gives a hybrid map. A number outside 0–4 leaves the map type, text colour and
                // logo unchanged.
                mapType = Integer.parseInt(prefs.getString("map_type_s", "1"));

                if (mapType == 0) {

                    map.setMapType(GoogleMap.MAP_TYPE_NONE);

                    gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                    logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));

                }

                if (mapType == 1) {

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                    logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));

                }

                if (mapType == 2) {

                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    gugikLinkText.setTextColor(Color.WHITE);

                    logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_encomn));


                }

                if (mapType == 3) {
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                    gugikLinkText.setTextColor(Color.WHITE);

                    logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_encomn));

                }

                if (mapType == 4) {
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                    gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));

                    logoButton.setBackground(getResources().getDrawable (R.drawable.ic_logo_lanralor));

                }

            } catch (Exception e) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                gugikLinkText.setTextColor(Color.WHITE);

                logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));


            }

        }



        // These lists are created before reloadMap, which removes from and adds to them.
        markers = new ArrayList();
        lengthMarkers = new ArrayList();
        centerMarkers = new ArrayList();
        mapObjects = new ArrayList();
        addresses = new ArrayList();
        pointCircles = new ArrayList();
        outerCircles = new ArrayList();
        innerCircles = new ArrayList();
        edgeCircles = new ArrayList();
        this.tempMarkers = new ArrayList();
        markerList = new ArrayList();
        latLngs = new ArrayList<>();

        reloadMap();


        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        // The third dot-separated segment of identifyParcel is stored as sel_dz, so "a.b.c" gives
        // "c". A value with fewer than three segments is no parcel identifier.
        if  ( Intent.ACTION_VIEW.equals(action ) && data != null ) {
            String identifyParcel = data.getQueryParameter("identifyParcel");

            if (identifyParcel != null) {
                identifyParcel = identifyParcel.trim();
                SharedPreferences.Editor e = prefs.edit();
                String[] parts = identifyParcel.split("\\.");
                if (parts.length < 3) {
                    showMessage(getString(R.string.m440));
                    return;
                }
                String parcelNumber = parts[2];

                e.putString("sel_dz", parcelNumber);

                e.putString("parcel", identifyParcel);

                // commit writes synchronously, so both values are stored before loadParcel runs.
                e.commit();

                loadParcel(identifyParcel);
            }

        }



    }

    /**
     * Clears overlays and redraws the parcel from the "points" preference. With no points it
     * recentres the map and resets every stored parcel value to empty or zero. Afterwards it loads
     * any GeoJSON or KML asset.
     */
    public final void reloadMap() {

        // Clears the map overlays and redraws the stored parcel

        if(prefs.getString("parcel", null) != null) {
            // The action button is shown only for parcel ids with one of these three prefixes. It
            // keeps its state when no parcel is stored.
            if (prefs.getString("parcel", null).trim().startsWith("1206")
            || prefs.getString("parcel", null).trim().startsWith("1261")
            || prefs.getString("parcel", null).trim().startsWith("1219")) {
                surveyorButton.setVisibility(View.VISIBLE);
            } else
                surveyorButton.setVisibility(View.GONE);
        }

        try {
            if (map != null) {
                // map.clear drops every overlay. The loops below also empty the tracking lists so
                // they hold no removed objects. Each list is emptied only when its matching "last"
                // field is non-null.
                map.clear();
            }
            statusView.setVisibility(View.GONE);


            if (this.lastCircle != null) {

                for (Iterator<Circle> iterator = pointCircles.iterator(); iterator.hasNext();) {
                    Circle c = iterator.next();
                    c.remove();
                }
                pointCircles.clear();
            }

            if (this.parcelMarker != null) {

                for (Iterator<Marker> iterator = markers.iterator(); iterator.hasNext();) {
                    Marker m = iterator.next();
                    m.remove();
                }
                markers.clear();
            }


            if (this.endMarker != null) {

                for (Iterator<Marker> iterator = lengthMarkers.iterator(); iterator.hasNext();) {
                    Marker m = iterator.next();
                    m.remove();
                }
                lengthMarkers.clear();
            }


            if (this.lastMarker != null) {

                for (Iterator<Marker> iterator = centerMarkers.iterator(); iterator.hasNext();) {
                    Marker m = iterator.next();

                    m.remove();
                }
                centerMarkers.clear();
            }
        } catch(Exception e){


        }

        // "points" is a JSON array of strings shaped "x;lat;lng", and field 0 is ignored.
        // "7;52.1;21.5" becomes LatLng(52.1, 21.5). Blank text takes the reset branch; a missing
        // key takes the outer else.
        if(prefs.getString("points",null) !=null) {

            String check = prefs.getString("points", null).trim();

            if (check.length() >0) {

                latLngs.clear();
                try {
                    String json = prefs.getString("points", null);
                    JSONArray jsonArr = new JSONArray(json);

                    for (int i = 0; i < jsonArr.length(); i++) {

                        String[] parts = jsonArr.get(i).toString().split(";");

                        latLngs.add(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));

                        lastLatLng = new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));

                        if(map != null ) {
                        // Each vertex gets a clickable 0.4 m circle so the circle listener can
                        // snap new points onto existing vertices.
                        lastCircle = map.addCircle(new CircleOptions()
                                .center(lastLatLng)
                                .radius(0.4)
                                .strokeWidth(1)
                                .zIndex(20f)
                                .strokeColor(Color.RED)
                                .fillColor(Color.argb(128, 255, 0, 0))
                                .clickable(true));
                        pointCircles.add(lastCircle);

                        }

                    }


                    // In areaMode a tapped vertex circle is appended to polygonPoints. In
                    // distanceMode its centre goes to addMarkerAt.
                    map.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {

                        public void onCircleClick(Circle circle) {

                            if (areaMode) {

                                showError(getString(R.string.z290));

                                if(map != null) {
                                    accuracyMarker = map.addCircle(new CircleOptions()
                                            .center(circle.getCenter())
                                            .radius(0.4)
                                            .strokeWidth(3)
                                            .zIndex(20f)
                                            .strokeColor(Color.RED)
                                            .clickable(true));


                                    centerCircle = map.addCircle(new CircleOptions()
                                            .center(circle.getCenter())
                                            .radius(1)
                                            .strokeWidth(3)
                                            .zIndex(20f)
                                            .strokeColor(Color.RED)

                                                    .clickable(true));
                                    innerCircles.add(centerCircle);
                                    outerCircles.add(accuracyMarker);
                                    polygonPoints.add(centerCircle.getCenter());
                                }

                                // A polygon needs at least three points. The previous area polygon
                                // is removed so only one stays on the map.
                                if (polygonPoints.size() > 2) {

                                    if (areaPolygon != null) {
                                        areaPolygon.remove();
                                    }

                                    if (map != null) {
                                        areaPolygon = map.addPolygon(new PolygonOptions()
                                                .addAll(polygonPoints)
                                                .fillColor(Color.argb(51, 255, 0, 0))
                                                .zIndex(20f)
                                                .clickable(false)
                                                .geodesic(true)
                                                .strokeColor(Color.YELLOW)
                                                .strokeWidth(3));
                                    }

                                    stakeoutInfoText.setVisibility(View.GONE);
                                    stakeoutText.setVisibility(View.VISIBLE);

                                    stakeoutText.setText(computeArea(polygonPoints));

                                }

                            } else if (distanceMode) {

                                showError(getString(R.string.z290));

                                addMarkerAt(MapsActivity.this, circle.getCenter());
                            }
                        }

                    });


                } catch (JSONException ex) {

                    ex.printStackTrace();
                }


                centroid = computeCentroid(latLngs);
                requestAddress(centroid.getPoint_b(), centroid.getPoint_l());

                if (centroid != null) {

                    // When "without_nr_dz" is true, the sel_dz text is drawn at the centroid.
                    if(prefs.getBoolean("without_nr_dz", false)) {
                        try {
                            if (map != null) {
                                parcelMarker = map.addMarker(new MarkerOptions().zIndex(20f).position(new LatLng(centroid.getPoint_b(), centroid.getPoint_l())).icon(createTextBitmap(prefs.getString("sel_dz", "").trim(), "#ff0000")));
                                markers.add(parcelMarker);
                            }
                        } catch (Exception ex) {

                        }

                    }



                    zoomToLocation(centroid.getPoint_b(), centroid.getPoint_l());
                    requestFeatureInfo(centroid.getPoint_b(), centroid.getPoint_l());


                    try {

                        if (polygon != null) {
                            polygon.remove();
                        }

                        if(map != null) {

                            // zIndex 30 keeps the parcel outline above the vertex circles and area
                            // polygon at 20.
                            polygon = map.addPolygon(new PolygonOptions()
                                    .addAll(latLngs)
                                    .fillColor(Color.argb(51, 255, 0, 0))

                                    .zIndex(30f)
                                    .clickable(false)
                                    .geodesic(true)
                                    .strokeColor(Color.RED)
                                    .strokeWidth(3));


                        }



                    } catch (Exception e) {

                    }


                    updateAreaLabel();


                    // Elevations load only when this flag is true.
                    if (prefs.getBoolean("without elevation", false))
                        loadElevations(latLngs);

                    addBoundaryMarkers(latLngs);




                    if (prefs.getBoolean("without descriptions", false)) {

                        // Labels the edges between consecutive vertices. Stopping at size-1 leaves
                        // last→first unlabelled unless the stored ring repeats its first point.
                        // The midpoint is a plain lat/lng average. A distance of 12.3456 m shows
                        // as "12.35 m".
                        for (int i = 0; i < latLngs.size() - 1; i++) {
                            float[] results = new float[1];
                            Location.distanceBetween(latLngs.get(i).latitude, latLngs.get(i).longitude,
                                    latLngs.get(i+1).latitude, latLngs.get(i+1).longitude,
                                    results);

                            // we can find the middle point of two new location objects, and set the markers on GoogleMap at
                            // this position using MarkerOptions as follows:
                            double middleLat = (latLngs.get(i).latitude + latLngs.get(i+1).latitude)/2 ;
                            double middleLong = (latLngs.get(i).longitude + latLngs.get(i+1).longitude)/2 ;


                            endMarker = map.addMarker(new MarkerOptions()
                                    .position(new LatLng(middleLat, middleLong))
                                    .icon(createLabelIcon("" + twoDecimalFormat.format(results[0]) + " m")));
                            lengthMarkers.add(endMarker);
                        }

                    }


                    // The area label needs "without_parcel_area" and "premium" true and
                    // "without_nr_dz" false. It never shares the centroid with the number label
                    // above.
                    if(prefs.getBoolean("without_parcel_area", false)){
                        if(!prefs.getBoolean("without_nr_dz", false)) {
                            if (prefs.getBoolean("premium", false)) {

                                try {
                                    if (map != null) {

                                        parcelMarker = map.addMarker(new MarkerOptions()

                                                .position(new LatLng(centroid.getPoint_b(), centroid.getPoint_l()))
                                                .icon(createTextBitmap(areaDescription, "#ff0000")));

                                        markers.add(parcelMarker);

                                    }

                            } catch(Exception ex){

                            }
                            }
                        }
                    }
                    map.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {

                        public void onPolygonClick(Polygon poly) {


                            Intent mpzp = new Intent(MapsActivity.this, MpzpActivity.class);

                            // putExtra with a Point2 compiles only if Point2 is Parcelable or
                            // Serializable.
                            mpzp.putExtra("centroid", centroid);

                            startActivity(mpzp);

                        }
                    });




                } else {


                    showMessage(getString(R.string.m462) + prefs.getString("parcel", null));

                }

            }
            else {
                // With blank points, every stored parcel key is reset, so later reads see no
                // selected parcel.
                zoomToLocation(52.18146, 21.55921793);
                SharedPreferences.Editor e = prefs.edit();

                e.putString("parcel", "");
                e.putString("sel_dz", "");
                e.putString("points", "");
                e.putFloat("minB", 0.0f);
                e.putFloat("minL", 0.0f);
                e.putFloat("minH", 0.0f);
                e.putFloat("maxB", 0.0f);
                e.putFloat("maxL", 0.0f);
                e.putFloat("maxH", 0.0f);
                e.putFloat("deltaH", 0.0f);
                e.putFloat("spadek", 0.0f);

                e.putFloat("centroidB", 0.0f);
                e.putFloat("centroidL", 0.0f);
                e.commit();
            }
        }

        else {

            // Same reset when the "points" key is absent.
            zoomToLocation(52.18146, 21.55921793);

            SharedPreferences.Editor e = prefs.edit();

            e.putString("parcel", "");
            e.putString("sel_dz", "");
            e.putString("points", "");
            e.putFloat("minB", 0.0f);
            e.putFloat("minL", 0.0f);
            e.putFloat("minH", 0.0f);
            e.putFloat("maxB", 0.0f);
            e.putFloat("maxL", 0.0f);
            e.putFloat("maxH", 0.0f);
            e.putFloat("deltaH", 0.0f);
            e.putFloat("spadek", 0.0f);
            e.putFloat("centroidB", 0.0f);
            e.putFloat("centroidL", 0.0f);
            e.commit();

        }



        // latLngs may be empty here when no points were stored.
        if(prefs.getBoolean("with_terrain_ordinates", false)) {

            buildHeightGrid(latLngs);

        }



        //KML Google Map

        try{
        // contentType picks the parser. It is compared without a null check, so a null type
        // reaches the outer catch.
        if (assetStream != null) {


            if (contentType.equals("application/octet-stream")) {


                // The whole stream is read into memory in 8 KB chunks and decoded as UTF-8 before
                // JSON parsing.
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = assetStream.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }

                String jsonString = result.toString("UTF-8");


                JSONObject geoJsonData = new JSONObject(jsonString);
                geoJsonLayer = new GeoJsonLayer(map, geoJsonData);
                geoJsonLayer.addLayerToMap();

                geoJsonLayer.setOnFeatureClickListener(new Layer.OnFeatureClickListener() {

                    @Override
                    public void onFeatureClick(Feature feature) {
                        showError(feature.getProperty("name"));
                    }
                });

            }

            // KML is parsed straight from the stream. The two checks are independent and at most
            // one matches.
            if(contentType.equals("application/vnd.google-earth.kml+xml") ) {



                // Add KML layer to map
                kmlLayer = new KmlLayer(map, assetStream, this);
                kmlLayer.addLayerToMap();


                kmlLayer.setOnFeatureClickListener(new Layer.OnFeatureClickListener() {


                    @Override
                    public void onFeatureClick(Feature feature) {

                        showError( feature.getProperty("name"));

                    }
                });
            }


    }
    }catch(Exception ex){
        // Any read or parse failure for either format ends here and shows the exception text.
        showError("Błąd " + ex);

    }


    }
    /**
     * Only one task of each kind runs at a time, because starting a new one cancels the previous
     * one with interruption.
     */
    public AsyncTask<String, Void, String> parcelTask;

    public ArrayList selectedPoints;

    public Marker distanceMarker;

    /**
     * Exactly two points draw the line and a distance label. Fewer points remove the current line.
     * More than two remove every marker in markerList and empty the caller's list, so the next tap
     * starts a new pair.
     */
    public final void updateRoute(ArrayList arrayList) {
        if (arrayList.size() == 2) {
            this.routeOptions = new PolylineOptions().add(((LatLng) arrayList.get(0))).add(((LatLng) arrayList.get(1)));
            // Setting 4 is the default. An unparsable stored value is rewritten to "4" so later
            // equals() checks match branch 4.
            int coordinateType = 4;
            try {
                coordinateType = Integer.parseInt(this.prefs.getString("id_type_coordin", "4"));
            } catch (Exception e) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("id_type_coordin", "4");
                edit.commit();
            }
            double startLat = ((LatLng) arrayList.get(0)).latitude;
            double startLon = ((LatLng) arrayList.get(0)).longitude;
            double endLat = ((LatLng) arrayList.get(1)).latitude;
            double endLon = ((LatLng) arrayList.get(1)).longitude;
            try {
                double[] firstHeight = {0.0d};
                double[] secondHeight = {0.0d};
                // Only the first point is sent for the height query. Exceptions here come from
                // building or enqueuing the request, not from the response.
                double[] startXY = PuwgProjection.toPuwg1992(startLat, startLon);
                double startX = startXY[0];
                double startY = startXY[1];
                GeoService.retrofit.create(GeoService.class).call("GetHByXY", startX, startY)
                        .enqueue(new ElevationMarkerCallback(this, firstHeight, endLat, endLon, secondHeight, startLat, startLon));
            } catch (Exception e) {
                showError("Usługa GUGIK chwilowo niesostępna");
            }
            String label = buildDistanceLabel(
                    ((LatLng) arrayList.get(0)).latitude,
                    ((LatLng) arrayList.get(0)).longitude,
                    ((LatLng) arrayList.get(1)).latitude,
                    ((LatLng) arrayList.get(1)).longitude,
                    coordinateType,
                    ""
            );
            // The label sits at the plain lat/lon average of the endpoints. For example, (52.0,
            // 21.0) and (52.2, 21.4) give (52.1, 21.2).
            this.distanceMarker = this.map.addMarker(new MarkerOptions().position(new LatLng((((LatLng) arrayList.get(0)).latitude + ((LatLng) arrayList.get(1)).latitude) / 2.0d, (((LatLng) arrayList.get(0)).longitude + ((LatLng) arrayList.get(1)).longitude) / 2.0d)).icon(createOrangeLabelIcon(label)));
            // The zIndex of 30 keeps the line above the circles drawn at 20 in loadElevations.
            this.routeOptions.color(Color.parseColor("#0d3e84")).width(15.0f).zIndex(30.0f);
            this.routeLine = this.map.addPolyline(this.routeOptions);
        }
        // distanceMarker is assigned just before routeLine, so a non-null routeLine means the
        // marker exists.
        if (arrayList.size() < 2) {
            showError(getString(R.string.z291));
            if (this.routeLine != null) {
                this.routeLine.remove();
                this.distanceMarker.remove();
            }
        }
        if (arrayList.size() > 2) {
            showError(getString(R.string.z292));
            Iterator<Marker> it = this.markerList.iterator();
            while (it.hasNext()) {
                Marker next = it.next();
                next.remove();
            }
            arrayList.clear();
            if (this.routeLine != null) {
                this.routeLine.remove();
                this.distanceMarker.remove();
            }
        }
    }

    /**
     * This throws NullPointerException when the tag is absent or has no child node, because
     * item(0) then returns null.
     */
    public static String getXmlTagValue(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * A lookup runs only while "without address" is true; otherwise the address list is just
     * cleared. The WKT point lists b before l.
     */
    public final void requestAddress(double l, double b) {
        if (prefs.getBoolean("without address", false)) {
            String url = "https://services.gugik.gov.pl/uug/?request=GetAddressReverse&location=POINT("+ b + " " + l + ")&srid=4326&radius=400&limit=150";
            if (this.addressTask == null) {
                this.addressTask = new NearbyResultsTask().execute(url);
            } else {
                this.addressTask.cancel(true);
                this.addressTask = new NearbyResultsTask().execute(url);
            }
        } else {
            addresses.clear();
        }
    }

    /**
     * Both BBOX corners are the same point, and WIDTH, HEIGHT, X and Y are 1, so the query asks
     * only about features at that point. If an exception occurs, featureInfoTask keeps the
     * previous task.
     */
    public final void requestFeatureInfo(double l, double b) {
        try {
            double[] bl = PuwgProjection.toPuwg1992(l, b);
            String url = "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaEwidencjiGruntow?"
                + "VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&LAYERS=dzialki,numery_dzialek,budynki&" +
                "QUERY_LAYERS=dzialki,numery_dzialek,budynki&SRS=EPSG:2180&WIDTH=1&HEIGHT=1&X=1&Y=1&TRANSPARENT=TRUE&" +
                "FORMAT=image/png&BBOX=" + bl[1] + "," + bl[0] + "," + bl[1] + "," + bl[0];
            AsyncTask<String, Void, String> task;
            if (this.featureInfoTask == null) {
                task = new ParcelDescriptionTask().execute(url);
            } else {
                this.featureInfoTask.cancel(true);
                task = new ParcelDescriptionTask().execute(url);
            }
            this.featureInfoTask = task;
        } catch (Exception ignored) {}
    }

    /**
     * Each vertex gets its own height request and the responses can arrive in any order, so every
     * response re-sorts routeList and recomputes the extremes from scratch. The catch below only
     * sees exceptions thrown while building or enqueuing requests. When that happens it resets all
     * stored parcel values to empty strings and zeros.
     */
    public final void loadElevations(List<LatLng> latLngs) {
        try {
            routeList.clear();
            pointCache.clear();
            for (int i = 0; i < latLngs.size(); i++) {
                double lat = latLngs.get(i).latitude;
                double lon = latLngs.get(i).longitude;
                double[] bl = PuwgProjection.toPuwg1992(lat, lon);
                double b = bl[0];
                double l = bl[1];
                // The loop index is captured so each point keeps its vertex position even when
                // responses come back out of order.
                final int index = i;
                GeoService.retrofit.create(GeoService.class).call("GetHByXY", b, l).enqueue(new Callback<String>() {
                    @Override public void onResponse(Call<String> call, Response<String> resp) {
                        double ellH;
                        // An unparsable body drops the whole response, so that vertex gets no
                        // marker, circle or entry.
                        try { ellH = Double.parseDouble(resp.body()); } catch (Exception ignored) { return; }
                        try {
                            if (map != null) {
                                lastMarker = map.addMarker(new MarkerOptions()
                                        .position(new LatLng(lat, lon))
                                        .anchor(0f, 1.5f)
                                        .icon(createRedLabel(oneDecimalFormat.format(ellH))));
                                centerMarkers.add(lastMarker);
                            }
                            if (map != null) {
                                lastCircle = map.addCircle(new CircleOptions()
                                        .center(new LatLng(lat, lon))
                                        .radius(0.2)
                                        .strokeWidth(1f)
                                        .zIndex(20)
                                        .strokeColor(Color.parseColor("#800000"))
                                        .fillColor(Color.parseColor("#800000"))
                                        .clickable(false));
                                pointCircles.add(lastCircle);
                            }
                            // The setting is read again on each response. Values 0..3 go through
                            // PuwgProjection.toPuwg2000 with 15, 18, 21 or 24, and value 4 goes
                            // through PuwgProjection.toPuwg1992. Any other value adds nothing to
                            // pointCache, and pointCache is filled in arrival order.
                            if (prefs.getString("id_type_coordin", "4").equals("0")) {
                                double[] xy = PuwgProjection.toPuwg2000(15, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("1")) {
                                double[] xy = PuwgProjection.toPuwg2000(18, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("2")) {
                                double[] xy = PuwgProjection.toPuwg2000(21, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("3")) {
                                double[] xy = PuwgProjection.toPuwg2000(24, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("4")) {
                                double[] xy = PuwgProjection.toPuwg1992(lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                        } catch (Exception ignored) {}
                        try {
                            Point p = new Point();
                            p.setI(index);
                            p.setB(lat);
                            p.setL(lon);
                            p.setZKro(ellH);
                            routeList.add(p);
                            // The code treats the first entry as the lowest H and the last as the
                            // highest. Both are taken from the same sorted list.
                            Collections.sort(routeList, new PointZComparator());
                            float[] res = new float[1];
                            double minLat = ((Point) routeList.get(0)).getB();
                            double minLon = ((Point) routeList.get(0)).getL();
                            double maxLat = ((Point) routeList.get(routeList.size() - 1)).getB();
                            double maxLon = ((Point) routeList.get(routeList.size() - 1)).getL();
                            // This measures the straight distance between the two extreme points,
                            // not the length along the route. With only one response both ends are
                            // the same point, so the distance is 0.
                            Location.distanceBetween(minLat, minLon, maxLat, maxLon, res);
                            double deltaH = Math.abs(((Point) routeList.get(routeList.size() - 1)).getZKro()
                                    - ((Point) routeList.get(0)).getZKro());
                            // The slope is the height difference over that distance, in percent. A
                            // 3 m rise over 150 m gives 2.0. A zero distance yields 0 instead of
                            // dividing by zero.
                            double spadek = res[0] > 0.0f ? (deltaH / res[0]) * 100.0f : 0.0;
                            // The status text is shown only with the premium flag. The values
                            // below are stored either way.
                            if (prefs.getBoolean("premium", false)) {
                                statusView.setVisibility(View.VISIBLE);
                                statusView.setText("Min. H= " + ((Point) routeList.get(0)).getZKro()
                                        + ", Maks. H= " + ((Point) routeList.get(routeList.size() - 1)).getZKro()
                                        + ",\nMaks. DH= " + twoDecimalFormat.format(deltaH)
                                        + getString(R.string.m156)
                                        + oneDecimalFormat.format(spadek) + "%");
                            }
                            SharedPreferences.Editor ed = prefs.edit();
                            // A float keeps about 7 significant digits, so a latitude near 52 is
                            // stored to roughly 4e-6 degree.
                            ed.putFloat("minB", (float) ((Point) routeList.get(0)).getB());
                            ed.putFloat("minL", (float) ((Point) routeList.get(0)).getL());
                            ed.putFloat("minH", (float) ((Point) routeList.get(0)).getZKro());
                            ed.putFloat("maxB", (float) ((Point) routeList.get(routeList.size() - 1)).getB());
                            ed.putFloat("maxL", (float) ((Point) routeList.get(routeList.size() - 1)).getL());
                            ed.putFloat("maxH", (float) ((Point) routeList.get(routeList.size() - 1)).getZKro());
                            ed.putFloat("deltaH", (float) deltaH);
                            ed.putFloat("spadek", (float) spadek);
                            ed.commit();
                        } catch (Exception ignored) {}
                    }
                    @Override public void onFailure(Call<String> call, Throwable t) {}
                });
            }
        } catch (Exception e) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("parcel", "");
            ed.putString("sel_dz", "");
            ed.putString("points", "");
            ed.putFloat("minB", 0.0f);
            ed.putFloat("minL", 0.0f);
            ed.putFloat("minH", 0.0f);
            ed.putFloat("maxB", 0.0f);
            ed.putFloat("maxL", 0.0f);
            ed.putFloat("maxH", 0.0f);
            ed.putFloat("deltaH", 0.0f);
            ed.putFloat("spadek", 0.0f);
            ed.putFloat("centroidB", 0.0f);
            ed.putFloat("centroidL", 0.0f);
            ed.commit();
        }
    }

    /**
     * This sorts the caller's list in place, twice, so the list is left ordered by longitude
     * rather than by vertex. An empty list leaves every bound at 0.
     */
    public final void updateBounds(List<LatLng> ll) {
        double minLat = 0.0, minLon = 0.0, maxLat = 0.0, maxLon = 0.0;
        if (ll.size() > 0) {
            Collections.sort(ll, new LatitudeComparator());
            // Each side is padded by 0.0008 degree. For example, latitudes 52.1000 to 52.1050
            // become 52.0992 to 52.1058.
            minLat = ll.get(0).latitude - 0.0008;
            maxLat = ll.get(ll.size() - 1).latitude + 0.0008;
            Collections.sort(ll, new LongitudeComparator());
            minLon = ll.get(0).longitude - 0.0008;
            maxLon = ll.get(ll.size() - 1).longitude + 0.0008;
        }
        double minCoord1 = 0.0, minCoord2 = 0.0, maxCoord1 = 0.0, maxCoord2 = 0.0;
        // These values are used only when id_type_coordin is outside 0..4. In that case epsgCode
        // also keeps whatever value it had before.
        double[] e21min = PuwgProjection.toPuwg2000(21, minLat, minLon);
        minCoord1 = e21min[0]; minCoord2 = e21min[1];
        double[] e21max = PuwgProjection.toPuwg2000(21, maxLat, maxLon);
        maxCoord1 = e21max[0]; maxCoord2 = e21max[1];
        if (prefs.getString("id_type_coordin", "4").equals("0")) {
            double[] r = PuwgProjection.toPuwg2000(15, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = PuwgProjection.toPuwg2000(15, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2176";
        }
        if (prefs.getString("id_type_coordin", "4").equals("1")) {
            double[] r = PuwgProjection.toPuwg2000(18, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = PuwgProjection.toPuwg2000(18, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2177";
        }
        if (prefs.getString("id_type_coordin", "4").equals("2")) {
            double[] r = PuwgProjection.toPuwg2000(21, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = PuwgProjection.toPuwg2000(21, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2178";
        }
        if (prefs.getString("id_type_coordin", "4").equals("3")) {
            double[] r = PuwgProjection.toPuwg2000(24, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = PuwgProjection.toPuwg2000(24, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2179";
        }
        if (prefs.getString("id_type_coordin", "4").equals("4")) {
            double[] r = PuwgProjection.toPuwg1992(minLat, minLon);
            // For setting 4 the components are assigned the other way round, so bboxString still
            // lists the PuwgProjection.toPuwg1992 result in its own order.
            minCoord2 = r[0]; minCoord1 = r[1];
            double[] r2 = PuwgProjection.toPuwg1992(maxLat, maxLon);
            maxCoord2 = r2[0]; maxCoord1 = r2[1];
            epsgCode = "EPSG:2180";
        }
        bboxString = minCoord2 + "," + minCoord1 + "," + maxCoord2 + "," + maxCoord1;
        // These are the absolute extents, truncated toward zero, so an extent of 123.9 gives 123.
        gridCols = (int) Math.abs(maxCoord2 - minCoord2);
        gridRows = (int) Math.abs(maxCoord1 - minCoord1);
    }

    /**
     * This clears the area and status display before the new parcel geometry is requested.
     */
    public final void loadParcel(String teryt) {
        this.statusView.setVisibility(View.GONE);
        this.areaText.setText(null);
        String url = "https://uldk.gugik.gov.pl/?request=GetParcelById&id=" + teryt + "&result=geom_wkt&srid=4326";
        AsyncTask<String, Void, String> task;
        if (this.parcelTask == null) {
            task = new ParcelBoundaryTask().execute(url);
        } else {
            this.parcelTask.cancel(true);
            task = new ParcelBoundaryTask().execute(url);
        }
        this.parcelTask = task;
    }

    /**
     * This first takes the plain mean of the vertices, so a ring that repeats its first vertex
     * counts that vertex twice. It returns null for an empty list or when
     * PlaneGeometry.lineCrossing yields nothing for every consecutive vertex pair. On success the
     * result is also stored as centroidB and centroidL.
     */
    public final Point2 computeCentroid(List<LatLng> vertices) {
        Point2 value = new Point2(0.0d, 0.0d);
        if (vertices.size() > 0) {
            ArrayList crossings = new ArrayList(1);
            for (int i = 0; i < vertices.size(); i++) {
                value.setPoint_b(value.getPoint_b() + vertices.get(i).latitude);
                value.setPoint_l(value.getPoint_l() + vertices.get(i).longitude);
            }
            value.setPoint_b(value.getPoint_b() / vertices.size());
            value.setPoint_l(value.getPoint_l() / vertices.size());
            // Intersect the parallel through the mean point with the polygon edges
            Point2 center = new Point2(value.getPoint_b(), value.getPoint_l());
            Point2 rayEnd = new Point2(value.getPoint_b(), 0.0d);
            for (int edge = 0; edge < vertices.size() - 1; edge++) {
                LatLng latLng = vertices.get(edge);
                int next = edge + 1;
                LatLng nextLatLng = vertices.get(next);
                Point2 edgeStart = new Point2(latLng.latitude, latLng.longitude);
                Point2 edgeEnd = new Point2(nextLatLng.latitude, nextLatLng.longitude);
                if (PlaneGeometry.lineCrossing(center, rayEnd, edgeStart, edgeEnd) != null) {
                    crossings.add(PlaneGeometry.lineCrossing(center, rayEnd, edgeStart, edgeEnd));
                }
            }
            if (crossings.size() > 0) {
                Collections.sort(crossings, new PointYComparator());
                // The result is the midpoint of the first two collected points after sorting with
                // PointYComparator.
                value.setPoint_b((((Point2) crossings.get(0)).getPoint_x() + ((Point2) crossings.get(1)).getPoint_x()) / 2.0d);
                value.setPoint_l((((Point2) crossings.get(0)).getPoint_y() + ((Point2) crossings.get(1)).getPoint_y()) / 2.0d);
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putFloat("centroidB", (float) ((((Point2) crossings.get(0)).getPoint_x() + ((Point2) crossings.get(1)).getPoint_x()) / 2.0d));
                edit.putFloat("centroidL", (float) ((((Point2) crossings.get(0)).getPoint_y() + ((Point2) crossings.get(1)).getPoint_y()) / 2.0d));
                edit.commit();
                return value;
            }
        }
        return null;
    }

    /**
     * This returns "" when the package lookup fails.
     */
    public final String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * This also returns true while a connection is still being set up.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * If the preference is on while magnifier is null, the magnifier::update reference throws.
     * The measured sizes are 0 before layout, so the magnifier centres on the map view only after
     * it has been measured.
     */
    public final void updateMagnifier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (this.prefs.getBoolean("magnifier", true)) {
                findViewById(R.id.map).post(this.magnifier::update);
                MagnifierHelper.show(this.magnifier, findViewById(R.id.map).getMeasuredWidth() / 2.0f, findViewById(R.id.map).getMeasuredHeight() / 2.0f, findViewById(R.id.map).getMeasuredWidth() / 2.0f);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.magnifier != null) {
                this.magnifier.dismiss();
            }
        }
    }

    /**
     * Settings 0..3 use PuwgProjection.toPuwg2000 with 15, 18, 21 or 24, and setting 4 uses
     * PuwgProjection.toPuwg1992. Any other value returns "". For example, a distance of 12.3456
     * gives "D=12.35m" plus the suffix.
     */
    public final String buildDistanceLabel(double startLat, double startLon, double endLat, double endLon, int typeCoordIndex, String suffix) {
        NumberFormat fmt = twoDecimalFormat;
        String result = "";
        if (typeCoordIndex == 0) {
            double[] p1 = PuwgProjection.toPuwg2000(15, startLat, startLon);
            double[] p2 = PuwgProjection.toPuwg2000(15, endLat, endLon);
            result = "D=" + fmt.format(PlaneGeometry.distance(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 1) {
            double[] p1 = PuwgProjection.toPuwg2000(18, startLat, startLon);
            double[] p2 = PuwgProjection.toPuwg2000(18, endLat, endLon);
            result = "D=" + fmt.format(PlaneGeometry.distance(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 2) {
            double[] p1 = PuwgProjection.toPuwg2000(21, startLat, startLon);
            double[] p2 = PuwgProjection.toPuwg2000(21, endLat, endLon);
            result = "D=" + fmt.format(PlaneGeometry.distance(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 3) {
            double[] p1 = PuwgProjection.toPuwg2000(24, startLat, startLon);
            double[] p2 = PuwgProjection.toPuwg2000(24, endLat, endLon);
            result = "D=" + fmt.format(PlaneGeometry.distance(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 4) {
            double[] p1 = PuwgProjection.toPuwg1992(startLat, startLon);
            double[] p2 = PuwgProjection.toPuwg1992(endLat, endLon);
            result = "D=" + fmt.format(PlaneGeometry.distance(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        return result;
    }

    public GoogleMap mMap;
    public Marker pinMarker;

    /**
     * Rebuilds the area label from the "points" entry in the preferences. Any parse or calculation
     * failure is swallowed, so areaDescription keeps its previous value. The text is shown only
     * when "premium" is true; otherwise the label stays cleared.
     */
    public final void updateAreaLabel(){
        areaText.setText(null);
        try{
            ArrayList<Point2> planePoints=new ArrayList<>();
            if(prefs.getString("points",null)!=null){
                // 0 to 3 call PuwgProjection.toPuwg2000 with 15, 18, 21 or 24, and 4 (the default)
                // calls PuwgProjection.toPuwg1992. Any other value converts no points, so
                // PlaneGeometry.signedArea gets an empty list.
                int coordinateType=Integer.parseInt(prefs.getString("id_type_coordin","4"));
                try {
                    JSONArray pointsArray = new JSONArray(prefs.getString("points",null));
                    // The last entry of the stored array is never converted, because the loop
                    // stops one short of length().
                    for(int i=0;i<pointsArray.length()-1;i++){
                        // Each entry is expected as "nr;lat;lon", the same form computeArea
                        // writes. Index 1 is latitude and index 2 is longitude, and a shorter
                        // entry throws and lands in the outer catch.
                        String[] split=pointsArray.get(i).toString().split(";");
                        if(coordinateType==0) {
                            double[] b=PuwgProjection.toPuwg2000(15,Double.parseDouble(split[1]),Double.parseDouble(split[2]));
                            planePoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(coordinateType==1) {
                            double[] b=PuwgProjection.toPuwg2000(18,Double.parseDouble(split[1]),Double.parseDouble(split[2]));
                            planePoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(coordinateType==2) {
                            double[] b=PuwgProjection.toPuwg2000(21,Double.parseDouble(split[1]),Double.parseDouble(split[2]));
                            planePoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(coordinateType==3) {
                            double[] b=PuwgProjection.toPuwg2000(24,Double.parseDouble(split[1]), Double.parseDouble(split[2]));
                            planePoints.add(new Point2(i+1,Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                        if(coordinateType==4) {
                            double[] b=PuwgProjection.toPuwg1992(Double.parseDouble(split[1]), Double.parseDouble(split[2]));
                            planePoints.add(new Point2(i + 1, Double.parseDouble(split[1]), Double.parseDouble(split[2]), b[0], b[1]));
                        }
                    }
                }catch (JSONException jsonEx) {
                    // Only this error is reported. The area below is still computed from whatever
                    // points were converted before the bad entry.
                    this.showError("Błąd 101");
                }
            }
            // A non-numeric "id_type_coordin" throws here and is silently ignored by the outer
            // catch.
            double signedArea=PlaneGeometry.signedArea(Integer.parseInt(prefs.getString("id_type_coordin","4")),planePoints);
            // The absolute value is divided by 10000 and treated as hectares. For example,
            // signedArea = -123456.7 gives 12.34567.
            double hectares=Math.abs(signedArea)/10000;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("sel_dz_pow_obl",(float)hectares);
            // commit() writes synchronously, so the stored area is current before the label is
            // built.
            editor.commit();
            // split the area in hectares into ha, ar and m2
            int s_ha=(int)hectares;
            // Continuing the example, 12.34567 gives s_ha = 12, s_ar = 34, and s_m2 =
            // (int)(123456.7 - 120000 - 3400) = 56, which reads "12 ha 34 ar 56 m2".
            int s_ar=(int)((hectares*100)-(s_ha*100));
            int s_m2=(int)((hectares*10000)-(s_ha*10000)-(s_ar*100));
            if(s_ha>0){
                areaDescription ="\n"+s_ha + " ha "+s_ar+" ar "+s_m2+" m2";
            }
            // For a non-negative area exactly one of the three branches matches. The
            // non-short-circuit & is harmless here because both sides are plain int comparisons.
            if(s_ha==0 & s_ar>0) {
                areaDescription ="\n"+s_ar+" ar "+s_m2+" m2";
            }
            if(s_ha==0 & s_ar==0){
                areaDescription ="\n"+s_m2+" m2";
            }
        }catch (Exception e){
        }
        if(prefs.getBoolean("premium",false)) {
            areaText.setVisibility(View.VISIBLE);
            areaText.setText(this.getString(R.string.m96)+areaDescription);
        }
    }
    /**
     * Stores the points under "pointsarea" as numbered "nr;lat;lon" entries, then computes the
     * area and returns its text. Unlike updateAreaLabel, this text has no leading newline.
     * prefsEditor must already be set before this is called.
     */
    public final String computeArea(ArrayList<LatLng> points ){
        double hectares=0;
        JSONArray pointsArray=new JSONArray();
        int i=0;
        for(LatLng point:points){
            int nr=i+1;
            String point_id=String.valueOf(nr);
            pointsArray.put(point_id+';'+String.valueOf(point.latitude)+';'+String.valueOf(point.longitude));
            i++;
        }
        // This is written before the try, so the points are saved even when fewer than three are
        // given or the calculation fails.
        prefsEditor.putString("pointsarea",pointsArray.toString());
        prefsEditor.commit();
        try{
            ArrayList<Point2> planePoints=new ArrayList<>();
            // With fewer than three points nothing is converted, but PlaneGeometry.signedArea is
            // still called with an empty list.
            if(points.size()>2){
                int coordinateType=Integer.parseInt(prefs.getString("id_type_coordin","4"));
                for(int j=0;j<points.size();j++){
                    try {
                        if(coordinateType==0) {
                            double[] b = PuwgProjection.toPuwg2000(15, points.get(j).latitude, points.get(j).longitude);
                            planePoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(coordinateType==1) {
                            double[] b = PuwgProjection.toPuwg2000(18, points.get(j).latitude, points.get(j).longitude);
                            planePoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(coordinateType==2){
                            double[] b=PuwgProjection.toPuwg2000(21,points.get(j).latitude,points.get(j).longitude);
                            planePoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(coordinateType==3) {
                            double[] b = PuwgProjection.toPuwg2000(24, points.get(j).latitude, points.get(j).longitude);
                            planePoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                        if(coordinateType==4) {
                            double[] b = PuwgProjection.toPuwg1992(points.get(j).latitude, points.get(j).longitude);
                            planePoints.add(new Point2(j + 1, points.get(j).latitude, points.get(j).longitude, b[0], b[1]));
                        }
                    }catch (Exception exception){
                        // Conversion stops at the first failing point, and the area is computed
                        // only from the points before it.
                        this.showError("Błąd 101");
                        break;
                    }
                }
            }
            double signedArea=PlaneGeometry.signedArea(Integer.parseInt(prefs.getString("id_type_coordin","4")),planePoints);
            // The same hectare split as in updateAreaLabel. 0.0523 ha gives "5 ar 23 m2".
            hectares=Math.abs(signedArea)/10000;
            // split the area in hectares into ha, ar and m2
            int s_ha=(int)hectares;
            int s_ar=(int)((hectares*100)-(s_ha*100));
            int s_m2=(int)((hectares*10000)-(s_ha*10000)-(s_ar*100));
            if(s_ha>0){
                this.areaDescription =s_ha + " ha "+s_ar+" ar "+s_m2+" m2";
            }
            if(s_ha==0 & s_ar>0) {
                this.areaDescription =s_ar+" ar "+s_m2+" m2";
            }
            if(s_ha==0 & s_ar==0){
                this.areaDescription =s_m2+" m2";
            }
            prefsEditor.putFloat("sel_dz_pow_oblarea",(float)hectares);
            prefsEditor.commit();
        }catch (Exception e){
        }
        // On any swallowed failure this returns the description left by the last successful call.
        // That may come from updateAreaLabel and then starts with a newline.
        return this.areaDescription;
    }
    /**
     * Dismisses itself after the long duration. The 90-line limit lets long messages wrap instead
     * of being cut off.
     */
    public final void showError(String msg){
        Snackbar snackbar=Snackbar.make(this.findViewById(android.R.id.content),msg, Snackbar.LENGTH_LONG);
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.show();
    }
    /**
     * Stays on screen until the user presses OK.
     */
    public final void showMessage(String msg){
        Snackbar snackbar=Snackbar.make(this.findViewById(android.R.id.content),msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(getColor(R.color.button));
        snackbar.setAction("OK",new SnackbarDismissListener());
        snackbar.setActionTextColor(getColor(R.color.white));
        snackbar.show();
    }
    /**
     * Toggles area mode. With areaEnabled the toggle happens at once. Otherwise it waits
     * for the server's answer, which also decides the "premium" flag. In both paths the four
     * export flags are reset to false, whichever way the toggle went.
     */
    public void actionArea(View view){
        if(areaEnabled) {
            if(!areaMode) {
                areaMode=true;
                this.distanceMode=false;
                this.pinMode=false;
                this.infoMode=false;
                stakeoutText.setVisibility(View.GONE);
                stakeoutInfoText.setVisibility(View.GONE);
                if(this.routeLine!=null){
                    this.routeLine.remove();
                }
                if(this.heightDifferenceMarker!=null){
                    this.heightDifferenceMarker.remove();
                }
                if(this.areaPolygon!=null){
                    this.polygonPoints.clear();
                    this.areaPolygon.remove();
                }
                // Inner circles are removed only when centerCircle is set, even though the list
                // itself is what gets cleared.
                if(this.centerCircle!=null){
                    for(Circle center:(ArrayList<Circle>)this.innerCircles){
                        center.remove();
                    }
                    this.innerCircles.clear();
                }
                if(this.outerCircles!=null){
                    for(Circle centerOuter:(ArrayList<Circle>)this.outerCircles){
                        centerOuter.remove();
                    }
                    this.outerCircles.clear();
                }
                if(this.edgeCircles!=null){
                    for(Circle centerOuter:(ArrayList<Circle>)this.edgeCircles){
                        centerOuter.remove();
                    }
                    this.edgeCircles.clear();
                }
                if(this.pointMarkers!=null){
                    for(int i=0;i<this.pointMarkers.size();i++){
                        Marker im=(Marker)this.pointMarkers.get(i);
                        im.remove();
                    }
                    this.pointMarkers.clear();
                }
                if(this.pinMarker!=null){
                    this.pinMarker.remove();
                }
                pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
                areaIcon.setBackgroundColor(this.getColor(R.color.mybackgroundb));
                distanceIcon.setBackgroundColor(this.getColor(R.color.mybackground));

                showMessage(getString(R.string.m273));
            }else{
                showError(getString(R.string.m274));
                if(this.tempMarkers!=null){
                    for(Marker im:this.tempMarkers){
                        im.remove();
                    }
                    this.tempMarkers.clear();
                }
                areaMode=false;
                areaIcon.setBackgroundColor(this.getColor(R.color.mybackground));
                stakeoutText.setVisibility(View.GONE);
                stakeoutInfoText.setVisibility(View.GONE);
                if(this.centerCircle!=null){
                    for(Circle center:(ArrayList<Circle>)this.innerCircles){
                        center.remove();
                    }
                    this.innerCircles.clear();
                }
                if(this.outerCircles!=null){
                    for(Circle centerOuter:(ArrayList<Circle>)this.outerCircles){
                        centerOuter.remove();
                    }
                    this.outerCircles.clear();
                }
                if(this.areaPolygon!=null){
                    this.polygonPoints.clear();
                    this.areaPolygon.remove();
                }
            }
            // This runs on both branches, so turning the mode on or off always clears these export
            // options.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("without nr", false);
            editor.putBoolean("without descriptions", false);
            editor.putBoolean("without elevation", false);
            editor.putBoolean("with_terrain_ordinates", false);
            editor.commit();
        }else{
            // This local variable hides the prefs field for the rest of the branch and inside the
            // callback.
            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
            String appVersion=this.getAppVersion();
            Call<String> call = ApiClient.api.create(ApiClient.class).postServiceOrder(this.apiKey, appVersion,this.requestKey);
            // The callback runs later. The mode fields it reads and changes are their values at
            // response time, not at tap time.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A body of "0" switches premium off and starts the purchase flow instead of
                    // toggling the mode. Any other body switches premium on.
                    if (response.body().equals("0")) {
                        SharedPreferences.Editor prefsEditor=prefs.edit();
                        prefsEditor.putBoolean("premium", false);
                        prefsEditor.putString("premiuminfo", getString(R.string.m209));
                        prefsEditor.commit();
                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityIdlePurchaseListener()).enablePendingPurchases().build();
                        stakeoutText.setVisibility(View.GONE);
                        stakeoutInfoText.setVisibility(View.GONE);
                        startBillingConnection(MapsActivity.this,"testproduct3","Navi");
                    }else{
                        SharedPreferences.Editor prefsEditor=prefs.edit();
                        prefsEditor.putBoolean("premium", true);
                        prefsEditor.putString("premiuminfo", getString(R.string.m372));
                        prefsEditor.commit();
                        if (isNetworkAvailable()) {
                            if(!areaMode) {
                                areaMode=true;
                                distanceMode=false;
                                pinMode=false;
                                infoMode=false;
                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);
                                if(routeLine!=null){
                                    routeLine.remove();
                                }
                                if(heightDifferenceMarker!=null){
                                    heightDifferenceMarker.remove();
                                }
                                if(areaPolygon!=null){
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }
                                if(centerCircle!=null){
                                    for(Circle center:(ArrayList<Circle>)innerCircles){
                                        center.remove();
                                    }
                                    innerCircles.clear();
                                }
                                if(outerCircles!=null){
                                    for(Circle centerOuter:(ArrayList<Circle>)outerCircles){
                                        centerOuter.remove();
                                    }
                                    outerCircles.clear();
                                }
                                if(edgeCircles!=null){
                                    for(Circle centerOuter:(ArrayList<Circle>)edgeCircles){
                                        centerOuter.remove();
                                    }
                                    edgeCircles.clear();
                                }
                                if(pointMarkers!=null){
                                    for(int i=0;i<pointMarkers.size();i++){
                                        Marker im=(Marker)pointMarkers.get(i);
                                        im.remove();
                                    }
                                    pointMarkers.clear();
                                }
                                if(pinMarker!=null){
                                    pinMarker.remove();
                                }
                                pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
                                areaIcon.setBackgroundColor(getColor(R.color.mybackgroundb));
                                distanceIcon.setBackgroundColor(getColor(R.color.mybackground));
                                // This path also resets infoIcon, which the areaEnabled path
                                // leaves unchanged.
                                infoIcon.setBackgroundColor(getColor(R.color.mybackground));

                                showMessage(getString(R.string.m273));
                            }else{
                                showError(getString(R.string.m274));
                                if(tempMarkers!=null){
                                    for(Marker im:tempMarkers){
                                        im.remove();
                                    }
                                    tempMarkers.clear();
                                }
                                areaMode=false;
                                areaIcon.setBackgroundColor(getColor(R.color.mybackground));
                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);
                                if(centerCircle!=null){
                                    for(Circle center:(ArrayList<Circle>)innerCircles){
                                        center.remove();
                                    }
                                    innerCircles.clear();
                                }
                                if(outerCircles!=null){
                                    for(Circle centerOuter:(ArrayList<Circle>)outerCircles){
                                        centerOuter.remove();
                                    }
                                    outerCircles.clear();
                                }
                                if(areaPolygon!=null){
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }
                            }
                            // This reuses the editor that already committed "premium", so a second
                            // commit is needed for these flags.
                            prefsEditor.putBoolean("without nr", false);
                            prefsEditor.putBoolean("without descriptions", false);
                            prefsEditor.putBoolean("without elevation", false);
                            prefsEditor.putBoolean("with_terrain_ordinates", false);
                            prefsEditor.commit();
                        }else{
                            // Premium is already stored as true at this point, even though the
                            // mode is not toggled without a network.
                            showMessage(getString(R.string.m304));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // A failed request closes the whole screen, not just the pending action.
                    progressBar.setVisibility(View.GONE);
                    finish();
                }
            });
        }
    }
    public void actionArrow(View view){
        if (isNetworkAvailable()) {
            Intent intent = new Intent(this, ArrowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // The point must be read back under exactly this key spelling.
            intent.putExtra("clicedPoint", clickedPoint);
            startActivity(intent);
        }else{
            showMessage(getString(R.string.m304));
        }
    }
    public void actionBug(View view){
        // The report dialog is offered only after a parcel has been stored. Otherwise the tap does
        // nothing.
        String parcel=prefs.getString("parcel",null);
        if(parcel!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.m336);
            TextView message=new TextView(this);
            message.setText(R.string.m337);
            message.setPadding(50, 20, 50, 20);
            message.setTextSize(16);
            message.setGravity(Gravity.FILL_HORIZONTAL);
            builder.setView(message);
            builder.setPositiveButton(R.string.m298, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (isNetworkAvailable()) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setData(Uri.parse("mailto:"));
                        // setType clears the mailto data set just above, so the chooser offers
                        // apps matching the message/rfc822 type.
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Zgłoszenie błędu dla działki " + prefs.getString("parcel", null));
                        // The parcel and apiKey go in the body so the report can be matched to
                        // this install.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Działka: "+prefs.getString("parcel",null)+"\n\n Identyfikator: "+apiKey);
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(sendIntent, "Udostępnij przez"), null);
                    } else {
                        showMessage(getString(R.string.m304));
                    }
                }
            });
            // The dialog closes on this button with no further action.
            builder.setNegativeButton(R.string.m296, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }
    public ArrayList overlays;

    public void actionDist(View view)
    {
        if (areaEnabled) {
            if (!distanceMode) {
                pinMode = false;
                distanceMode = true;
                areaMode = false;
                infoMode = false;
                stakeoutText.setVisibility(View.GONE);
                stakeoutInfoText.setVisibility(View.GONE);

                pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
                distanceIcon.setBackgroundColor(getColor(R.color.mybackgroundb));
                areaIcon.setBackgroundColor(getColor(R.color.mybackground));
                infoIcon.setBackgroundColor(getColor(R.color.mybackground));

                showMessage(getString(R.string.m276));

                if (heightDifferenceMarker != null) {
                    heightDifferenceMarker.remove();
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
                if (pinMarker != null) {
                    pinMarker.remove();
                }
            } else {
                showError(getString(R.string.m277));

                distanceMode = false;
                distanceIcon.setBackgroundColor(getColor(R.color.mybackground));

                for (Marker m : markerList) {
                    m.remove();
                }
                stakeoutText.setVisibility(View.GONE);
                stakeoutInfoText.setVisibility(View.GONE);

                if (heightDifferenceMarker != null) {
                    heightDifferenceMarker.remove();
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
                if (pinMarker != null) {
                    pinMarker.remove();
                }
            }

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
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("0")) {

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("premium", false);
                                editor.putString("premiuminfo", getString(R.string.m209));
                                editor.commit();

                                billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityPurchaseListener())
                                        .enablePendingPurchases()
                                        .build();

                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);

                                startBillingConnection(MapsActivity.this,"testproduct3", "Navi");
                            } else {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("premium", true);
                                editor.putString("premiuminfo", getString(R.string.m372));
                                editor.commit();
                                if (isNetworkAvailable()) {
                            if (!distanceMode) {
                                pinMode = false;
                                distanceMode = true;
                                areaMode = false;
                                infoMode = false;
                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);

                                pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
                                distanceIcon.setBackgroundColor(getColor(R.color.mybackgroundb));
                                areaIcon.setBackgroundColor(getColor(R.color.mybackground));
                                infoIcon.setBackgroundColor(getColor(R.color.mybackground));

                                showMessage(getString(R.string.m276));

                                if (heightDifferenceMarker != null) {
                                    heightDifferenceMarker.remove();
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
                                if (pinMarker != null) {
                                    pinMarker.remove();
                                }
                            } else {
                                showError(getString(R.string.m277));

                                distanceMode = false;
                                distanceIcon.setBackgroundColor(getColor(R.color.mybackground));

                                for (Marker m : markerList) {
                                    m.remove();
                                }
                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);

                                if (heightDifferenceMarker != null) {
                                    heightDifferenceMarker.remove();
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
                                if (pinMarker != null) {
                                    pinMarker.remove();
                                }
                            }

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
                        public void onFailure(Call<String> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }
                    });


        }

    }

    public void actionExit(View view)
    {
        try{
            // throws when layerManager is null, so shutdown is skipped then
            layerManager.getClass();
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

        stakeoutText.setVisibility(View.GONE);
        stakeoutInfoText.setVisibility(View.GONE);

        if (!prefs.getBoolean("premium", false)) {

            areaEnabled = false;

            billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityPurchaseUpdateListener())
                    .enablePendingPurchases()
                    .build();
            if (isNetworkAvailable()) {

                if (parcelDescription != null)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    String itemType = getAppVersion();
                    ApiClient.api.create(ApiClient.class)
                            .postServiceOrder(apiKey, itemType, requestKey)
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    progressBar.setVisibility(View.GONE);
                                    if (response.body().equals("0")) {

                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("premium", false);
                                        editor.putString("premiuminfo", getString(R.string.m209));
                                        editor.commit();

                                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new MapsActivityNoOpPurchaseListener())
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
                                public void onFailure(Call<String> call, Throwable t) {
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

                dialogBuilder.setPositiveButton(R.string.m301, new MapsActivityLocationPermissionDialogListener(this));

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
                                      stakeoutOn = false;
                                      arrowImage.setVisibility(View.GONE);
                                      latLngs = new ArrayList<>();
                                      SharedPreferences.Editor editor = prefs.edit();
                                      editor.putBoolean("without nr", false);
                                      editor.commit();

                                      stakeoutButton.setBackgroundColor(Color.parseColor("#99FF9800"));
                                      stakeoutButton.setTextColor(Color.BLACK);

                                      progressBar.setVisibility(View.GONE);
                                      stakeoutText.setVisibility(View.GONE);
                                      stakeoutInfoText.setVisibility(View.GONE);

                                      locationButton.setBackgroundColor(getColor(R.color.mybackground));
                                      centerLocationButton.setClickable(false);
                                      centerLocationButton.setBackgroundColor(getColor(R.color.mybackground));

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

                                      trackingOn = false;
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
  
  public Circle circle;
  public String text;
  public ArrayList euWersParcels;
  public ArrayList parcelList;
  
  /**
   * Builds and shows the layers dialog. Each layer repeats one pattern: restore the checkbox from
   * its boolean key and save on click, then restore the seek bar from its float key and save on
   * every change. Some layers also have a legend checkbox that shows a web view loading a legend
   * image. Every write happens at once, so the choices stay saved however the dialog is closed.
   * The view argument is not read.
   */
  public void actionLayers(View view) {
    // Without a network the dialog is never built; only the m304 message is shown and no
    // preference changes.
    if (isNetworkAvailable()) {
      AlertDialog.Builder wmsAdd = new AlertDialog.Builder(MapsActivity.this);
      // Inflated without a parent because the builder attaches it through setView. It is final
      // because the legend click handlers look up their web views inside it later.
      final View layout = getLayoutInflater().inflate(R.layout.dialog_layers, null);
      wmsAdd.setView(layout);
      wmsAdd.setIcon(R.drawable.ic_launcher);
      wmsAdd.setTitle(R.string.m325);
      final CheckBox egib = (CheckBox) layout.findViewById(R.id.radio_egib);
      // A missing key reads as false, so on first use every layer starts off.
      if (prefs.getBoolean("addEGIB", false)) {
        egib.setChecked(true);
      } else egib.setChecked(false);
      
      egib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // CheckBox toggles its state before calling the click listener, so isChecked here is
          // already the new value.
          if (egib.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addEGIB", true);
            // Both branches write 1, so switching a layer on or off always resets its transparency
            // to 1. The seek bar in the open dialog keeps its old position until it is moved, and
            // its next change overwrites this value.
            pref.putFloat("addEGIBtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addEGIB", false);
            pref.putFloat("addEGIBtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar egibseek = (SeekBar) layout.findViewById(R.id.radio_egib_seek);
      // The stored value is a fraction and the bar works in whole steps: 0.35 becomes 35 and the
      // default 1 becomes 100. The cast truncates, so 0.357 shows as 35. This runs before the
      // listener is attached, so restoring the position does not trigger a write.
      egibseek.setProgress((int) (prefs.getFloat("addEGIBtransp", 1) * 100));
      
      egibseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Inverse of the restore step: progress 35 is saved as 0.35. fromUser is not checked, so
          // any change to the bar, including one made in code, is written.
          float transp = egibseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addEGIBtransp", transp);
          // commit() writes synchronously, and this runs on every step of a drag.
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      // Same pattern for "addBDL0" and "addBDL0transp".
      final CheckBox bdl0 = (CheckBox) layout.findViewById(R.id.radio_bdl0);
      if (prefs.getBoolean("addBDL0", false)) {
        bdl0.setChecked(true);
      } else bdl0.setChecked(false);
      bdl0.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (bdl0.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0", true);
            pref.putFloat("addBDL0transp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0", false);
            pref.putFloat("addBDL0transp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar bdlseek0 = (SeekBar) layout.findViewById(R.id.radio_bdl_seek0);
      bdlseek0.setProgress((int) (prefs.getFloat("addBDL0transp", 1) * 100));
      
      bdlseek0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = bdlseek0.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addBDL0transp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA BDL0
      final CheckBox bdllegend0 = (CheckBox) layout.findViewById(R.id.bdl_legend0);
      // Legend checkbox under "addBDL0legend", default false. When it is on, the web view is shown
      // and the legend loaded as soon as the dialog opens. When it is off, the view is set to GONE
      // so it takes no room.
      if (prefs.getBoolean("addBDL0legend", false)) {
        bdllegend0.setChecked(true);
        // Any exception while setting up or loading is dropped, so the dialog still opens, just
        // without a legend.
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
          myWebView.setVisibility(View.VISIBLE);
          myWebView.getSettings().setDefaultTextEncodingName("utf-8");
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          // Only the trailing layer index differs from the BDL1 legend address.
          myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic&version=1.3.0&format=image/png&layer=0");
        } catch (Exception e) {}
      } else {
        bdllegend0.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
        myWebView.setVisibility(View.GONE);
      }
      
      // The preference is committed before the web view work, so it is saved even if loading
      // fails.
      bdllegend0.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (bdllegend0.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0legend", true);
            pref.commit();
            // The legend is fetched again each time the box is checked. Unchecking only hides the
            // web view; it neither stops nor clears it.
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
            myWebView.setVisibility(View.VISIBLE);
            WebSettings settings = myWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(false);
            myWebView.getSettings().setUseWideViewPort(false);
            try {
              myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic&version=1.3.0&format=image/png&layer=0");
            } catch (Exception e) {}
            
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL0legend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view0);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      //koniec legendy BDL0
      final CheckBox bdl = (CheckBox) layout.findViewById(R.id.radio_bdl1);
      if (prefs.getBoolean("addBDL1", false)) {
        bdl.setChecked(true);
      } else bdl.setChecked(false);
      bdl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (bdl.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1", true);
            pref.putFloat("addBDL1transp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1", false);
            pref.putFloat("addBDL1transp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar bdlseek = (SeekBar) layout.findViewById(R.id.radio_bdl_seek1);
      bdlseek.setProgress((int) (prefs.getFloat("addBDL1transp", 1) * 100));
      
      bdlseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = bdlseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addBDL1transp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA BDL1
      final CheckBox bdllegend1 = (CheckBox) layout.findViewById(R.id.bdl_legend1);
      // Legend from the same service as the BDL0 legend, with layer index 1 instead of 0. It uses
      // the key "addBDL1legend" and the web view bdl_legend_web_view1.
      if (prefs.getBoolean("addBDL1legend", false)) {
        bdllegend1.setChecked(true);
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
          myWebView.setVisibility(View.VISIBLE);
          myWebView.getSettings().setDefaultTextEncodingName("utf-8");
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic&version=1.3.0&format=image/png&layer=1");
        } catch (Exception e) {}
      } else {
        bdllegend1.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
        myWebView.setVisibility(View.GONE);
      }
      
      bdllegend1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (bdllegend1.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1legend", true);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
            myWebView.setVisibility(View.VISIBLE);
            WebSettings settings = myWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(false);
            myWebView.getSettings().setUseWideViewPort(false);
            try {
              myWebView.loadUrl("http://mapserver.bdl.lasy.gov.pl/arcgis/services/WMS_BDL_mapa_drzewostanow/MapServer/WMSServer?request=GetLegendGraphic&version=1.3.0&format=image/png&layer=1");
            } catch (Exception e) {}
            
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDL1legend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.bdl_legend_web_view1);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      //koniec legendy BDL1
      final CheckBox mgr = (CheckBox) layout.findViewById(R.id.radio_mgr);
      if (prefs.getBoolean("addMGR", false)) {
        mgr.setChecked(true);
      } else mgr.setChecked(false);
      mgr.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (mgr.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGR", true);
            pref.putFloat("addMGRtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGR", false);
            pref.putFloat("addMGRtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar mgrseek = (SeekBar) layout.findViewById(R.id.radio_mgr_seek);
      mgrseek.setProgress((int) (prefs.getFloat("addMGRtransp", 1) * 100));
      
      mgrseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = mgrseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addMGRtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA MGR
      final CheckBox mgrlegend = (CheckBox) layout.findViewById(R.id.mgr_legend);
      // Legend under "addMGRlegend", shown in mgr_legend_web_view, with the same show, load and
      // hide rules as the BDL legends.
      if (prefs.getBoolean("addMGRlegend", false)) {
        mgrlegend.setChecked(true);
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
          myWebView.setVisibility(View.VISIBLE);
          myWebView.getSettings().setDefaultTextEncodingName("utf-8");
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          myWebView.loadUrl("https://mapy.geoportal.gov.pl/wss/service/pub/guest/MapaGlebowoRolnicza/MapServer/WMSServer?request=GetLegendGraphic&version=1.3.0&format=image/png&layer=0");
        } catch (Exception e) {}
      } else {
        mgrlegend.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
        myWebView.setVisibility(View.GONE);
      }
      
      mgrlegend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (mgrlegend.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGRlegend", true);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
            myWebView.setVisibility(View.VISIBLE);
            WebSettings settings = myWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(false);
            myWebView.getSettings().setUseWideViewPort(false);
            try {
              myWebView.loadUrl("https://mapy.geoportal.gov.pl/wss/service/pub/guest/MapaGlebowoRolnicza/MapServer/WMSServer?request=GetLegendGraphic&version=1.3.0&format=image/png&layer=0");
            } catch (Exception e) {}
            
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMGRlegend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.mgr_legend_web_view);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      // Same pattern for "addNMT" and "addNMTtransp"; this layer has no legend.
      final CheckBox nmt = (CheckBox) layout.findViewById(R.id.radio_nmt);
      if (prefs.getBoolean("addNMT", false)) {
        nmt.setChecked(true);
      } else nmt.setChecked(false);
      nmt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (nmt.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addNMT", true);
            pref.putFloat("addNMTtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addNMT", false);
            pref.putFloat("addNMTtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar nmtseek = (SeekBar) layout.findViewById(R.id.radio_nmt_seek);
      nmtseek.setProgress((int) (prefs.getFloat("addNMTtransp", 1) * 100));
      
      nmtseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = nmtseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addNMTtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      // Same pattern for "addORTO" and "addORTOtransp".
      final CheckBox orto = (CheckBox) layout.findViewById(R.id.radio_orto);
      if (prefs.getBoolean("addORTO", false)) {
        orto.setChecked(true);
      } else orto.setChecked(false);
      orto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (orto.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addORTO", true);
            pref.putFloat("addORTOtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addORTO", false);
            pref.putFloat("addORTOtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar ortoseek = (SeekBar) layout.findViewById(R.id.radio_orto_seek);
      ortoseek.setProgress((int) (prefs.getFloat("addORTOtransp", 1) * 100));
      
      ortoseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = ortoseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addORTOtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //ORTO SD
      final CheckBox ortosd = (CheckBox) layout.findViewById(R.id.radio_ortosd);
      // The keys here are "addOrtoSd" and "addOrtoSdtransp" in mixed case. Preference keys are
      // case-sensitive, so any reader must use exactly this spelling.
      if (prefs.getBoolean("addOrtoSd", false)) {
        ortosd.setChecked(true);
      } else ortosd.setChecked(false);
      ortosd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (ortosd.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOrtoSd", true);
            pref.putFloat("addOrtoSdtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOrtoSd", false);
            pref.putFloat("addOrtoSdtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar ortosdseek = (SeekBar) layout.findViewById(R.id.radio_ortosd_seek);
      ortosdseek.setProgress((int) (prefs.getFloat("addOrtoSdtransp", 1) * 100));
      
      ortosdseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = ortosdseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addOrtoSdtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //MPZP
      final CheckBox mpzp = (CheckBox) layout.findViewById(R.id.radio_mpzp);
      // Same pattern for "addMPZP" and "addMPZPtransp".
      if (prefs.getBoolean("addMPZP", false)) {
        mpzp.setChecked(true);
      } else mpzp.setChecked(false);
      mpzp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (mpzp.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMPZP", true);
            pref.putFloat("addMPZPtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addMPZP", false);
            pref.putFloat("addMPZPtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar mpzpseek = (SeekBar) layout.findViewById(R.id.radio_mpzp_seek);
      mpzpseek.setProgress((int) (prefs.getFloat("addMPZPtransp", 1) * 100));
      
      mpzpseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = mpzpseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addMPZPtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox studium = (CheckBox) layout.findViewById(R.id.radio_studium);
      // Same pattern for "addStudium" and "addStudiumtransp".
      if (prefs.getBoolean("addStudium", false)) {
        studium.setChecked(true);
      } else studium.setChecked(false);
      studium.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (studium.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addStudium", true);
            pref.putFloat("addStudiumtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addStudium", false);
            pref.putFloat("addStudiumtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar studiumseek = (SeekBar) layout.findViewById(R.id.radio_studium_seek);
      studiumseek.setProgress((int) (prefs.getFloat("addStudiumtransp", 1) * 100));
      
      studiumseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = studiumseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addStudiumtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox tw = (CheckBox) layout.findViewById(R.id.radio_tw);
      // Same pattern for "addTW" and "addTWtransp".
      if (prefs.getBoolean("addTW", false)) {
        tw.setChecked(true);
      } else tw.setChecked(false);
      tw.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (tw.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addTW", true);
            pref.putFloat("addTWtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addTW", false);
            pref.putFloat("addTWtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar twseek = (SeekBar) layout.findViewById(R.id.radio_tw_seek);
      twseek.setProgress((int) (prefs.getFloat("addTWtransp", 1) * 100));
      
      twseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = twseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addTWtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox gios = (CheckBox) layout.findViewById(R.id.radio_gios);
      // Same pattern for "addGIOS" and "addGIOStransp"; the seek bar variable is gioseek.
      if (prefs.getBoolean("addGIOS", false)) {
        gios.setChecked(true);
      } else gios.setChecked(false);
      gios.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (gios.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGIOS", true);
            pref.putFloat("addGIOStransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGIOS", false);
            pref.putFloat("addGIOStransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar gioseek = (SeekBar) layout.findViewById(R.id.radio_gios_seek);
      gioseek.setProgress((int) (prefs.getFloat("addGIOStransp", 1) * 100));
      
      gioseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = gioseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addGIOStransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox jp = (CheckBox) layout.findViewById(R.id.radio_jp);
      // Same pattern for "addJP" and "addJPtransp".
      if (prefs.getBoolean("addJP", false)) {
        jp.setChecked(true);
      } else jp.setChecked(false);
      jp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (jp.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addJP", true);
            pref.putFloat("addJPtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addJP", false);
            pref.putFloat("addJPtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar jpseek = (SeekBar) layout.findViewById(R.id.radio_jp_seek);
      jpseek.setProgress((int) (prefs.getFloat("addJPtransp", 1) * 100));
      
      jpseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = jpseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addJPtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      final CheckBox quest = (CheckBox) layout.findViewById(R.id.radio_quest);
      // The checkbox is called quest and its view radio_quest, but it is bound to "addGESUT" and
      // "addGESUTtransp". Rename the keys only together with whatever reads them.
      if (prefs.getBoolean("addGESUT", false)) {
        quest.setChecked(true);
      } else quest.setChecked(false);
      quest.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (quest.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGESUT", true);
            pref.putFloat("addGESUTtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addGESUT", false);
            pref.putFloat("addGESUTtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar questseek = (SeekBar) layout.findViewById(R.id.radio_quest_seek);
      questseek.setProgress((int) (prefs.getFloat("addGESUTtransp", 1) * 100));
      
      questseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = questseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addGESUTtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox bdot = (CheckBox) layout.findViewById(R.id.radio_bdot);
      // Same pattern for "addBDOT" and "addBDOTtransp".
      if (prefs.getBoolean("addBDOT", false)) {
        bdot.setChecked(true);
      } else bdot.setChecked(false);
      bdot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (bdot.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDOT", true);
            pref.putFloat("addBDOTtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addBDOT", false);
            pref.putFloat("addBDOTtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar bdotseek = (SeekBar) layout.findViewById(R.id.radio_bdot_seek);
      bdotseek.setProgress((int) (prefs.getFloat("addBDOTtransp", 1) * 100));
      
      bdotseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = bdotseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addBDOTtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      final CheckBox pow = (CheckBox) layout.findViewById(R.id.radio_pow);
      // The pow checkbox and seek bar store under "addZagroz" and "addZagroztransp", while the
      // legend for the same layer uses "addPOWlegend".
      if (prefs.getBoolean("addZagroz", false)) {
        pow.setChecked(true);
      } else pow.setChecked(false);
      pow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (pow.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addZagroz", true);
            pref.putFloat("addZagroztransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addZagroz", false);
            pref.putFloat("addZagroztransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar powseek = (SeekBar) layout.findViewById(R.id.radio_pow_seek);
      powseek.setProgress((int) (prefs.getFloat("addZagroztransp", 1) * 100));
      
      powseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = powseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addZagroztransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      //LEGENDA POWODZIOWA
      final CheckBox powlegend = (CheckBox) layout.findViewById(R.id.pow_legend);
      // Flood legend under "addPOWlegend". On both the restore path and the click path, the whole
      // web view setup sits inside the try.
      if (prefs.getBoolean("addPOWlegend", false)) {
        powlegend.setChecked(true);
        
        try {
          WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
          myWebView.setVisibility(View.VISIBLE);
          WebSettings webSettings = myWebView.getSettings();
          webSettings.setDefaultTextEncodingName("utf-8");
          webSettings.setJavaScriptEnabled(true);
          myWebView.getSettings().setLoadWithOverviewMode(false);
          myWebView.getSettings().setUseWideViewPort(false);
          // This address uses plain & separators and asks for a 20 by 20 image.
          myWebView.loadUrl("https://wody.isok.gov.pl/wss/INSPIRE/INSPIRE_NZ_HY_WORP_WMS?service=WMS&request=GetLegendGraphic&format=image%2Fpng&width=20&height=20&layer=NZ.ObservedEvent");
        } catch (Exception e) {}
      } else {
        powlegend.setChecked(false);
        WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
        myWebView.setVisibility(View.GONE);
      }
      
      powlegend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (powlegend.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addPOWlegend", true);
            pref.commit();
            try {
              WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
              myWebView.setVisibility(View.VISIBLE);
              WebSettings settings = myWebView.getSettings();
              settings.setDefaultTextEncodingName("utf-8");
              settings.setJavaScriptEnabled(true);
              myWebView.getSettings().setLoadWithOverviewMode(false);
              myWebView.getSettings().setUseWideViewPort(false);
              
              myWebView.loadUrl("https://wody.isok.gov.pl/wss/INSPIRE/INSPIRE_NZ_HY_WORP_WMS?service=WMS&request=GetLegendGraphic&format=image%2Fpng&width=20&height=20&layer=NZ.ObservedEvent");
            } catch (Exception e) {}
          } else {
            //wyłączone
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addPOWlegend", false);
            pref.commit();
            WebView myWebView = (WebView) layout.findViewById(R.id.pow_legend_web_view);
            myWebView.setVisibility(View.GONE);
          }
        }
      });
      
      final CheckBox rwdz = (CheckBox) layout.findViewById(R.id.radio_rwdz);
      // Same pattern for "addRWDZ" and "addRWDZtransp".
      if (prefs.getBoolean("addRWDZ", false)) {
        rwdz.setChecked(true);
      } else rwdz.setChecked(false);
      rwdz.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (rwdz.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addRWDZ", true);
            pref.putFloat("addRWDZtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addRWDZ", false);
            pref.putFloat("addRWDZtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar rwdzseek = (SeekBar) layout.findViewById(R.id.radio_rwdz_seek);
      rwdzseek.setProgress((int) (prefs.getFloat("addRWDZtransp", 1) * 100));
      
      rwdzseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = rwdzseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addRWDZtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      final CheckBox ab = (CheckBox) layout.findViewById(R.id.radio_ab);
      // Same pattern for "addAB" and "addABtransp".
      if (prefs.getBoolean("addAB", false)) {
        ab.setChecked(true);
      } else ab.setChecked(false);
      ab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (ab.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addAB", true);
            pref.putFloat("addABtransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addAB", false);
            pref.putFloat("addABtransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar abseek = (SeekBar) layout.findViewById(R.id.radio_ab_seek);
      abseek.setProgress((int) (prefs.getFloat("addABtransp", 1) * 100));
      
      abseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = abseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addABtransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      final CheckBox os = (CheckBox) layout.findViewById(R.id.radio_os);
      // Same pattern for "addOS" and "addOStransp".
      if (prefs.getBoolean("addOS", false)) {
        os.setChecked(true);
      } else os.setChecked(false);
      os.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (os.isChecked()) {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOS", true);
            pref.putFloat("addOStransp", 1f);
            pref.commit();
          } else {
            SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
            pref.putBoolean("addOS", false);
            pref.putFloat("addOStransp", 1f);
            pref.commit();
          }
        }
      });
      final SeekBar osseek = (SeekBar) layout.findViewById(R.id.radio_os_seek);
      osseek.setProgress((int) (prefs.getFloat("addOStransp", 1) * 100));
      
      osseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          float transp = osseek.getProgress() / 100F;
          SharedPreferences.Editor pref = MapsActivity.this.prefs.edit();
          pref.putFloat("addOStransp", transp);
          pref.commit();
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          
        }
      });
      
      // Every choice is already saved by now. This button only calls reset and then apply with
      // this activity, in that order.
      wmsAdd.setPositiveButton(R.string.m343, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

          MapsActivity.this.layerManager.reset();
          MapsActivity.this.layerManager.apply(MapsActivity.this);
        }
      });
      wmsAdd.setNegativeButton(R.string.m344, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // cancel is called before reset, then the m346 message is shown. Changes made in the
          // dialog stay saved, because they were committed as they happened.
          MapsActivity.this.layerManager.cancel();
          
          MapsActivity.this.layerManager.reset();
          showError(getString(R.string.m346));
        }
      });
      
      // Closes the dialog without calling layerManager; the saved choices remain as written.
      wmsAdd.setNeutralButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        }
      });
      // Closing the dialog with Back or a touch outside runs none of the three buttons, so
      // layerManager is not called.
      wmsAdd.show();
    } else showMessage(getString(R.string.m304));
  }

    public static final int PERMISSION_REQUEST_CODE = 0;
    public ArrayList routes;

    public void actionLoadKML(View view) {
        AlertDialog.Builder loadMessage = new AlertDialog.Builder(this);
        loadMessage.setIcon(R.drawable.ic_launcher);
        loadMessage.setTitle(R.string.m431);
        final TextView tb = new TextView(this);
        tb.setText(R.string.m434);
        tb.setPadding(50, 20, 50, 20);
        tb.setTextSize(16);
        tb.setGravity(Gravity.FILL_HORIZONTAL);
        loadMessage.setView(tb);

        loadMessage.setPositiveButton(R.string.m437, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                Intent fileintent = new Intent();
                fileintent.setAction(Intent.ACTION_GET_CONTENT);
                fileintent.setType("application/*");
                startActivityForResult(Intent.createChooser(fileintent, getString(R.string.m430)), 33);
            }
        });
        loadMessage.setNeutralButton(R.string.m266, new MapsActivityDismissDialogListener());
        loadMessage.setNegativeButton(R.string.m435, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                if (kmlLayer != null) {
                    kmlLayer.removeLayerFromMap();
                    assetStream = null;
                }
                if (geoJsonLayer!=null) {
                    geoJsonLayer.removeLayerFromMap();
                    assetStream = null;
                }
            }
        });
        loadMessage.show();
    }

    public void actionLocation(View view) {
        if (areaEnabled) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                requestLocationPermissions();
                showError(getString(R.string.m464));
            } else {
                toggleTracking();
            }
        } else {
            SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            String v = getAppVersion();
            ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, v, requestKey).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("0")) {
                                billingClient = BillingClient.newBuilder(MapsActivity.this)
                                        .setListener(new BillingUpdateNoOpListener())
                                        .enablePendingPurchases()
                                        .build();
                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);
                                startBillingConnection(MapsActivity.this, "testproduct3","Loc");
                            } else {
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putBoolean("premium", true);
                                editor.putString("premiuminfo", getString(R.string.m372));
                                editor.commit();
                                if ((ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                                    requestLocationPermissions();
                                    showError(getString(R.string.m464));
                                } else {
                                    toggleTracking();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    public void actionMore(View view) {
        if (isNetworkAvailable()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.parcel-app.example"));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        } else {
            showMessage(getString(R.string.m304));
        }
    }

    public void actionMpzpSelected(View view) {
        if (isNetworkAvailable()) {
            if (centroid!=null) {
                Intent intent = new Intent(this, MpzpActivity.class);
                intent.putExtra("centroid", centroid);
                startActivity(intent);
            } else {
                showError(getString(R.string.m99));
            }
        } else {
            showMessage(getString(R.string.m304));
        }
    }

    public void actionMyParcel(View view) {
        if (areaEnabled) {
            if (isNetworkAvailable()) {
                if (parcelDescription != null) {
                    this.map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        public Bitmap bitmap = null;

                        @Override
                        public void onSnapshotReady(Bitmap snapshot) {
                            bitmap = snapshot;
                            try {
                                File file = new File(prefs.getString("folder_tmp", "nic")+ "map_infodzialka.jpg");
                                OutputStream fOut;
                                try {
                                    fOut = new BufferedOutputStream(new FileOutputStream(file));
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                    fOut.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    updateBounds(latLngs);
                    Intent intent = new Intent(this, MyParcelActivity.class);
                    intent.putExtra("rap", parcelDescription);
                    intent.putExtra("uklad", epsgCode);
                    intent.putExtra("width", gridRows);
                    intent.putExtra("height", gridCols);
                    intent.putExtra("box", bboxString);
                    intent.putParcelableArrayListExtra("triang", points);
                    intent.putParcelableArrayListExtra("trianggr", pointCache);
                    startActivityForResult(intent, 9);
                } else {
                    showError(getString(R.string.m95));
                }
            } else {
                showMessage(getString(R.string.m304));
            }
        } else {
            SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            String v = getAppVersion();
            ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, v, requestKey).enqueue(new ParcelRequestCallback(this, userPrefs));
        }
    }

    public void actionNavi(View view) {
        if (areaEnabled) {
            if (isNetworkAvailable()) {
                if (parcelDescription != null) {
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lastLatLng.latitude + "," + lastLatLng.longitude);
                    Intent navi = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    navi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(navi);
                } else {
                    showError(getString(R.string.m95));
                }
            } else {
                showMessage(getString(R.string.m304));
            }
        } else {
            SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            String v = getAppVersion();
            ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, v, requestKey).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("0")) {
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putBoolean("premium", false);
                                editor.putString("premiuminfo", getString(R.string.m209));
                                editor.commit();
                                billingClient = BillingClient.newBuilder(MapsActivity.this)
                                        .setListener(new MapsActivitySilentPurchaseListener())
                                        .enablePendingPurchases()
                                        .build();
                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);
                                startBillingConnection(MapsActivity.this,"testproduct3","Navi");
                            } else {
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putBoolean("premium", true);
                                editor.putString("premiuminfo", getString(R.string.m372));
                                editor.commit();
                                if (isNetworkAvailable()) {
                                    if (parcelDescription != null) {
                                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lastLatLng.latitude + "," + lastLatLng.longitude);
                                        Intent navi = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        navi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(navi);
                                    } else {
                                        showError(getString(R.string.m95));
                                    }
                                } else {
                                    showMessage(getString(R.string.m304));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    public void actionNearby(View view) {
        if (isNetworkAvailable()) {
            if (parcelDescription != null) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_nearby, null);
                builderSingle.setView(dialogView);
                builderSingle.setIcon(R.drawable.ic_launcher);
                builderSingle.setTitle(R.string.m322);

                // EDUCATIONAL BUILDINGS
                RadioButton button_school = dialogView.findViewById(R.id.school);
                button_school.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=school");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                RadioButton button_kindergarten = dialogView.findViewById(R.id.kindergarten);
                button_kindergarten.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=kindergarten");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                // SHOPS
                RadioButton button_shop = dialogView.findViewById(R.id.shop);
                button_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=shop");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                // RESTAURANTS
                RadioButton button_restaurants = dialogView.findViewById(R.id.restaurants);
                button_restaurants.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=restaurants");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                // HEALTHCARE
                RadioButton button_pharmacy = dialogView.findViewById(R.id.pharmacy);
                button_pharmacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=pharmacy");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                RadioButton button_hospital = dialogView.findViewById(R.id.hospital);
                button_hospital.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=hospital");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                // ATM
                RadioButton button_atm = dialogView.findViewById(R.id.atm);
                button_atm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=atm");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                // PUBLIC TRANSPORT
                RadioButton button_bus = dialogView.findViewById(R.id.busstop);
                button_bus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=bus stop");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                RadioButton button_tram = dialogView.findViewById(R.id.tramstop);
                button_tram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=tram stop");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                RadioButton button_train = dialogView.findViewById(R.id.railwaystation);
                button_train.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=railway station");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                RadioButton button_airport = dialogView.findViewById(R.id.airport);
                button_airport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=airport");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });

                builderSingle.setPositiveButton(R.string.m293, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        layerManager.show(MapsActivity.this);
                    }
                });

                builderSingle.show();
            } else {
                showError(getString(R.string.m95));
            }
        } else {
            showMessage(getString(R.string.m304));
        }
    }
    public ArrayList pointMarkers;

    public void actionPin(View view) {
        int msg = 0;

        if (areaEnabled) {
            if (isNetworkAvailable()) {
                if (pinMode) {
                    if (pinMarker != null) {
                        pinMarker.remove();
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

                    if (pointMarkers != null) {
                        for (int t = 0; t < pointMarkers.size(); t++) {
                            Marker tMarker = (Marker) pointMarkers.get(t);
                            tMarker.remove();
                        }
                        pointMarkers.clear();
                    }

                    if (areaPolygon != null) {
                        polygonPoints.clear();
                        areaPolygon.remove();
                    }


                    if (pinMarker != null) {
                        pinMarker.remove();
                    }
                    if (heightDifferenceMarker != null) {
                        heightDifferenceMarker.remove();
                    }
                    if (pinMarker != null) {
                        pinMarker.remove();
                    }

                    stakeoutText.setVisibility(View.GONE);
                    stakeoutInfoText.setVisibility(View.GONE);

                    showError(getString(R.string.m349));

                    pinMode = false;

                    pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
                    return;
                } else {
                    pinMode = true;
                    distanceMode = false;
                    areaMode = false;
                    infoMode = false;

                    stakeoutText.setVisibility(View.GONE);
                    stakeoutInfoText.setVisibility(View.GONE);

                    if (pinMarker != null) {
                        pinMarker.remove();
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

                    if (pointMarkers != null) {
                        for (int t = 0; t < pointMarkers.size(); t++) {
                            Marker tMarker = (Marker) pointMarkers.get(t);
                            tMarker.remove();
                        }
                        pointMarkers.clear();
                    }

                    if (areaPolygon != null) {
                        polygonPoints.clear();
                        areaPolygon.remove();
                    }


                    if (pinMarker != null) {
                        pinMarker.remove();
                    }
                    if (heightDifferenceMarker != null) {
                        heightDifferenceMarker.remove();
                    }
                    if (pinMarker != null) {
                        pinMarker.remove();
                    }

                    msg = R.string.m348;

                    pushpinIcon.setBackgroundColor(getColor(R.color.mybackgroundb));
                    distanceIcon.setBackgroundColor(getColor(R.color.mybackground));
                    areaIcon.setBackgroundColor(getColor(R.color.mybackground));
                    infoIcon.setBackgroundColor(getColor(R.color.mybackground));
                }
            } else {
                msg = R.string.m304;
            }

            showMessage(getString(msg));
        } else {
            // Ask the server whether the user has premium before enabling the feature
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
            Call<String> userApiCall3 = ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, getAppVersion(), requestKey);
            userApiCall3.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> apiCall, Response<String> apiResponse) {

                    if (apiResponse.body().equals("0")) {

                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("premium", false);
                        ed.putString("premiuminfo", getString(R.string.m209));
                        ed.commit();

                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new BillingUpdateIgnoreListener()).enablePendingPurchases().build();

                        stakeoutText.setVisibility(View.GONE);
                        stakeoutInfoText.setVisibility(View.GONE);

                        startBillingConnection(MapsActivity.this, "testproduct3", "Navi");
                    } else {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("premium", true);
                        ed.putString("premiuminfo", getString(R.string.m372));
                        ed.commit();

                        int msg = 0;

                        if (isNetworkAvailable()) {
                            if (pinMode) {
                                if (pinMarker != null) {
                                    pinMarker.remove();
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

                                if (pointMarkers != null) {
                                    for (int t = 0; t < pointMarkers.size(); t++) {
                                        Marker tMarker = (Marker) pointMarkers.get(t);
                                        tMarker.remove();
                                    }
                                    pointMarkers.clear();
                                }

                                if (areaPolygon != null) {
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }


                                if (pinMarker != null) {
                                    pinMarker.remove();
                                }
                                if (heightDifferenceMarker != null) {
                                    heightDifferenceMarker.remove();
                                }
                                if (pinMarker != null) {
                                    pinMarker.remove();
                                }

                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);

                                showError(getString(R.string.m349));

                                pinMode = false;

                                pushpinIcon.setBackgroundColor(getColor(R.color.mybackground));
                                return;
                            } else {
                                pinMode = true;
                                distanceMode = false;
                                areaMode = false;
                                infoMode = false;

                                stakeoutText.setVisibility(View.GONE);
                                stakeoutInfoText.setVisibility(View.GONE);

                                if (pinMarker != null) {
                                    pinMarker.remove();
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

                                if (pointMarkers != null) {
                                    for (int t = 0; t < pointMarkers.size(); t++) {
                                        Marker tMarker = (Marker) pointMarkers.get(t);
                                        tMarker.remove();
                                    }
                                    pointMarkers.clear();
                                }

                                if (areaPolygon != null) {
                                    polygonPoints.clear();
                                    areaPolygon.remove();
                                }


                                if (pinMarker != null) {
                                    pinMarker.remove();
                                }
                                if (heightDifferenceMarker != null) {
                                    heightDifferenceMarker.remove();
                                }
                                if (pinMarker != null) {
                                    pinMarker.remove();
                                }

                                msg = R.string.m348;

                                pushpinIcon.setBackgroundColor(getColor(R.color.mybackgroundb));
                                distanceIcon.setBackgroundColor(getColor(R.color.mybackground));
                                areaIcon.setBackgroundColor(getColor(R.color.mybackground));
                                infoIcon.setBackgroundColor(getColor(R.color.mybackground));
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

                if (parcelDescription != null) {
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
            Call<String> userApiCall3 = ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, getAppVersion(), requestKey);
            userApiCall3.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> apiCall, Response<String> apiResponse) {

                    if (apiResponse.body().equals("0")) {
                        billingClient = BillingClient.newBuilder(MapsActivity.this).setListener(new EmptyPurchaseUpdateListener()).enablePendingPurchases().build();

                        stakeoutText.setVisibility(View.GONE);
                        stakeoutInfoText.setVisibility(View.GONE);

                        startBillingConnection(MapsActivity.this, "testproduct3", "StreetView");
                    } else {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("premium", true);
                        ed.putString("premiuminfo", getString(R.string.m372));
                        ed.commit();

                        if (isNetworkAvailable()) {
                            int msg = 0;

                            if (parcelDescription != null) {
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
                if (parcelDescription != null) {
                    progressBar.setVisibility(View.VISIBLE);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
                    Call<String> userApiCall3 = ApiClient.api.create(ApiClient.class).postServiceOrder(apiKey, getAppVersion(), requestKey);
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
                if (parcelDescription != null && prefs.getString("parcel", null) != null) {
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
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_surv, null);
            textSurvBuilder.setView(dialogView);
            textSurvBuilder.setIcon(R.drawable.ic_launcher);
            textSurvBuilder.setTitle(R.string.s5);

            final EditText survteryt = (EditText) dialogView.findViewById(R.id.survteryt);
            if (surveyTeryt != null) {
                survteryt.setText(surveyTeryt);
            }
            final EditText survdesc = (EditText) dialogView.findViewById(R.id.desc_surv);
            if (surveyDescription != null) {
                survdesc.setText(surveyDescription);
            }

            final EditText survcontact = (EditText) dialogView.findViewById(R.id.survcontact);
            if (surveyContact != null) {
                survcontact.setText(surveyContact);
            }

            final CheckBox z01 = (CheckBox) dialogView.findViewById(R.id.z1);
            final CheckBox z02 = (CheckBox) dialogView.findViewById(R.id.z2);
            final CheckBox z03 = (CheckBox) dialogView.findViewById(R.id.z3);
            final CheckBox z04 = (CheckBox) dialogView.findViewById(R.id.z4);
            final CheckBox z05 = (CheckBox) dialogView.findViewById(R.id.z5);
            final CheckBox z06 = (CheckBox) dialogView.findViewById(R.id.z6);
            final CheckBox z07 = (CheckBox) dialogView.findViewById(R.id.z7);

            textSurvBuilder.setPositiveButton(R.string.s3, new SurveyRequestClickListener(MapsActivity.this, survdesc, survteryt, z01, z02, z03, z04, z05, z06, z07, survcontact, dialogView));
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
            map.moveCamera(CameraUpdateFactory.zoomOut());
            float zoom = map.getCameraPosition().zoom;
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
            float zoom = map.getCameraPosition().zoom;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(centroid.getPoint_b(), centroid.getPoint_l()))
                    .zoom(zoom)
                    .bearing(1)
                    .tilt(0)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    public double totalArea;
    public AsyncTask<String, Void, String> loadTaskB;

    /**
     * Encoding failures surface as WriterException. Pixels are written row-major, so index y *
     * width + x. Set modules are opaque black and unset modules opaque white.
     */
    public final Bitmap generateQrCode(String dataCode) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = writer.encode(dataCode, BarcodeFormat.QR_CODE, 800, 800);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xFF000000;
                } else {
                    pixels[y * width + x] = 0xFFFFFFFF;
                }
            }
        }

        int pad = 2;
        // With the 800x800 matrix this produces an 804x804 bitmap, the code centred in a white
        // border.
        int paddedWidth = width + pad * 2;
        int paddedHeight = height + pad * 2;

        Bitmap paddedBitmap = Bitmap.createBitmap(paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888);
        paddedBitmap.eraseColor(0xFFFFFFFF);
        paddedBitmap.setPixels(pixels, 0, width, pad, pad, width, height);

        return paddedBitmap;
    }

    /**
     * The second move sets an absolute position, so the view always ends at zoom 18 with bearing 1
     * and no tilt.
     */
    public final void zoomToLocation(double lat, double lng) {
        map.moveCamera(CameraUpdateFactory.zoomIn());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(18)
                .bearing(1)
                .tilt(0)
                .build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public final void requestLocationPermissions() {
        int fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both permissions are requested together if either one is missing. Request code 1
        // identifies the result in the permission callback.
        if (fineLocation != PackageManager.PERMISSION_GRANTED || coarseLocation != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null MIME type throws here and is caught by the outer handler, which returns before
        // the map is reloaded. Only these two types keep an open stream in assetStream for later
        // reading; any other type gets an error message and no stream. Request code 33 is not 9,
        // so when this block completes without returning, the else branch below also runs.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                contentType = getContentResolver().getType(uri);
                try {
                    if (contentType.equals("application/octet-stream") ||
                            contentType.equals("application/vnd.google-earth.kml+xml")) {
                        showError(getString(R.string.m466));
                        assetStream = getContentResolver().openInputStream(uri);
                    } else {
                        showError(getString(R.string.z217));
                    }
                } catch (IOException e) {
                    showMessage("Błąd : " + e.getMessage());
                }
            } catch (Exception e) {
                showMessage("Błąd : " + e.getMessage());
                return;
            }
        }

        if (requestCode == 9) {
            // A cancelled parcel selection leaves the map untouched and also skips the reload in
            // the else branch.
            if (resultCode != RESULT_OK) return;

            try {
                layersButton.setBackgroundColor(Color.parseColor("#99FF9800"));
                if (map != null) {
                    try {
                        // The preference is stored as a string. Values outside 0 to 4 leave the
                        // map type unchanged. A parse failure or a missing view falls back to
                        // hybrid.
                        mapType = Integer.parseInt(prefs.getString("map_type_s", "1"));
                        if (mapType == 0) {
                            map.setMapType(GoogleMap.MAP_TYPE_NONE);
                            gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                        }
                        if (mapType == 1) {
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                        }
                        if (mapType == 2) {
                            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            gugikLinkText.setTextColor(Color.WHITE);
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_encomn));
                        }
                        if (mapType == 3) {
                            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            gugikLinkText.setTextColor(Color.WHITE);
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_encomn));
                        }
                        if (mapType == 4) {
                            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                        }
                    } catch (Exception ignored) {
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        gugikLinkText.setTextColor(Color.WHITE);
                        logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                    }
                }

                // Each list is cleared only when its matching last-drawn field is non-null. Any
                // exception here is swallowed so that redrawing still goes ahead.
                try {
                    if (map != null) map.clear();
                    statusView.setVisibility(View.GONE);
                    areaText.setText(null);
                    if (polygon != null) polygon.remove();
                    if (lastCircle != null) {
                        for (Circle circle : pointCircles) circle.remove();
                        pointCircles.clear();
                    }
                    if (parcelMarker != null) {
                        for (Marker marker : markers) marker.remove();
                        markers.clear();
                    }
                    if (endMarker != null) {
                        for (Marker marker : lengthMarkers) marker.remove();
                        lengthMarkers.clear();
                    }
                    if (lastMarker != null) {
                        for (Marker marker : centerMarkers) marker.remove();
                        centerMarkers.clear();
                    }
                } catch (Exception ignored) {}

                // These keys are emptied before the loop rebuilds "parcelsdb", so parcels from an
                // earlier selection never carry over.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("parcel", "");
                editor.putString("sel_dz", "");
                editor.putString("points", "");
                editor.putString("parcelsdb", "");
                editor.commit();

                ArrayList<Parcel> parcelList = data.getParcelableArrayListExtra("parcelsellist");
                totalArea = 0.0;
                // This is the camera target used when no parcel is checked. Otherwise the camera
                // goes to the centroid of the last checked parcel.
                double endLng = 21.55921793;
                double endLat = 52.18146;

                for (int i = 0; i < parcelList.size(); i++) {
                    if (parcelList.get(i).getCheckedParcel() == 1) {
                        drawParcel(parcelList.get(i));
                        // Each append reads the value back from prefs, so the commit after it is
                        // needed for the next parcel to see it. The list ends with a trailing ",
                        // ".
                        editor.putString("parcelsdb",
                                prefs.getString("parcelsdb", "") + parcelList.get(i).getTeryt() + ", ");
                        editor.commit();
                        endLng = parcelList.get(i).getCentroldL();
                        endLat = parcelList.get(i).getCentroldB();
                        totalArea += parcelList.get(i).getArea();
                    }
                }

                // Photo markers are loaded when this preference is true, which is also its
                // default.
                if (prefs.getBoolean("without_photos", true)) {
                    imageFiles = (ArrayList) data.getParcelableArrayListExtra("parcelsellistphoto");
                    // A photo without readable GPS tags throws and gets no marker; the photos after
                    // it still get theirs.
                    for (int i = 0; i < imageFiles.size(); i++) {
                        try {
                            File photo = imageFiles.get(i);
                            ExifInterface exifInput = new ExifInterface(photo.getAbsolutePath());

                            String latitudeStr = exifInput.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            String longitudeStr = exifInput.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

                            // Degrees, minutes and seconds to decimal degrees. EXIF stores each
                            // part as a rational, numerator over denominator. For example,
                            // "52/1,10/1,30000/1000" gives 52 + 10/60 + 30/3600 = 52.175.
                            String[] latParts = latitudeStr.split(",");
                            double latA = Double.parseDouble(latParts[0].split("/")[0]) / Double.parseDouble(latParts[0].split("/")[1]);
                            latA += Double.parseDouble(latParts[1].split("/")[0]) / Double.parseDouble(latParts[1].split("/")[1]) / 60.0;
                            latA += Double.parseDouble(latParts[2].split("/")[0]) / Double.parseDouble(latParts[2].split("/")[1]) / 3600.0;

                            String[] lngParts = longitudeStr.split(",");
                            double lngA = Double.parseDouble(lngParts[0].split("/")[0]) / Double.parseDouble(lngParts[0].split("/")[1]);
                            lngA += Double.parseDouble(lngParts[1].split("/")[0]) / Double.parseDouble(lngParts[1].split("/")[1]) / 60.0;
                            lngA += Double.parseDouble(lngParts[2].split("/")[0]) / Double.parseDouble(lngParts[2].split("/")[1]) / 3600.0;

                            if (map != null)
                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(latA, lngA))
                                        .alpha(0.5f)
                                        .icon(BitmapDescriptorFactory.defaultMarker(120.0f)))
                                        .setTag(photo.getName());
                        } catch (Exception ignored) {}
                    }
                }

                // Split the area in hectares into ha, ar and m2
                double area = totalArea;
                int ha = (int) area;
                // For example, 2.5 ha gives ha 2, ar (int)(250 - 200) = 50, and m (int)(25000 -
                // 20000 - 5000) = 0, which displays as "2 ha 50 ar 0 m2".
                int ar = (int) (100.0 * area - ha * 100);
                int m = (int) (area * 10000.0 - ha * 10000 - ar * 100);

                // Together these three branches cover every non-negative total, so areaDescription
                // is always overwritten.
                if (ha > 0) areaDescription = "\n" + ha + " ha " + ar + " ar " + m + " m2";
                if (ha == 0 && ar > 0) areaDescription = "\n" + ar + " ar " + m + " m2";
                if (ha == 0 && ar == 0) areaDescription = "\n" + m + " m2";

                if (areaEnabled) {
                    areaText.setVisibility(View.VISIBLE);
                    areaText.setText(getString(R.string.m97) + areaDescription);
                }
                // The total is stored as a float, so it is less precise than totalArea.
                editor.putFloat("sel_dz_pow_obl", (float) totalArea);
                editor.commit();
                zoomToLocation(endLat, endLng);
            } catch (Exception e) {
                showMessage("Błąd : " + e.getMessage());
            }
        } else {
            // This runs for every request code other than 9, including 33, and reapplies the
            // stored map type before reloading the map.
            try {
                layersButton.setBackgroundColor(Color.parseColor("#99FF9800"));
                if (map != null) {
                    try {
                        mapType = Integer.parseInt(prefs.getString("map_type_s", "1"));
                        if (mapType == 0) {
                            map.setMapType(GoogleMap.MAP_TYPE_NONE);
                            gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                        }
                        if (mapType == 1) {
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                        }
                        if (mapType == 2) {
                            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            gugikLinkText.setTextColor(Color.WHITE);
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_encomn));
                        }
                        if (mapType == 3) {
                            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            gugikLinkText.setTextColor(Color.WHITE);
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_encomn));
                        }
                        if (mapType == 4) {
                            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            gugikLinkText.setTextColor(Color.parseColor("#0d3e84"));
                            logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                        }
                    } catch (Exception ignored) {
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        gugikLinkText.setTextColor(Color.WHITE);
                        logoButton.setBackground(getResources().getDrawable(R.drawable.ic_logo_lanralor));
                    }
                }
                reloadMap();
            } catch (Exception e) {
                showMessage("Błąd : " + e.getMessage());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // cancel(true) allows a running task to be interrupted.
        if (heightTask != null) heightTask.cancel(true);
        if (loadTaskB != null) loadTaskB.cancel(true);
        if (featureInfoTask != null) featureInfoTask.cancel(true);
        if (addressTask != null) addressTask.cancel(true);
        // layerManager and billingClient are not null-checked, so both must exist by the time
        // the activity is destroyed.
        layerManager.release();
        if (map != null) {
            map.clear();
        }
        billingClient.endConnection();
    }
    public static final int CLASS_ID = 0;
    public ArrayList itemList;
    public ArrayList elementList;
    public String currentText;
    public String lastText;
    public double distance;
    @Override
    public final void onMapLongClick(@NonNull LatLng latLng) {
        if (isNetworkAvailable()) {
            final double[] currentPoint = new double[2];
            // When pinMode is false, a long press clears the map and looks up the parcel.
            // Otherwise it only measures the height and coordinates of the pressed point.
            if (!pinMode) {
                stakeoutOn = false;
                arrowImage.setVisibility(View.GONE);
                try {
                    if (map != null) {
                        map.clear();
                    }
                    SharedPreferences.Editor editor = prefs.edit();

                    // Stored parcel state is reset before the new lookup, so values from the
                    // previous parcel are not read if this lookup fails. commit() writes
                    // synchronously, so the reset is in place before the fetch starts.
                    editor.putString("parcel", "");
                    editor.putString("sel_dz", "");
                    editor.putString("points", "");
                    editor.putFloat("minB", 0);
                    editor.putFloat("minL", 0);
                    editor.putFloat("minH", 0);
                    editor.putFloat("maxB", 0);
                    editor.putFloat("maxL", 0);
                    editor.putFloat("maxH", 0);
                    editor.putFloat("deltaH", 0);
                    editor.putFloat("spadek", 0);
                    editor.putFloat("centroidB", 0);
                    editor.putFloat("centroidL", 0);
                    editor.commit();

                    currentPoint[0] = latLng.latitude;
                    currentPoint[1] = latLng.longitude;

                    double[] xy = PuwgProjection.toPuwg1992(currentPoint[0], currentPoint[1]);
                    try {
                    // xy[1] is placed before xy[0] in the xy parameter. Swapping them queries a
                    // different location.
                    String urlString = "https://uldk.gugik.gov.pl/?request=GetParcelByXY&xy=" + xy[1] + "," + xy[0] + "&result=teryt";
                        // Any earlier parcel fetch is cancelled, so only the lookup for the latest
                        // long press keeps running.
                        if (loadTaskB == null) {
                            loadTaskB = new ParcelFetchTask().execute(urlString);
                        } else {
                            loadTaskB.cancel(true);
                            loadTaskB = new ParcelFetchTask().execute(urlString);
                        }

                        requestFeatureInfo(latLng.latitude, latLng.longitude);

                    } catch (Exception e) {
                        showMessage(getString(R.string.m100));
                    }
                } catch (Exception e) {
                    showError("Błąd 4");
                    // Same reset as above, repeated here because the exception may have been
                    // thrown before the first commit().
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("parcel", "");
                    editor.putString("sel_dz", "");
                    editor.putString("points", "");
                    editor.putFloat("minB", 0);
                    editor.putFloat("minL", 0);
                    editor.putFloat("minH", 0);
                    editor.putFloat("maxB", 0);
                    editor.putFloat("maxL", 0);
                    editor.putFloat("maxH", 0);
                    editor.putFloat("deltaH", 0);
                    editor.putFloat("spadek", 0);
                    editor.putFloat("centroidB", 0);
                    editor.putFloat("centroidL", 0);
                    editor.commit();
                }

            } else {

                final double lat = latLng.latitude;
                final double lon = latLng.longitude;
                // lastLatLng is set before the request, so it changes even when the height request
                // fails.
                lastLatLng = new LatLng(lat, lon);
                final double[] xy1992 = PuwgProjection.toPuwg1992(lat, lon);
                final double x1992 = xy1992[0];
                final double y1992 = xy1992[1];

                // Pobranie wysokości punktu z NMT
                GeoService.retrofit.create(GeoService.class).call("GetHByXY", x1992, y1992)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                try {
                                    // If the body is not a number, the outer catch shows z351, and
                                    // neither the text, the clipboard nor the marker is updated.
                                    double h = Double.parseDouble(response.body());

                                    Point2 point = new Point2();
                                    point.setPoint_h(h);
                                    point.setPoint_b(lat);
                                    point.setPoint_l(lon);

                                    // Branches are keyed on the stored string, with "4" as the
                                    // default. If the value matches none of "0" to "4",
                                    // stakeoutText keeps its earlier text, and that text is what
                                    // gets copied below.
                                    if (prefs.getString("id_type_coordin", "4").equals("0")) {
                                        double [] xy = PuwgProjection.toPuwg2000(15, lat, lon);
                                        stakeoutText.setVisibility(View.VISIBLE);
                                        stakeoutText.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");


                                        stakeoutInfoText.setVisibility(View.VISIBLE);
                                        stakeoutInfoText.setText((getResources().getString(R.string.gps2000Str5)) + "/NMT GUGIK");

                                        point.setPoint_x(xy[0]);
                                        point.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("1")) {
                                        double [] xy = PuwgProjection.toPuwg2000(18, lat, lon);
                                        stakeoutText.setVisibility(View.VISIBLE);
                                        stakeoutText.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        stakeoutInfoText.setVisibility(View.VISIBLE);
                                        stakeoutInfoText.setText((getResources().getString(R.string.gps2000Str6)) + "/NMT GUGIK");

                                        point.setPoint_x(xy[0]);
                                        point.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("2")) {
                                        double [] xy = PuwgProjection.toPuwg2000(21, lat, lon);
                                        stakeoutText.setVisibility(View.VISIBLE);
                                        stakeoutText.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        stakeoutInfoText.setVisibility(View.VISIBLE);
                                        stakeoutInfoText.setText((getResources().getString(R.string.gps2000Str7)) + "/NMT GUGIK");

                                        point.setPoint_x(xy[0]);
                                        point.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("3")) {
                                        double [] xy = PuwgProjection.toPuwg2000(24, lat, lon);
                                        stakeoutText.setVisibility(View.VISIBLE);
                                        stakeoutText.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        stakeoutInfoText.setVisibility(View.VISIBLE);
                                        stakeoutInfoText.setText((getResources().getString(R.string.gps2000Str8)) + "/NMT GUGIK");

                                        point.setPoint_x(xy[0]);
                                        point.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("4")) {
                                        double [] xy = PuwgProjection.toPuwg1992(lat, lon);
                                        stakeoutText.setVisibility(View.VISIBLE);
                                        stakeoutText.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        stakeoutInfoText.setVisibility(View.VISIBLE);
                                        stakeoutInfoText.setText(getResources().getString(R.string.gps1992) + "/NMT GUGIK");

                                        // Here point x takes xy[1] and point y takes xy[0]. This
                                        // is the reverse of the order displayed above and of the
                                        // other branches.
                                        point.setPoint_x(xy[1]);
                                        point.setPoint_y(xy[0]);
                                    }

                                    try {
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Turns the display text into a semicolon-separated list.
                                        // For example, "X=5432,10m\nY=7510,25m\nH=112,40m" becomes
                                        // "5432.10;7510.25;112.40". The comma replacement covers
                                        // locales whose decimal separator is a comma.
                                        ClipData clip = ClipData.newPlainText("simple text",stakeoutText.getText().toString().replace(",", ".").
                                                replace("m", "").replace("X=", "").replace("Y=", "").replace("H=", "").replace("\n", ";"));
                                        clipboard.setPrimaryClip(clip);
                                        showError(getString(R.string.m369));
                                    } catch (Exception e) {
                                        showError("Błąd 1001");
                                    }
                                    try {
                                        // Only one orange marker exists at a time: the previous
                                        // one is removed before the new one is added.
                                        if (pinMarker != null) {
                                            pinMarker.remove();
                                        }
                                        LatLng position = new LatLng(lat, lon);
                                        MarkerOptions markerOptions = new MarkerOptions().position(position).draggable(true)
                                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                                        pinMarker = map.addMarker(markerOptions);
                                    } catch (Exception e) {
                                        showError(getString(R.string.z351));
                                    }

                                } catch (Exception e) {
                                    showError(getString(R.string.z351));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                                showError(getString(R.string.z351));
                            }
                        });
            }
        } else {
            showMessage(getString(R.string.m304));
        }
    }



    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {

                trackingOn = false;
                // trackingOn is cleared before toggleTracking runs.
                toggleTracking();
            }
            break;
            case 2: {

                // The scanner opens whatever the grant result is.
                startActivity(new Intent(MapsActivity.this, ScanerCodeActivity.class));

            }
            break;
            case 3: {

                // An empty grantResults (request interrupted) shows no dialog. The dialog appears
                // only on denial while "ifpush" is true.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (prefs.getBoolean("ifpush", false)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setTitle(R.string.z348);
                            final TextView message = new TextView(this);
                            message.setText(R.string.z349);
                            message.setPadding(50, 20, 50, 20);
                            message.setTextSize(16);
                            message.setGravity(Gravity.FILL_HORIZONTAL);
                            builder.setView(message);
                            builder.setPositiveButton(R.string.m292, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
                                }
                            });
                            builder.setNegativeButton(R.string.m266, new CancelClickListener());
                            builder.setNeutralButton(R.string.z350, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Clearing "ifpush" stops this dialog from appearing after
                                    // later denials.
                                    editor.putBoolean("ifpush", false);
                                    editor.commit();
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception ignored) {  }
                }
            }
            break;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (heightTask != null) {
            heightTask.cancel(true);
        }

        // disposables is final and never recreated. After the first onStop, anything later added
        // to this CompositeDisposable is disposed immediately.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

    }


    public final BitmapDescriptor createLabelIcon(String label) {

        Paint textPaint = new Paint();

        int fontSize = 45;
        // A missing or non-numeric "mapsfontsize" leaves the size at 45.
        try {fontSize = Integer.parseInt(prefs.getString("mapsfontsize", "45"));} catch (Exception e){}
        try
        {
            // If setting the size throws, the stored preference is reset to "45" so later calls
            // start from the default.
            textPaint.setTextSize(fontSize);
        }
        catch (Exception e)
        { final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mapsfontsize", "45");
            editor.commit();}

        textPaint.setFakeBoldText(true);

        try {
            // This also overwrites the mapType field. Types 2 and 3 get white text and 0, 1 and 4
            // get navy. Any other number sets no colour, so the Paint default of black is used. A
            // non-numeric value falls to the navy in the catch.
            mapType = Integer.parseInt(prefs.getString("map_type_s", "1"));

            if (mapType == 0 ) {
                textPaint.setColor(Color.parseColor("#0d3e84"));
            }
            if (mapType == 1 ) {
                textPaint.setColor(Color.parseColor("#0d3e84"));
            }
            if (mapType == 2 ) {
                textPaint.setColor(Color.WHITE);
            }
            if (mapType == 3 ) {
                textPaint.setColor(Color.WHITE);
            }
            if (mapType == 4 ) {
                textPaint.setColor(Color.parseColor("#0d3e84"));
            }
        } catch (Exception e){textPaint.setColor(Color.parseColor("#0d3e84"));}


        // Worked example: with size 45 and a label 60.3 px wide, the bitmap is 64 x 49. An empty
        // label still gives a 4 px wide bitmap, which keeps createBitmap's width above zero.
        float labelWidth = textPaint.measureText(label);
        int labelHeight = (int) textPaint.getTextSize();

        // Tworzenie nowego bitmapy dla etykiety
        Bitmap bitmap = Bitmap.createBitmap((int) labelWidth + 4, labelHeight + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, labelHeight);

        // Rysowanie etykiety na bitmapie
        canvas.drawColor(Color.TRANSPARENT);
        // After translate(0, labelHeight), the baseline sits 5 px above labelHeight (y = 40 at
        // size 45). This leaves 9 px below for descenders.
        canvas.drawText(label, 0, -5, textPaint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    public final BitmapDescriptor createOrangeLabelIcon(String label) {

        Paint textPaint = new Paint();

        int fontSize = 45;
        try {fontSize = Integer.parseInt(prefs.getString("mapsfontsize", "45"));} catch (Exception e){}
        try
        {
            textPaint.setTextSize(fontSize);
        }
        catch (Exception e)
        { final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mapsfontsize", "45");
            editor.commit();
        }
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#FF5F1F"));

        float labelWidth = textPaint.measureText(label);
        int labelHeight = (int) textPaint.getTextSize();

        Bitmap bitmap = Bitmap.createBitmap((int) labelWidth + 4, labelHeight + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, labelHeight);

        // Unlike createLabelIcon, this background is opaque white.
        canvas.drawColor(Color.WHITE);
        canvas.drawText(label, 0, -5, textPaint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    @SuppressLint("SetTextI18n")
    public final void buildHeightGrid(List<LatLng> points) {

        // this.points is emptied before the requests go out, because the callbacks only ever
        // append to it.
        this.points.clear();
        ArrayList<LatLng> gridPoints;
        gridPoints = new ArrayList<>();

        if (points.size() > 0) {
            // Collections.sort reorders the caller's list in place. The first and last elements
            // are taken as minimum and maximum, so both comparators must sort ascending.
            Collections.sort(points, new LatitudeSortComparator());
            double minLat = points.get(0).latitude - 0.0008;
            double maxLat = points.get(points.size() - 1).latitude + 0.0004;
            Collections.sort(points, new LongitudeSortComparator());
            double minLng = points.get(0).longitude - 0.0008;
            double maxLng = points.get(points.size() - 1).longitude + 0.0004;
            // Worked example: for input latitudes 52.0000 and 52.0020, minLat = 51.9992 and maxLat
            // = 52.0024, so latStep = 0.0032 / 10 = 0.00032. The box is padded 0.0008 below and
            // only 0.0004 above on each axis. A single input point still gives a nonzero step
            // (span 0.0012), so the loops below always end.
            double latStep = (maxLat - minLat) / 10;
            double lngStep = (maxLng - minLng) / 10;

            // Siatka punktów wokół obszaru, 10 kroków w każdym kierunku
            double lat = minLat;
            // Each step is added before its point is stored, so no point lies on minLat or minLng.
            // Rows run from minLat + latStep up to about maxLat, usually 10 per axis and 100
            // points in all. Rounding in the repeated addition can leave lat just under maxLat and
            // add an 11th row or column.
            do {
                lat += latStep;
                double lng = minLng;
                do {
                    lng += lngStep;
                    gridPoints.add(new LatLng(lat, lng));
                } while (lng < maxLng);
            } while (lat < maxLat);
            try {
                for (int i = 0; i < gridPoints.size(); i++) {
                    final double latitude = gridPoints.get(i).latitude;
                    final double longitude = gridPoints.get(i).longitude;

                    // distance is one field shared by every pending callback. Each callback
                    // assigns it and reads it straight away, so a marker label and its Point2
                    // always come from the same response.
                    distance = 0.0;

                    double[] xy1992 = PuwgProjection.toPuwg1992(latitude, longitude);
                    double X = xy1992[0];
                    double Y = xy1992[1];


                    GeoService.retrofit.create(GeoService.class).call("GetHByXY", X, Y)
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                    try {
                                        // A response that does not parse as a number throws here
                                        // and is swallowed. That grid point then gets no marker,
                                        // no circle and no Point2, and failed requests are dropped
                                        // the same way. this.points therefore fills in arrival
                                        // order and can end up with fewer entries than gridPoints.
                                        distance = Double.parseDouble(response.body());
                                        if (map != null) { lastMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude)).anchor(0, 1.3f).icon(createRedLabel(oneDecimalFormat.format(distance))));
                                            centerMarkers.add(lastMarker);
                                        }
                                        if (map != null) {
                                            lastCircle = map.addCircle(new CircleOptions().center(new LatLng(latitude,longitude)).radius(0.2)
                                                    .strokeWidth(1f).zIndex(20).strokeColor(Color.parseColor("#800000")).fillColor(Color.parseColor("#800000"))
                                                    .clickable(false));

                                            pointCircles.add(lastCircle);
                                        }

                                        if (prefs.getString("id_type_coordin", "4").equals("0")) {
                                            double [] xy = PuwgProjection.toPuwg2000(15, latitude, longitude);
                                            Point2 point = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(point);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("1")) {
                                            double [] xy = PuwgProjection.toPuwg2000(18, latitude, longitude);
                                            Point2 point = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(point);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("2")) {
                                            double [] xy = PuwgProjection.toPuwg2000(21, latitude, longitude);
                                            Point2 point = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(point);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("3")) {
                                            double [] xy = PuwgProjection.toPuwg2000(24, latitude, longitude);
                                            Point2 point = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(point);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("4")) {
                                            double [] xy = PuwgProjection.toPuwg1992(latitude, longitude);
                                            Point2 point = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(point);
                                        }

                                    } catch (Exception e) { }

                                }
                                @Override
                                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) { }
                            });
                }
            } catch (Exception e) {}
        }
    }


    public final void addBoundaryMarkers(List<LatLng> points) {

                        // Labels are drawn only when "without nr" is true.
                        if (prefs.getBoolean("without nr", false)) {
                        // The loop stops before the last point, so the last point never gets a
                        // label. With an empty list the bound is -1 and nothing is drawn.
                        for (int i = 0; i < points.size() - 1; i++) {
                            final double latitude = points.get(i).latitude;
                            final double longitude = points.get(i).longitude;

                            // A failure on one marker is swallowed so the remaining points still
                            // get labels.
                            try {
                                if (map != null) {
                                // Labels are 1-based. Each marker is tagged and kept in
                                // centerMarkers together with the height labels.
                                lastMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(0, -0.2f).icon(createNavyLabel(String.valueOf(i + 1))));
                                lastMarker.setTag("tag_punkt_graniczny");
                                centerMarkers.add(lastMarker);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }

    }

    public Marker marker;

    public final DecimalFormat decimalFormat0x = new DecimalFormat("#0");

    /**
     * Dodanie napisu
     *
     * @param text     text
     */
    public final BitmapDescriptor createTextBitmap(final String text, final String color_text) {
        // Builds a marker icon from the text in the given color. The font size comes from the
        // "mapsfontsize" preference, which is stored as a string; it falls back to 45 when the
        // value is missing or not a number.
        final Paint paint = new Paint();
        int font_size = 45;
        try {
            font_size = Integer.parseInt(prefs.getString("mapsfontsize", "" + 45));
        } catch (Exception ignored) {
        }
        try {
            paint.setTextSize(font_size);
        } catch (Exception ignored) {
            // If applying the size throws, the stored preference is reset to "45", so later calls
            // read the default.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mapsfontsize", "" + 45);
            editor.commit();
        }
        paint.setFakeBoldText(true);
        paint.setColor(Color.parseColor(color_text));
        float width = paint.measureText(text);
        int height = (int) (paint.getTextSize());
        // The bitmap is 4 px wider and taller than the measured text; e.g. size 45 and a text
        // 100.3 px wide give a 104 x 49 bitmap.
        Bitmap image = Bitmap.createBitmap((int) width+4, height+4, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(image);
        // Moving the origin down by the text size puts the baseline there, so text drawn at y = 0
        // lands inside the bitmap rather than above its top edge.
        canvas.translate(0,  height);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawText(text, 0, 0, paint);
        return BitmapDescriptorFactory.fromBitmap(image);
    }

    /**
     * Same layout as createTextBitmap, with a fixed navy color on a transparent background.
     */
    public final BitmapDescriptor createNavyLabel(final String text) {
        final Paint paint = new Paint();
        int font_size = 45;
        try {
            font_size = Integer.parseInt(prefs.getString("mapsfontsize", "" + 45));
        } catch (Exception ignored) {
        }
        try {
            paint.setTextSize(font_size);
        } catch (Exception ignored) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mapsfontsize", "" + 45);
            editor.commit();
        }
        paint.setFakeBoldText(true);
        paint.setColor(Color.parseColor("#0d3e84"));
        float width = paint.measureText(text);
        int height = (int) (paint.getTextSize());
        Bitmap image = Bitmap.createBitmap((int) width+4, height+4, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(image);
        canvas.translate(0,  height);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawText(text, 0, 0, paint);
        return BitmapDescriptorFactory.fromBitmap(image);
    }

    /**
     * Same layout as createTextBitmap, but red on an opaque white background, with the baseline
     * raised 5 px.
     */
    public final BitmapDescriptor createRedLabel(final String text) {
        final Paint paint = new Paint();
        int font_size = 45;
        try {
            font_size = Integer.parseInt(prefs.getString("mapsfontsize", "" + 45));
        } catch (Exception ignored) {
        }
        try {
            paint.setTextSize(font_size);
        } catch (Exception ignored) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mapsfontsize", "" + 45);
            editor.commit();
        }
        paint.setFakeBoldText(true);
        paint.setColor(Color.parseColor("#800000"));
        float width = paint.measureText(text);
        int height = (int) (paint.getTextSize());
        Bitmap image = Bitmap.createBitmap((int) width+4, height+4, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(image);
        canvas.translate(0,  height);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0, -5, paint);
        return BitmapDescriptorFactory.fromBitmap(image);
    }

    /**
     * Rysowanie wielokąta z zaznaczonych punktów.
     *
     * @param points points
     */
    public final void drawAreaPolygon(final ArrayList points) {
        // A polygon needs at least three points. With fewer, nothing is drawn and any previous
        // area polygon stays.
        if (points.size() > 2) {
            if (areaPolygon != null) {
                // Only one area polygon exists at a time, so the old one is removed before the new
                // one is added.
                areaPolygon.remove();
            }
            if (map != null) {
                areaPolygon = map.addPolygon(new PolygonOptions()
                        .addAll(points)
                        .fillColor(0x33FFFF00)
                        .zIndex(20)
                        .clickable(false)
                        .geodesic(true)
                        .strokeColor(Color.YELLOW)
                        .strokeWidth(3.0f));
                // Once an area is drawn, the hint is replaced by the computed area text.
                stakeoutInfoText.setVisibility(View.GONE);
                stakeoutText.setVisibility(View.VISIBLE);
                stakeoutText.setText(computeArea(points));
            }
        }
    }

    /**
     * Rysowanie działki.
     *
     * @param parcel parcel
     */
    public final void drawParcel(final Parcel parcel) {
        try {

            // latLngs is reset to empty here; the vertices themselves are gathered in the local
            // vertices.
            latLngs = new ArrayList<LatLng>();

            ArrayList<LatLng> vertices = new ArrayList<LatLng>();

            JSONArray array = null;

            try {

                // getPointsBL must be a JSON array of strings with three ';'-separated fields.
                // Field 0 is not used, field 1 is latitude and field 2 longitude. A JSONException
                // only skips ahead to the centroid step with the points read so far. A malformed
                // number or a missing field reaches the outer catch instead.
                array = new JSONArray(parcel.getPointsBL());

                for (int i = 0; i < array.length(); i++) {

                    final String point = array.get(i).toString();
                    final String pointLB[] = point.split(";");

                    vertices.add(new LatLng(Double.parseDouble(pointLB[1]), Double.parseDouble(pointLB[2])));
                    lastLatLng = new LatLng(Double.parseDouble(pointLB[1]), Double.parseDouble(pointLB[2]));

                    if (map != null) {
                        // Each vertex gets a clickable 0.4 m circle so it can be picked in point
                        // or area mode. These circles are kept in pointCircles.
                        lastCircle = map.addCircle(new CircleOptions()
                                .center(lastLatLng)
                                .radius(0.4)
                                .strokeWidth(1.0f)
                                .zIndex(30)
                                .strokeColor(Color.parseColor("#0080ff"))
                                .fillColor(Color.parseColor("#0080ff"))
                                .clickable(true));
                        pointCircles.add(lastCircle);
                    }


                }

                // This listener is registered only when all points were read without a
                // JSONException.
                map.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
                    @Override
                    public void onCircleClick(final Circle circle) {
                        // In areaMode, a tapped vertex is appended to polygonPoints and marked
                        // with two red rings, 1 m and 0.4 m. The area polygon is redrawn once
                        // three or more points are chosen. Tapping the same vertex twice adds it
                        // twice.
                        if (areaMode) {
                            showError(getString(R.string.z290));
                            if (map != null) {
                                accuracyMarker = map.addCircle(new CircleOptions()
                                        .center(circle.getCenter())
                                        .radius(0.4)
                                        .strokeWidth(3.0f)
                                        .zIndex(20)
                                        .strokeColor(Color.RED)
                                        .clickable(true));
                                centerCircle = map.addCircle(new CircleOptions()
                                        .center(circle.getCenter())
                                        .radius(1.0)
                                        .strokeWidth(3.0f)
                                        .zIndex(20)
                                        .strokeColor(Color.RED)
                                        .clickable(true));
                                innerCircles.add(centerCircle);
                                outerCircles.add(accuracyMarker);
                                polygonPoints.add(centerCircle.getCenter());
                            }
                            if (polygonPoints.size() > 2) {
                                if (areaPolygon != null) {
                                    areaPolygon.remove();
                                }
                                if (map != null) {
                                    areaPolygon = map.addPolygon(new PolygonOptions()
                                            .addAll(polygonPoints)
                                            .fillColor(0x33FF0000)
                                            .zIndex(20)
                                            .clickable(false)
                                            .geodesic(true)
                                            .strokeColor(Color.YELLOW)
                                            .strokeWidth(3.0f));
                                }
                                stakeoutText.setVisibility(View.VISIBLE);
                                stakeoutText.setText(computeArea(polygonPoints));
                            }
                        }
                        else {
                            // Outside areaMode, taps act only in distanceMode, where a marker is
                            // added at the vertex.
                            if (distanceMode) {
                                showError(getString(R.string.z290));
                                addMarkerAt(MapsActivity.this, circle.getCenter());
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

            centroid = computeCentroid(vertices);
            requestAddress(centroid.getPoint_b(), centroid.getPoint_l());
            if (centroid == null) {
                showMessage(getString(R.string.m462) + prefs.getString("parcel", null));
                return;
            }

            // The parcel number label is drawn at the centroid when "without_nr_dz" is true.
            if (prefs.getBoolean("without_nr_dz", false)) {
                try {

                    if (map != null) {
                        parcelMarker = map.addMarker(new MarkerOptions()
                                .zIndex(0)
                                .position(new LatLng(centroid.getPoint_b(), centroid.getPoint_l()))
                                .icon(createTextBitmap(parcel.getSel_dz(), "#0080ff"))
                        );
                        markers.add(parcelMarker);
                    }

                } catch (Exception ignored) {}
            }



            try {
                if (map != null) {
                    // zIndex 30 keeps the parcel outline above the area polygons, which use 20.
                    polygon = map.addPolygon(new PolygonOptions()
                            .addAll(vertices)
                            .fillColor(0x33FF0000)
                            .zIndex(30)
                            .clickable(false)
                            .geodesic(true)
                            .strokeColor(Color.parseColor("#0080ff"))
                            .strokeWidth(3.0f));
                }
            } catch (Exception ignored) {
            }

            addBoundaryMarkers(vertices);

            // When "without descriptions" is true, each edge between consecutive vertices gets a
            // length label in metres. The label sits at the midpoint of the edge's end
            // coordinates; e.g. 12.3456 m shows as "12.35 m". The edge from the last vertex back
            // to the first is labelled only if the list repeats the first vertex at its end.
            if (prefs.getBoolean("without descriptions", false)) {
                for (int i = 0; i < vertices.size() - 1; i++) {
                    float[] dist = new float[1];
                    Location.distanceBetween(vertices.get(i).latitude, vertices.get(i).longitude, vertices.get(i + 1).latitude, vertices.get(i + 1).longitude, dist);
                    double midLat = (vertices.get(i).latitude + vertices.get(i + 1).latitude) / 2;
                    double midLng = (vertices.get(i).longitude + vertices.get(i + 1).longitude) / 2;
                    endMarker = map.addMarker(new MarkerOptions().position(new LatLng(midLat, midLng)).icon(createLabelIcon(twoDecimalFormat.format(dist[0]) + " m")));
                    lengthMarkers.add(endMarker);
                }
            }

            // The area label needs "without_parcel_area" and "premium" true and "without_nr_dz"
            // false. It therefore never shares the centroid with the number label.
            if (prefs.getBoolean("without_parcel_area", false) && !prefs.getBoolean("without_nr_dz", false)) {
                if (prefs.getBoolean("premium", false)) {
                    try {

                        final double pow_obl = parcel.getArea();

                        final SharedPreferences.Editor editor = prefs.edit();
                        // The area is also stored, as a float, under "sel_dz_pow_obl".
                        editor.putFloat("sel_dz_pow_obl", (float) pow_obl);
                        editor.commit();

                        // getArea is split by truncation into hectares, ares and square metres;
                        // e.g. 2.5 gives 2 ha 50 ar 0 m2. Leading units that are zero are left out
                        // of the text.
                        final int h_pow_obl = (int) pow_obl;
                        final int a_pow_obl = (int) (pow_obl * 100 - h_pow_obl * 100);
                        final int m2_pow_obl = (int) (pow_obl * 10000 - h_pow_obl * 10000 - a_pow_obl * 100);

                        try {
                            if (h_pow_obl > 0) {
                                areaDescription = "\n" + h_pow_obl + " ha " + a_pow_obl + " ar " + m2_pow_obl + " m2";
                            }
                            if (h_pow_obl == 0 && a_pow_obl > 0) {
                                areaDescription = "\n" + a_pow_obl + " ar " + m2_pow_obl + " m2";
                            }
                            if (h_pow_obl == 0 && a_pow_obl == 0) {
                                areaDescription = "\n" + m2_pow_obl + " m2";
                            }
                            if (map != null) {
                                parcelMarker = map.addMarker(new MarkerOptions()
                                        .position(new LatLng(centroid.getPoint_b(), centroid.getPoint_l()))
                                        .icon(createTextBitmap(areaDescription, "#0080ff"))
                                );
                                markers.add(parcelMarker);
                            }
                        } catch (Exception ignored) {
                        }
                    } catch (Exception ignored) {
                    }

                }
            }

            try {
                // Inside the lambda, `this` is the activity itself. The parcel centroid is passed
                // to MpzpActivity as the "centroid" extra.
                map.setOnPolygonClickListener(polygon -> {
                    Intent intent = new Intent(this, MpzpActivity.class);
                    intent.putExtra("centroid", centroid);
                    startActivity(intent);
                });
            } catch (Exception ignored) {
                showMessage(getString(R.string.m463));
            }

        } catch (Exception ignored) {
            // Any other failure shows m463 and keeps whatever overlays were already added.
            showMessage(getString(R.string.m463));
        }
    }

    /**
     * Pobieranie wyników z HTTP.
     */
    public final class NearbyResultsTask extends AsyncTask<String, Void, String> {

        /**
         * Downloads the URL in params[0] as one string, with line breaks removed. Both timeouts
         * are 19 s. Returns null on an IO failure or when reading runs out of memory.
         */
        @Override
        public final String doInBackground(String... params) {
            String result = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(19000);
                urlConnection.setConnectTimeout(19000);
                urlConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (OutOfMemoryError ignored) {
                    return result;
                }
                String body = stringBuilder.toString();
                reader.close();
                inputStreamReader.close();
                result = body;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the connection whichever way the reading ended.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        public final void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply holds a count under "returned objects" and an object under
                    // "results", keyed "1" up to that count.
                    Object results = jsonObject.get("results");
                    Object returned = jsonObject.get("returned objects");
                    int returned_objects = Integer.parseInt(returned.toString());
                    jsonObject = new JSONObject(results.toString());
                    for (int i = 1; i <= returned_objects; i++) {
                        JSONObject address = jsonObject.getJSONObject("" + i);
                        String id = address.get("id").toString();
                        String city = address.get("city").toString();
                        String street = address.get("street").toString();
                        String number = address.get("number").toString();
                        String code = address.get("code").toString();
                        String x = address.get("x").toString();
                        String y = address.get("y").toString();
                        String distance = address.get("distance").toString();
                        String title = "";
                        // A JSON null street reads as the text "null", so the title then uses only
                        // postcode, city and number.
                        if (!street.equals("null")) {
                            title = code + ", " + city + ", " + street + " " + number;
                        }
                        else {
                            title = code + ", " + city + " " + number;
                        }
                        addresses.clear();
                        if (map != null) {
                            // x is longitude and y latitude. The distance is shown rounded to
                            // whole metres.
                            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(y), Double.parseDouble(x))).title(title).snippet(decimalFormat0x.format(Double.parseDouble(distance)) + " m do środka działki."));
                            addresses.add(marker);
                        }
                    }
                } catch (JSONException e) {
                }

            }
            // The progress bar is hidden even when the response was null or did not parse.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pobieranie wyników z HTTP.
     */
    public final class ParcelFetchTask extends AsyncTask<String, Void, String> {

        /**
         * Same download as NearbyResultsTask, but the first character is dropped and the
         * connection is disconnected in finally. An empty body makes substring throw; the catch
         * then leaves the result null.
         */
        @Override
        public final String doInBackground(String... params) {
            String result = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(19000);
                urlConnection.setConnectTimeout(19000);
                urlConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (OutOfMemoryError e) {
                    return null;
                }
                String body = stringBuilder.toString();
                // pierwszy znak odpowiedzi jest pomijany
                String trimmed = body.substring(1, body.length());
                reader.close();
                inputStreamReader.close();
                result = trimmed;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            return result;
        }

        @Override
        public final void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null) {
                    // A "brak wyników" reply, like a null one, clears the stored "parcel" and
                    // "sel_dz".
                    if (response.trim().equals("-1 brak wyników")
                            || response.trim().equals("1 brak wyników")
                            || response.trim().substring(0, 14).equals("-1 brak wyników")
                            || response.trim().substring(0, 14).equals("1 brak wyników")) {
                        showMessage(getString(R.string.m131));
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("parcel", "");
                        editor.putString("sel_dz", "");
                        editor.commit();
                    } else {
                        try {
                            if (!response.trim().isEmpty()) {
                                // Only a non-empty reply starting with one of these prefixes shows
                                // surveyorButton; any other reply hides it.
                                if (
                                        (response.trim().startsWith("1206"))
                                                || (response.trim().startsWith("1261"))
                                                || (response.trim().startsWith("1219"))) {
                                    surveyorButton.setVisibility(View.VISIBLE);
                                } else {
                                    surveyorButton.setVisibility(View.GONE);
                                }
                            }
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("parcel", response.trim());
                            final String track = response.trim();
                            try {
                                final String version = getAppVersion();
                                // The send result goes to NoOpCallback, which ignores it. If
                                // sending throws, the exception is ignored and the parcel is still
                                // drawn.
                                ApiClient.api.create(ApiClient.class).postStaticInfo(apiKey, version, track).enqueue(new NoOpCallback());
                            } catch (Exception ignored) {
                            }
                            // sel_dz is the third dot-separated field, plus the fourth when
                            // present; e.g. "a.b.12" gives "12" and "a.b.12.3" gives "12.3". Any
                            // other field count leaves the stored value unchanged.
                            if (response.trim().split("\\.").length == 3) {
                                editor.putString("sel_dz",
                                        response.trim().split("\\.")[2]);
                            }
                            if (response.trim().split("\\.").length == 4) {
                                editor.putString("sel_dz",
                                        response.trim().split("\\.")[2] + "."
                                                + response.trim().split("\\.")[3]);
                            }
                            editor.commit();
                        } catch (Exception ignored) {
                        }

                        if (map != null) {
                            // Removes overlays added since the request started, so loadParcel
                            // draws on an empty map.
                            map.clear();
                        }

                        loadParcel(response);
                    }
                } else {
                    showMessage(getString(R.string.m131));
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("parcel", "");
                    editor.putString("sel_dz", "");
                    editor.commit();
                }
            } catch (Exception e) {
                // Any failure while handling the reply shows m100 and clears the stored parcel.
                showMessage(getString(R.string.m100));
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("parcel", "");
                editor.putString("sel_dz", "");
                editor.commit();
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Overlays are cleared as the request starts, so the previous parcel disappears while
            // the new one loads.
            if (map != null) {
                map.clear();
            }
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public String selDz;
    public static final int MESSAGE_CODE = 0;
    public int counter;
    public String currentValue;
    public Button firstButton;
    public Button secondButton;
    public final DecimalFormat integerFormat = new DecimalFormat("#0");

    /**
     * Downloads a parcel boundary as WKT, stores its vertices under "points", and draws the
     * polygon with optional labels. It then looks up the address and zooms to the centroid.
     */
    public final class ParcelBoundaryTask extends AsyncTask<String, Void, String>
    {
        public final MapsActivity activity = MapsActivity.this;

        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();
            // Removes earlier overlays before the new parcel is drawn. If map is null, the old
            // overlays stay.
            if (map != null)
            {
                map.clear();
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final String doInBackground(String... strings)
        {
            String body = null;
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL(strings[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The connect and each single read may wait up to 19 s. The read timeout applies
                // per read, not to the whole body.
                conn.setReadTimeout(19000);
                conn.setConnectTimeout(19000);
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                try {
                    // Lines are joined with no separator, so a line break in the reply vanishes
                    // rather than turning into a space.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (OutOfMemoryError e) {
                    // A reply too large to buffer ends as null, so onPostExecute takes the same
                    // reset path as a network failure.
                    return body;
                }
                // Strip the WKT polygon wrapper, leaving comma-separated "lon lat" pairs
                String text = stringBuilder.toString().replace("0SRID=4326;POLYGON((", "").replace("0POLYGON((", "").replace("POLYGON((", "").replace("))", "").replace(")", "").replace("(", "");
                // The replace chain above strips "0SRID=4326;POLYGON((" and "0POLYGON((" before
                // plain "POLYGON((". Otherwise their leading "0SRID=4326;" or "0" would stay in
                // front of the first pair. For example, "0SRID=4326;POLYGON((21.0 52.1,21.1
                // 52.2))" becomes "21.0 52.1,21.1 52.2".
                bufferedReader.close();
                isr.close();
                body = text;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the connection whichever way the reading ended.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return body;
        }

        @Override
        public final void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Cleared before parsing so vertices from the previous parcel never join the
                    // new ring. On the reset paths it stays empty.
                    latLngs.clear();

                    if ((result.trim().equals("-1 brak wyników")) || (result.trim().equals("1 brak wyników"))) {
                        showMessage(getString(R.string.m131));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("parcel", "");
                        editor.putString("sel_dz", "");
                        editor.putString("points", "");
                        editor.putFloat("minB",0f);
                        editor.putFloat("minL",0f);
                        editor.putFloat("minH",0f);
                        editor.putFloat("maxB",0f);
                        editor.putFloat("maxL",0f);
                        editor.putFloat("maxH",0f);
                        editor.putFloat("deltaH",0f);
                        editor.putFloat("spadek",0f);
                        editor.putFloat("centroidB",0f);
                        editor.putFloat("centroidL",0f);
                        editor.commit();
                    } else if ((result.trim().substring(0, 14).equals("-1 brak wyników")) || (result.trim().substring(0, 14).equals("1 brak wyników"))) {

                        showMessage(getString(R.string.m131));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("parcel", "");
                        editor.putString("sel_dz", "");
                        editor.putString("points", "");
                        editor.putFloat("minB",0f);
                        editor.putFloat("minL",0f);
                        editor.putFloat("minH",0f);
                        editor.putFloat("maxB",0f);
                        editor.putFloat("maxL",0f);
                        editor.putFloat("maxH",0f);
                        editor.putFloat("deltaH",0f);
                        editor.putFloat("spadek",0f);
                        editor.putFloat("centroidB",0f);
                        editor.putFloat("centroidL",0f);
                        editor.commit();
                    } else {
                        // WKT pairs are "lon lat", so index 1 is latitude and index 0 is
                        // longitude. For example, "21.0 52.1" gives LatLng(52.1, 21.0). A space
                        // after a comma makes the first token empty, so parseDouble throws and the
                        // catch below resets the stored parcel.
                        String[] split = result.split(",");
                        JSONArray array = new JSONArray();

                        // Each entry is "number;latitude;longitude"
                        for (int i = 0; i < split.length; i++) {
                            String[] lonLat = split[i].split(" ");
                            array.put(String.valueOf(i + 1) + ";" + Double.parseDouble(lonLat[1].trim()) + ";" + Double.parseDouble(lonLat[0].trim()));
                        }

                        // Store in SharedPreferences
                        SharedPreferences.Editor pointsEditor = prefs.edit();
                        // Entries are numbered from 1, e.g. "1;52.1;21.0". This commit runs before
                        // drawing, but any later exception in this method is caught below and
                        // overwrites "points" with "".
                        pointsEditor.putString("points", array.toString());
                        pointsEditor.commit();

                        for (int point = 0; point < split.length; point++) {
                            String[] values = split[point].split(" ");

                            latLngs.add(new LatLng(Double.parseDouble(values[1].trim()), Double.parseDouble(values[0].trim())));
                            lastLatLng = new LatLng(Double.parseDouble(values[1].trim()), Double.parseDouble(values[0].trim()));
                            if (map != null) {
                                // Each vertex gets a clickable red dot of 0.4 m radius. lastCircle
                                // keeps only the last circle added.
                                lastCircle = map.addCircle(new CircleOptions()
                                        .center(lastLatLng)
                                        .radius(0.4)
                                        .strokeWidth(1.0F)
                                        .strokeColor(Color.RED)
                                        .fillColor(Color.argb(128, 255, 0, 0))
                                        .clickable(true));

                            }
                        }
                        map.setOnCircleClickListener(new CircleClickListener(this));
                        try {
                            if (polygon != null) {
                                polygon.remove();
                            }
                            if (map != null) {
                                // 0x33 alpha is 51/255, about 20% opaque. zIndex 30 draws the fill
                                // above the vertex circles, which keep the default zIndex 0.
                                polygon = map.addPolygon(new PolygonOptions().addAll(latLngs).fillColor(0x33FF0000).zIndex(30.0f).clickable(false).geodesic(true).strokeColor(Color.RED).strokeWidth(3.0F));
                            }

                        } catch (Exception ignored) {
                        }
                        updateAreaLabel();
                        if(prefs.getBoolean("without elevation",false)){loadElevations(latLngs);}
                        addBoundaryMarkers(latLngs);

                        if (prefs.getBoolean("without descriptions",false)) {

                            // Edge length labels at the midpoint of each edge
                            for (int i = 0; i < latLngs.size() - 1; i++) {
                                float[] distance = new float[1];
                                Location.distanceBetween(
                                        latLngs.get(i).latitude, latLngs.get(i).longitude,
                                        latLngs.get(i + 1).latitude, latLngs.get(i + 1).longitude,
                                        distance
                                );

                                // The plain average of the two ends is used as the label position,
                                // not a geodesic midpoint. The distance itself is in metres on the
                                // WGS84 ellipsoid and is printed with two decimals, e.g. 12.3456
                                // becomes "12.35 m".
                                double midLat = (latLngs.get(i).latitude + latLngs.get(i + 1).latitude) / 2;
                                double midLng = (latLngs.get(i).longitude + latLngs.get(i + 1).longitude) / 2;

                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(midLat, midLng))
                                        .icon(createLabelIcon(twoDecimalFormat.format(distance[0]) + " m")));
                            }
                        }

                        // The address lookup, the centre labels and the zoom all use this one
                        // centroid.
                        centroid = computeCentroid(latLngs);
                        requestAddress(centroid.getPoint_b(), centroid.getPoint_l());

                        if(prefs.getBoolean("without_nr_dz",false)) {
                            try {
                                if (map != null) {
                                    map.addMarker(new MarkerOptions()
                                            .position(new LatLng(centroid.getPoint_b(), centroid.getPoint_l()))
                                            .icon(createTextBitmap(prefs.getString("sel_dz", "").trim(), "#ff0000")));
                                }
                            } catch (Exception ignored) {

                            }
                        }
                        // The area label is shown only when the parcel number label is off. Both
                        // would sit on the centroid, so they never overlap.
                        if(prefs.getBoolean("without_parcel_area",false)&&!prefs.getBoolean("without_nr_dz",false)&&prefs.getBoolean("premium",false)) {
                            try {
                                if (map != null) {
                                    parcelMarker = map.addMarker(new MarkerOptions().position(new LatLng(centroid.getPoint_b(), centroid.getPoint_l())).icon(createTextBitmap(areaDescription, "#ff0000")));
                                    markers.add(parcelMarker);
                                }
                            } catch (Exception ignored) {}
                        }
                        zoomToLocation(centroid.getPoint_b(), centroid.getPoint_l());
                        if(prefs.getBoolean("with_terrain_ordinates",false)){
                            buildHeightGrid(latLngs);
                        }
                    }
                } else {
                    // A null result means the request, the read or the buffering failed. The
                    // stored parcel, points and all derived values are reset to empty strings and
                    // 0.0.
                    String tryAgainLabel = getString(R.string.m131);
                    showMessage(tryAgainLabel);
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
                }
            } catch (Exception ignored) {
                String tryAgainLabel = getString(R.string.m131);
                showMessage(tryAgainLabel);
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
            }
            // This runs after every path, success or reset, so the bar is always hidden.
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Downloads the parcel attributes as GML and stores them as flat "name:value" text under
     * "parcel_description".
     */
    public final class ParcelDescriptionTask extends AsyncTask<String, Void, String>
    {
        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final String doInBackground(String... strings)
        {
            String body = null;
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL(strings[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(19000);
                conn.setConnectTimeout(19000);
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (OutOfMemoryError e) {
                    return body;
                }
                String text = stringBuilder.toString();
                bufferedReader.close();
                isr.close();
                body = text;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the connection whichever way the reading ended.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return body;
        }

        @Override
        public final void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                // Each attribute becomes "name:value,  ". For example, <Attribute
                // Name="Nr">12</Attribute> becomes Nr:12,  after the chain. The closing tag is
                // replaced before ">" turns into ":", so its bracket never becomes a colon. The
                // envelope strings must match the reply exactly, namespace order included. If they
                // don't, the tags stay in the text with their ">" turned into ":".
                String description = result.replace("<FeatureCollection xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.intergraph.com/geomedia/gml\" xmlns:gml=\"http://www.opengis.net/gml\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><gml:featureMember><Layer Name=\"integracja\">", "").replace("</Layer></gml:featureMember></FeatureCollection>", "").replace("<?xml version=\"1.0\"?>", "").replace("<Attribute Name=", "").replace("</Attribute>", ",  ").replace(">", ":").replace("\"", "");
                if (description != null)
                {
                    try
                    {
                        parcelDescription = description;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("parcel_description", parcelDescription);
                        edit.commit();
                    } catch (Exception unused)
                    {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("parcel_description", "");
                        edit.commit();
                    }
                }
            } else {
                // With no reply, the old description is cleared so it is not shown for a new
                // parcel.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("parcel_description", "");
                editor.commit();
                showMessage("Przerwa techniczna w usłudze GUGIK - Krajowa Integracja Ewidencji Gruntów. \nNie będą działać wszystkie funkcje w aplikacji. \nSpróbuj w późniejszym terminie.");
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Queries one survey point, builds the text for the info dialog, and converts its PUWG2000 X
     * and Y to longitude and latitude.
     */
    public final class PointInfoTask extends AsyncTask<String, Void, String>
    {
        public final MapsActivity activity = MapsActivity.this;

        /**
         * These are per task instance, so each query starts from 0 and meridian 0.
         */
        public double pointX;
        public double pointY;
        public double latitude;
        public int meridian;
        public double longitude = 0.0;

        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final String doInBackground(String... strings)
        {
            String body = null;
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL(strings[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(19000);
                conn.setConnectTimeout(19000);
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (OutOfMemoryError e) {
                    return body;
                }
                String text = stringBuilder.toString();
                bufferedReader.close();
                isr.close();
                body = text;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the connection whichever way the reading ended.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return body;
        }

        @Override
        public final void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (result != null) {
                String info = "";
                String title_description = "";
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Entity references are not expanded into their replacement text while
                    // parsing.
                    factory.setExpandEntityReferences(false);
                    NodeList nodeList = factory.newDocumentBuilder().parse(new ByteArrayInputStream(result.getBytes())).getElementsByTagName("GETFEATUREINFO");
                    // If the reply holds several GETFEATUREINFO elements, their text is appended
                    // one after another. The coordinates and title come from the last element.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node item = nodeList.item(i);
                        // Text and comment nodes are skipped.
                        if (item.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) item;
                            // Each field sits in its own try. A missing or unparsable tag drops
                            // only its own line, and the earlier text in info is kept.
                            try {
                                info += "Nr punktu: " + getXmlTagValue("NR_PUNKTU", element) + "\n\n";
                            } catch (Exception unused) {
                            }
                            try {
                                info += "Rodzaj osnowy: " + getXmlTagValue("RODZAJ_OSNOWY", element) + ".\n";
                            } catch (Exception unused) {
                            }
                            try {
                                info += "Układ PUWG2000 strefa " + getXmlTagValue("STREFA2000", element) + ".\n";
                                // Central meridian of the PUWG2000 zone
                                if (getXmlTagValue("STREFA2000", element).equals("5"))
                                {meridian = 15;}
                                // Any zone value other than 5 to 8 leaves meridian unchanged: 0
                                // for a new task, or the value from an earlier element.
                                if (getXmlTagValue("STREFA2000", element).equals("6"))
                                {meridian = 18;}
                                if (getXmlTagValue("STREFA2000", element).equals("7"))
                                {meridian = 21;}
                                if (getXmlTagValue("STREFA2000", element).equals("8"))
                                {meridian = 24;}
                            } catch (Exception unused) {
                            }
                            try {
                                info += "X [m]: " + getXmlTagValue("X2000", element) + "\n";
                                pointX = Double.parseDouble(getXmlTagValue("X2000", element));
                            } catch (Exception unused) {
                            }
                            try {
                                info += "Y [m]: " + getXmlTagValue("Y2000", element) + "\n";
                                pointY = Double.parseDouble(getXmlTagValue("Y2000", element));
                            } catch (Exception unused) {
                            }
                            try {
                                info += "Błąd [m]: " + getXmlTagValue("MP", element) + "\n";
                            } catch (Exception unused) {
                            }

                            try {
                                // A fixed header line; it always succeeds and only separates the
                                // height block.
                                info += "\nUkład PLEVRF2007NH.\n";
                            } catch (Exception unused) {
                            }
                            try {
                                info += "H [m]: " + getXmlTagValue("H_PLEVRF2007NH", element) + "\n";
                            } catch (Exception unused) {
                            }
                            try {
                                info += "Typ stabilizacji: " + getXmlTagValue("TYP_STABILIZACJI", element) + "\n";
                            } catch (Exception unused) {
                            }
                            try {
                                info += "Stan znaku: " + getXmlTagValue("STAN_ZNAKU", element) + "\n";
                            } catch (Exception unused) {
                            }
                            try {
                                // The title is passed to the neutral button's listener.
                                title_description = getXmlTagValue("OPIS_TOPOGRAFICZNY", element);
                            } catch (Exception unused) {
                            }
                            try {
                                // If X2000 or Y2000 failed to parse, the conversion runs with 0.0
                                // or an earlier element's value. A thrown exception puts both
                                // coordinates at 0.0.
                                double[] latlong = GeoConverterPuwg.convert(meridian, pointX, pointY);
                                longitude = latlong[0];
                                latitude = latlong[1];

                            } catch (Exception unused) {
                                longitude = 0.0;
                                latitude = 0.0;
                            }
                        }
                    }
                } catch (Exception unused) {
                    // A parse failure shows an error, but the text gathered so far is still shown
                    // below if it isn't empty.
                    String tryAgainLabel = getString(R.string.z337);
                    showError(tryAgainLabel);
                }
                if (!info.isEmpty()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(MapsActivity.this);
                    View layout = getLayoutInflater().inflate(R.layout.dialog_info_view, null);
                    alert.setView(layout);
                    alert.setIcon(R.drawable.ic_launcher);
                    alert.setTitle(R.string.z341);
                    TextView textView = (TextView) layout.findViewById(R.id.webviewpoint);
                    textView.setText(info);
                    alert.setPositiveButton(R.string.m293, new DismissDialogListener());
                    alert.setNeutralButton(R.string.z339, new MapsLinkDialogListener(this, title_description));
                    alert.setNegativeButton(R.string.z340, new PremiumClickListener(this));
                    alert.show();
                } else {
                    String noDataLabel = getString(R.string.z342);
                    showError(noDataLabel);
                }
            }
            // Hidden even when result is null and no dialog or error is shown.
            progressBar.setVisibility(View.GONE);
        }
    }
}
