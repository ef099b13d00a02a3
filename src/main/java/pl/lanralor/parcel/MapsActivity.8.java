package pl.lanralor.parcel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.billing.ApiClient;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.kml.KmlLayer;

import helper.LayerManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import pl.lanralor.parcel.mpzp.MpzpActivity;
import pl.lanralor.parcel.myparcel.MyParcelActivity;
import pl.lanralor.parcel.objects.Point2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    public static final int PERMISSION_REQUEST_CODE;
    public GoogleMap map;
    public Polygon polygon;
    public ArrayList markers;
    public TextView areaText2;
    public ProgressBar progressBar;
    public BillingClient billingClient;
    public boolean areaEnabled;
    public String apiKey;
    public String requestKey;
    public String parcelId;
    public LatLng lastLatLng;
    public Point2 centroid;
    public List<LatLng> latLngs;
    public InputStream assetStream;
    public KmlLayer kmlLayer;
    public GeoJsonLayer geoJsonLayer;
    public TextView hintText;
    public float zoom;
    public String epsgCode;
    public String bboxString;
    public int gridRows;
    public int gridCols;
    public ArrayList<Point2> points, pointCache;
    public String selectedParcel;
    public ArrayList routes;
    public Circle startCircle, endCircle;
    public SharedPreferences prefs;
    public LayerManager billingManager;

    public final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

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
            ApiClient.retrofit.create(ApiClient.class).postServiceOrder(apiKey, v, requestKey).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("0")) {
                                billingClient = BillingClient.newBuilder(MapsActivity.this)
                                        .setListener(new BillingUpdateNoOpListener())
                                        .enablePendingPurchases()
                                        .build();
                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);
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
                if (parcelId != null) {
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
                    intent.putExtra("rap", parcelId);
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
            ApiClient.retrofit.create(ApiClient.class).postServiceOrder(apiKey, v, requestKey).enqueue(new ParcelRequestCallback(this, userPrefs));
        }
    }

    public void actionNavi(View view) {
        if (areaEnabled) {
            if (isNetworkAvailable()) {
                if (parcelId != null) {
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
            ApiClient.retrofit.create(ApiClient.class).postServiceOrder(apiKey, v, requestKey).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("0")) {
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putBoolean("premium", false);
                                editor.putString("premiuminfo", getString(R.string.m209));
                                editor.commit();
                                billingClient = BillingClient.newBuilder(MapsActivity.this)
                                        .setListener(new NaviPurchasesUpdatedListener())
                                        .enablePendingPurchases()
                                        .build();
                                areaText2.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);
                                startBillingConnection(MapsActivity.this,"testproduct3","Navi");
                            } else {
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putBoolean("premium", true);
                                editor.putString("premiuminfo", getString(R.string.m372));
                                editor.commit();
                                if (isNetworkAvailable()) {
                                    if (parcelId != null) {
                                        Uri gmmIntentUri2 = Uri.parse("google.navigation:q=" + lastLatLng.latitude + "," + lastLatLng.longitude);
                                        Intent navi2 = new Intent(Intent.ACTION_VIEW, gmmIntentUri2);
                                        navi2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(navi2);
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
            if (parcelId != null) {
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
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=kindergarten");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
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
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=pharmacy");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
                    }
                });

                RadioButton button_hospital = dialogView.findViewById(R.id.hospital);
                button_hospital.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=hospital");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
                    }
                });

                // ATM
                RadioButton button_atm = dialogView.findViewById(R.id.atm);
                button_atm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=atm");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
                    }
                });

                // PUBLIC TRANSPORT
                RadioButton button_bus = dialogView.findViewById(R.id.busstop);
                button_bus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=bus stop");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
                    }
                });

                RadioButton button_tram = dialogView.findViewById(R.id.tramstop);
                button_tram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=tram stop");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
                    }
                });

                RadioButton button_train = dialogView.findViewById(R.id.railwaystation);
                button_train.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=railway station");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
                    }
                });

                RadioButton button_airport = dialogView.findViewById(R.id.airport);
                button_airport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri launchUri2 = Uri.parse("geo:" + centroid.getPoint_b() + "," + centroid.getPoint_l() + "?z=15&q=airport");
                        Intent mapIntent2 = new Intent(Intent.ACTION_VIEW, launchUri2);
                        mapIntent2.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent2);
                    }
                });

                builderSingle.setPositiveButton(R.string.m293, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        billingManager.show(MapsActivity.this);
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


}
