package pl.lanralor.parcel;
import app.billing.ApiClient;
import api.MapUploadHandler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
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
import com.google.android.gms.maps.model.PolygonOptions;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pl.lanralor.parcel.mpzp.MpzpActivity;
import pl.lanralor.parcel.objects.Parcel;
import pl.lanralor.parcel.objects.Point2;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    public GoogleMap map;

    public SharedPreferences prefs;

    public String apiKey;

    public ArrayList<LatLng> polygonPoints;

    /** Obszar. */
    public Polygon areaPolygon;

    /** Pola tekstowe. */
    public TextView hintText;

    public int mapType;

    public ProgressBar progressBar;

    /** Tablica markerów na mapie. */
    public ArrayList<Marker> tempMarkers;

    public Circle accuracyMarker;

    public Circle centerCircle;

    public Circle circle;

    /** Wielokąt działki */
    public Polygon polygon;

    public ArrayList markers;

    public ArrayList markerList;

    public Marker parcelMarker;

    public Marker marker;

    /** Lista wierzchołków działki */
    public List<LatLng> latLngs;

    public float zoom;

    public Point2 centroid;

    public boolean addPointMode;

    public boolean areaMode;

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
                hintText.setVisibility(View.GONE);
                areaText2.setVisibility(View.VISIBLE);
                areaText2.setText(computeArea(points));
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
            // latLngp.
            latLngs = new ArrayList<LatLng>();

            ArrayList<LatLng> latLngp = new ArrayList<LatLng>();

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

                    latLngp.add(new LatLng(Double.parseDouble(pointLB[1]), Double.parseDouble(pointLB[2])));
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
                        // In addPointMode, a tapped vertex is appended to polygonPoints and marked
                        // with two red rings, 1 m and 0.4 m. The area polygon is redrawn once
                        // three or more points are chosen. Tapping the same vertex twice adds it
                        // twice.
                        if (addPointMode) {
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
                                areaText2.setVisibility(View.VISIBLE);
                                areaText2.setText(computeArea(polygonPoints));
                            }
                        }
                        else {
                            // Outside addPointMode, taps act only in areaMode, where a marker is
                            // added at the vertex.
                            if (areaMode) {
                                showError(getString(R.string.z290));
                                addMarkerAt(MapsActivity.this, circle.getCenter());
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

            centroid = computeCentroid(latLngp);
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
                            .addAll(latLngp)
                            .fillColor(0x33FF0000)
                            .zIndex(30)
                            .clickable(false)
                            .geodesic(true)
                            .strokeColor(Color.parseColor("#0080ff"))
                            .strokeWidth(3.0f));
                }
            } catch (Exception ignored) {
            }

            addBoundaryMarkers(latLngp);

            // When "without descriptions" is true, each edge between consecutive vertices gets a
            // length label in metres. The label sits at the midpoint of the edge's end
            // coordinates; e.g. 12.3456 m shows as "12.35 m". The edge from the last vertex back
            // to the first is labelled only if the list repeats the first vertex at its end.
            if (prefs.getBoolean("without descriptions", false)) {
                for (int i = 0; i < latLngp.size() - 1; i++) {
                    float[] dist = new float[1];
                    Location.distanceBetween(latLngp.get(i).latitude, latLngp.get(i).longitude, latLngp.get(i + 1).latitude, latLngp.get(i + 1).longitude, dist);
                    double ll = (latLngp.get(i).latitude + latLngp.get(i + 1).latitude) / 2;
                    double ll2 = (latLngp.get(i).longitude + latLngp.get(i + 1).longitude) / 2;
                    endMarker = map.addMarker(new MarkerOptions().position(new LatLng(ll, ll2)).icon(createLabelIcon(twoDecimalFormat.format(dist[0]) + " m")));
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
                urlConnection.disconnect();
                result = body;
            } catch (IOException e) {
                e.printStackTrace();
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
                    Object _results = jsonObject.get("results");
                    Object _returned = jsonObject.get("returned objects");
                    int returned_objects = Integer.parseInt(_returned.toString());
                    jsonObject = new JSONObject(_results.toString());
                    for (int i = 1; i <= returned_objects; i++) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("" + i);
                        String id = jsonObject1.get("id").toString();
                        String city = jsonObject1.get("city").toString();
                        String street = jsonObject1.get("street").toString();
                        String number = jsonObject1.get("number").toString();
                        String code = jsonObject1.get("code").toString();
                        String x = jsonObject1.get("x").toString();
                        String y = jsonObject1.get("y").toString();
                        String distance = jsonObject1.get("distance").toString();
                        String title_nr = "";
                        // A JSON null street reads as the text "null", so the title then uses only
                        // postcode, city and number.
                        if (!street.equals("null")) {
                            title_nr = code + ", " + city + ", " + street + " " + number;
                        }
                        else {
                            title_nr = code + ", " + city + " " + number;
                        }
                        addresses.clear();
                        if (map != null) {
                            // x is longitude and y latitude. The distance is shown rounded to
                            // whole metres.
                            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(y), Double.parseDouble(x))).title(title_nr).snippet(decimalFormat0x.format(Double.parseDouble(distance)) + " m do środka działki."));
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
                                // actionButton; any other reply hides it.
                                if (
                                        (response.trim().startsWith("1206"))
                                                || (response.trim().startsWith("1261"))
                                                || (response.trim().startsWith("1219"))) {
                                    actionButton.setVisibility(View.VISIBLE);
                                } else {
                                    actionButton.setVisibility(View.GONE);
                                }
                            }
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("parcel", response.trim());
                            final String track = response.trim();
                            try {
                                PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
                                final String version = getAppVersion();
                                // The send result goes to MapUploadHandler. If sending throws, the
                                // exception is ignored and the parcel is still drawn.
                                ApiClient.client.create(ApiClient.class).sendParcel(apiKey, version, track).enqueue(new MapUploadHandler());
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

    public final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");

    public ArrayList lengthMarkers;

    public ArrayList addresses;

    public String areaDescription = "";

    public Circle lastCircle;

    public LatLng lastLatLng;

    public ArrayList pointCircles;

    public ArrayList innerCircles;

    public ArrayList outerCircles;

    public Button coordButton;

    public Button infoActionButton;

    public ImageButton actionButton;

    public Button cancelButton;

    public Button areaButton;

    public Button clearButton;

    public TextView areaText2;

    public Button actionButtonB;

    public String selDz;

    public Marker endMarker;
}
