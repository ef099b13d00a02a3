package pl.lanralor.parcel;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.internal.g_2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import pl.lanralor.parcel.objects.Point2;

import api.ApiService;
import network.ApiCall;
import network.ApiResponse;
import network.ResponseCallback;

@SuppressLint({"DefaultLocale", "SetTextI18n", "WrongConstant", "SimpleDateFormat", "Range"})
@SuppressWarnings("Convert2Diamond")
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {
    public static final int CLASS_ID;

    public final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    public final DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");

    public int mapType;
    public List<LatLng> latLngs;
    public float zoom;
    public Polygon polygon;
    public GoogleMap map;
    public SharedPreferences prefs;
    public Circle circle;
    public Circle lastCircle;
    public ProgressBar progressBar;
    public Button actionButton2;
    public Button cancelButton;
    public Button clearButton;
    public Button coordButton;
    public TextView areaText2, hintText;
    public Marker centerMarker2, lastMarker;
    public ImageView arrowImage;
    public ArrayList itemList;
    public ArrayList elementList;
    public ArrayList<Point2> points;
    public String currentText;
    public String lastText;
    public double distance;
    public LatLng lastLatLng;
    public AsyncTask<String, Void, String> heightTask;
    public AsyncTask<String, Void, String> loadTaskB;
    public boolean busyFlag;
    public boolean isDialogShown = false;

    public boolean isLoading = false;
    @Override
    public final void onMapLongClick(@NonNull LatLng p0) {
        if (isNetworkAvailable()) {
            final double[] currentPoint = new double[2];
            // When busyFlag is false, a long press clears the map and looks up the parcel.
            // Otherwise it only measures the height and coordinates of the pressed point.
            if (busyFlag == false) {
                isLoading = false;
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

                    currentPoint[0] = p0.latitude;
                    currentPoint[1] = p0.longitude;

                    double[] XY = g_2.d(currentPoint[0], currentPoint[1]);
                    try {
                    // XY[1] is placed before XY[0] in the xy parameter. Swapping them queries a
                    // different location.
                    String urlString = "https://uldk.gugik.gov.pl/?request=GetParcelByXY&xy=" + XY[1] + "," + XY[0] + "&result=teryt";
                        // Any earlier parcel fetch is cancelled, so only the lookup for the latest
                        // long press keeps running.
                        if (loadTaskB == null) {
                            loadTaskB = new ParcelFetchTask().execute(urlString);
                        } else {
                            loadTaskB.cancel(true);
                            loadTaskB = new ParcelFetchTask().execute(urlString);
                        }

                        requestFeatureInfo(p0.latitude, p0.longitude);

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

                final double lat = p0.latitude;
                final double lon = p0.longitude;
                // lastLatLng is set before the request, so it changes even when the height request
                // fails.
                lastLatLng = new LatLng(lat, lon);
                final double[] xy1992 = g_2.d(lat, lon);
                final double x1992 = xy1992[0];
                final double y1992 = xy1992[1];

                // Pobranie wysokości punktu z NMT
                ApiService.client.create(ApiService.class).request("GetHByXY", x1992, y1992)
                        .enqueue(new ResponseCallback<String>() {
                            @Override
                            public void onResponse(@NonNull ApiCall<String> call, @NonNull ApiResponse<String> response) {
                                try {
                                    // If the body is not a number, the outer catch shows z351, and
                                    // neither the text, the clipboard nor the marker is updated.
                                    double h = Double.parseDouble(response.body);

                                    Point2 point22 = new Point2();
                                    point22.setPoint_h(h);
                                    point22.setPoint_b(lat);
                                    point22.setPoint_l(lon);

                                    // Branches are keyed on the stored string, with "4" as the
                                    // default. If the value matches none of "0" to "4", areaText2
                                    // keeps its earlier text, and that text is what gets copied
                                    // below.
                                    if (prefs.getString("id_type_coordin", "4").equals("0")) {
                                        double [] xy = g_2.e(15, lat, lon);
                                        areaText2.setVisibility(View.VISIBLE);
                                        areaText2.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");


                                        hintText.setVisibility(View.VISIBLE);
                                        hintText.setText((getResources().getString(R.string.gps2000Str5)) + "/NMT GUGIK");

                                        point22.setPoint_x(xy[0]);
                                        point22.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("1")) {
                                        double [] xy = g_2.e(18, lat, lon);
                                        areaText2.setVisibility(View.VISIBLE);
                                        areaText2.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        hintText.setVisibility(View.VISIBLE);
                                        hintText.setText((getResources().getString(R.string.gps2000Str6)) + "/NMT GUGIK");

                                        point22.setPoint_x(xy[0]);
                                        point22.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("2")) {
                                        double [] xy = g_2.e(21, lat, lon);
                                        areaText2.setVisibility(View.VISIBLE);
                                        areaText2.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        hintText.setVisibility(View.VISIBLE);
                                        hintText.setText((getResources().getString(R.string.gps2000Str7)) + "/NMT GUGIK");

                                        point22.setPoint_x(xy[0]);
                                        point22.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("3")) {
                                        double [] xy = g_2.e(24, lat, lon);
                                        areaText2.setVisibility(View.VISIBLE);
                                        areaText2.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        hintText.setVisibility(View.VISIBLE);
                                        hintText.setText((getResources().getString(R.string.gps2000Str8)) + "/NMT GUGIK");

                                        point22.setPoint_x(xy[0]);
                                        point22.setPoint_y(xy[1]);
                                    }
                                    if (prefs.getString("id_type_coordin", "4").equals("4")) {
                                        double [] xy = g_2.d(lat, lon);
                                        areaText2.setVisibility(View.VISIBLE);
                                        areaText2.setText("X=" + twoDecimalFormat.format(xy[0]) + "m" + "\n" + "Y=" + twoDecimalFormat.format(xy[1]) + "m" + "\n" + "H=" + twoDecimalFormat.format(h) + "m");

                                        hintText.setVisibility(View.VISIBLE);
                                        hintText.setText(getResources().getString(R.string.gps1992) + "/NMT GUGIK");

                                        // Here point x takes xy[1] and point y takes xy[0]. This
                                        // is the reverse of the order displayed above and of the
                                        // other branches.
                                        point22.setPoint_x(xy[1]);
                                        point22.setPoint_y(xy[0]);
                                    }

                                    try {
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Turns the display text into a semicolon-separated list.
                                        // For example, "X=5432,10m\nY=7510,25m\nH=112,40m" becomes
                                        // "5432.10;7510.25;112.40". The comma replacement covers
                                        // locales whose decimal separator is a comma.
                                        ClipData clip = ClipData.newPlainText("simple text",areaText2.getText().toString().replace(",", ".").
                                                replace("m", "").replace("X=", "").replace("Y=", "").replace("H=", "").replace("\n", ";"));
                                        clipboard.setPrimaryClip(clip);
                                        showError(getString(R.string.m369));
                                    } catch (Exception e) {
                                        showError("Błąd 1001");
                                    }
                                    try {
                                        // Only one orange marker exists at a time: the previous
                                        // one is removed before the new one is added.
                                        if (centerMarker2 != null) {
                                            centerMarker2.remove();
                                        }
                                        LatLng marker2 = new LatLng(lat, lon);
                                        MarkerOptions markerOptions2 = new MarkerOptions().position(marker2).draggable(true)
                                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                                        centerMarker2 = map.addMarker(markerOptions2);
                                    } catch (Exception e) {
                                        showError(getString(R.string.z351));
                                    }

                                } catch (Exception e) {
                                    showError(getString(R.string.z351));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull ApiCall<String> call, @NonNull Throwable t) {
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

                isDialogShown = false;
                // isDialogShown is cleared before toggleTracking runs.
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
                            AlertDialog.Builder canceladb = new AlertDialog.Builder(this);
                            canceladb.setIcon(R.drawable.ic_launcher);
                            canceladb.setTitle(R.string.z348);
                            final TextView canceltv = new TextView(this);
                            canceltv.setText(R.string.z349);
                            canceltv.setPadding(50, 20, 50, 20);
                            canceltv.setTextSize(16);
                            canceltv.setGravity(Gravity.FILL_HORIZONTAL);
                            canceladb.setView(canceltv);
                            canceladb.setPositiveButton(R.string.m292, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
                                }
                            });
                            canceladb.setNegativeButton(R.string.m266, new CancelClickListener());
                            canceladb.setNeutralButton(R.string.z350, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Clearing "ifpush" stops this dialog from appearing after
                                    // later denials.
                                    editor.putBoolean("ifpush", false);
                                    editor.commit();
                                }
                            });
                            canceladb.show();
                        }
                    } catch (Exception ignored) {  }
                }
            }
            break;
        }
    }
    public ArrayList pointCircles;
    public ArrayList centerMarkers;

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

    public final CompositeDisposable disposables = new CompositeDisposable();


    public final BitmapDescriptor createLabelIcon(String label) {

        Paint textPaint = new Paint();

        int ii = 45;
        // A missing or non-numeric "mapsfontsize" leaves the size at 45.
        try {ii = Integer.parseInt(prefs.getString("mapsfontsize", "45"));} catch (Exception e){}
        try
        {
            // If setting the size throws, the stored preference is reset to "45" so later calls
            // start from the default.
            textPaint.setTextSize(ii);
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

        int ii = 45;
        try {ii = Integer.parseInt(prefs.getString("mapsfontsize", "45"));} catch (Exception e){}
        try
        {
            textPaint.setTextSize(ii);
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
        ArrayList<LatLng> temp;
        temp = new ArrayList<>();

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
                    temp.add(new LatLng(lat, lng));
                } while (lng < maxLng);
            } while (lat < maxLat);
            try {
                for (int i = 0; i < temp.size(); i++) {
                    final double latitude = temp.get(i).latitude;
                    final double longitude = temp.get(i).longitude;

                    // distance is one field shared by every pending callback. Each callback
                    // assigns it and reads it straight away, so a marker label and its Point2
                    // always come from the same response.
                    distance = 0.0;

                    double[] xy1992 = g_2.d(latitude, longitude);
                    double X = xy1992[0];
                    double Y = xy1992[1];


                    ApiService.client.create(ApiService.class).request("GetHByXY", X, Y)
                            .enqueue(new ResponseCallback<String>() {
                                @Override
                                public void onResponse(@NonNull ApiCall<String> call, @NonNull ApiResponse<String> response) {
                                    try {
                                        // A response that does not parse as a number throws here
                                        // and is swallowed. That grid point then gets no marker,
                                        // no circle and no Point2, and failed requests are dropped
                                        // the same way. this.points therefore fills in arrival
                                        // order and can end up with fewer entries than temp.
                                        distance = Double.parseDouble(response.body);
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
                                            double [] xy = g_2.e(15, latitude, longitude);
                                            Point2 p1 = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(p1);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("1")) {
                                            double [] xy = g_2.e(18, latitude, longitude);
                                            Point2 p1 = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(p1);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("2")) {
                                            double [] xy = g_2.e(21, latitude, longitude);
                                            Point2 p1 = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(p1);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("3")) {
                                            double [] xy = g_2.e(24, latitude, longitude);
                                            Point2 p1 = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(p1);
                                        }
                                        if (prefs.getString("id_type_coordin", "4").equals("4")) {
                                            double [] xy = g_2.d(latitude, longitude);
                                            Point2 p1 = new Point2(0, latitude, longitude, xy[0], xy[1], distance);
                                            MapsActivity.this.points.add(p1);
                                        }

                                    } catch (Exception e) { }

                                }
                                @Override
                                public void onFailure(@NonNull ApiCall<String> call, @NonNull Throwable t) { }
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
}
