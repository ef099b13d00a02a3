package pl.lanralor.parcel;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import helper.LayerManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import pl.lanralor.parcel.objects.Parcel;

/**
 * This map screen handles the parcel selection result (request 9) and the file pick result
 * (request 33). It also cancels its background tasks when destroyed.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    public GoogleMap map;

    public Circle lastCircle;
    public Marker lastMarker;
    public Marker parcelMarker;
    public Polygon polygon;

    public double totalArea;
    public String areaDescription = "";

    public boolean areaEnabled;

    public TextView areaText;
    public TextView statusView;
    public TextView gugikLinkText;

    public ArrayList<File> imageFiles;


    public ImageButton logoButton;

    public String contentType;
    public InputStream assetStream;


    public Button actionButtonA;
    public Button actionButtonB;

    public Marker endMarker;

    public ArrayList<Marker> centerMarkers;
    public ArrayList<Marker> lengthMarkers;
    public ArrayList<Marker> markers;
    public ArrayList<Circle> pointCircles;
    public SharedPreferences prefs;
    public int mapType;


    public Button actionButton2;

    public LayerManager billingManager;
    public AsyncTask<String, Void, String> featureInfoTask;
    public AsyncTask<String, Void, String> loadTaskB;
    public AsyncTask<String, Void, String> addressTask;

    public ArrayList<Marker> tempMarkers;
    public AsyncTask<String, Void, String> heightTask;
    public BillingClient billingClient;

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
        // With the 800x800 matrix this produces an 804x804 bitmap.
        int paddedWidth = width + pad * 2;
        int paddedHeight = height + pad * 2;

        Bitmap paddedBitmap = Bitmap.createBitmap(paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888);
        paddedBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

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
                actionButton2.setBackgroundColor(Color.parseColor("#99FF9800"));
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
                    // One photo without readable GPS tags throws and skips every photo after it,
                    // because the try wraps the whole loop.
                    try {
                        for (int i = 0; i < imageFiles.size(); i++) {
                            File photo = (File) imageFiles.get(i);
                            ExifInterface exifInput = new ExifInterface(photo.getAbsolutePath());

                            String latitudeStr = exifInput.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            exifInput.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            String longitudeStr = exifInput.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            exifInput.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                            // Degrees, minutes and thousandths of seconds to decimal degrees
                            String[] latParts = latitudeStr.split(",");
                            double latA = Double.parseDouble(latParts[0].split("/")[0]);
                            latA += Double.parseDouble(latParts[1].split("/")[0]) / 60.0;
                            // EXIF stores each part as a rational, and only the numerator is read,
                            // so the minutes are assumed to have a denominator of 1 and the
                            // seconds a denominator of 1000. For example, "52/1,10/1,30000/1000"
                            // gives 52 + 10/60 + 30000/3.6e6 = 52.175.
                            latA += Double.parseDouble(latParts[2].split("/")[0]) / 3.6E06;

                            String[] lngParts = longitudeStr.split(",");
                            double lngA = Double.parseDouble(lngParts[0].split("/")[0]);
                            lngA += Double.parseDouble(lngParts[1].split("/")[0]) / 60.0;
                            lngA += Double.parseDouble(lngParts[2].split("/")[0]) / 3.6E06;

                            if (map != null)
                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(latA, lngA))
                                        .alpha(0.5f)
                                        .icon(BitmapDescriptorFactory.defaultMarker(120.0f)))
                                        .setTag(photo.getName());
                        }
                    } catch (Exception ignored) {}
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
                actionButton2.setBackgroundColor(Color.parseColor("#99FF9800"));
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
        // billingManager and billingClient are not null-checked, so both must exist by the time
        // the activity is destroyed.
        billingManager.release();
        if (map != null) {
            map.clear();
        }
        billingClient.endConnection();
    }
}
