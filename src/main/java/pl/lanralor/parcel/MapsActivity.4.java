package pl.lanralor.parcel;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Magnifier;
import android.widget.TextView;
import androidx.fragment.app.w_2;
import app.billing.ElevationMarkerCallback;
import app.billing.MagnifierHelper;
import com.google.android.gms.common.internal.g_2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.search.v_2;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import org.w3c.dom.Element;
import pl.lanralor.parcel.objects.Point;
import pl.lanralor.parcel.objects.Point2;
import rest.ApiCall;
import rest.ApiResponse;
import rest.ResponseCallback;

public class MapsActivity extends androidx.fragment.app.w_2
        implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    public Magnifier magnifier;
    public SharedPreferences prefs;
    public String selectedParcel;
    public Polygon polygon;
    public List<LatLng> latLngs;
    public float zoom;
    public int mapType;

    public GoogleMap map;

    public ArrayList addresses;

    public String epsgCode;
    public String bboxString;
    public Marker lastMarker;

    public TextView areaText, statusView;

    public Circle lastCircle;

    public Button moreButton;

    public Button actionButton2;

    public ArrayList<Marker> markerList;

    public Button coordButton;
    public ArrayList centerMarkers;
    public int gridCols;
    public int gridRows;
    /**
     * Only one task of each kind runs at a time, because starting a new one cancels the previous
     * one with interruption.
     */
    public AsyncTask<String, Void, String> addressTask, featureInfoTask, parcelTask;

    public final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    public final DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
    public final DecimalFormat wholeFormat = new DecimalFormat("#0");
    public final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public ArrayList pointCircles;

    public ArrayList<Marker> tempMarkers;

    public ArrayList routeList;

    public ArrayList selectedPoints;

    public ArrayList<Point2> pointCache;

    public Polyline routeLine;

    public PolylineOptions routeOptions;

    public Marker distanceMarker;

    public Circle startCircle, endCircle;

    public Marker parcelMarker, endMarker;

    public Point2 centroid;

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
            int i = 4;
            try {
                i = Integer.parseInt(this.prefs.getString("id_type_coordin", "4"));
            } catch (Exception e) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("id_type_coordin", "4");
                edit.commit();
            }
            double d = ((LatLng) arrayList.get(0)).latitude;
            double d2 = ((LatLng) arrayList.get(0)).longitude;
            double d3 = ((LatLng) arrayList.get(1)).latitude;
            double d4 = ((LatLng) arrayList.get(1)).longitude;
            try {
                double[] dArr = {0.0d};
                double[] dArr2 = {0.0d};
                // Only the first point is sent for the height query. Exceptions here come from
                // building or enqueuing the request, not from the response.
                double[] d5 = g_2.d(d, d2);
                double d5_1 = d5[0];
                double d5_2 = d5[1];
                api.HeightApi.client.create(api.HeightApi.class).query("GetHByXY", d5_1, d5_2)
                        .enqueue(new ElevationMarkerCallback(this, dArr, d3, d4, dArr2, d, d2));
            } catch (Exception e) {
                showError("Usługa GUGIK chwilowo niesostępna");
            }
            String s = buildDistanceLabel(
                    ((LatLng) arrayList.get(0)).latitude,
                    ((LatLng) arrayList.get(0)).longitude,
                    ((LatLng) arrayList.get(1)).latitude,
                    ((LatLng) arrayList.get(1)).longitude,
                    i,
                    ""
            );
            // The label sits at the plain lat/lon average of the endpoints. For example, (52.0,
            // 21.0) and (52.2, 21.4) give (52.1, 21.2).
            this.distanceMarker = this.map.addMarker(new MarkerOptions().position(new LatLng((((LatLng) arrayList.get(0)).latitude + ((LatLng) arrayList.get(1)).latitude) / 2.0d, (((LatLng) arrayList.get(0)).longitude + ((LatLng) arrayList.get(1)).longitude) / 2.0d)).icon(createOrangeLabelIcon(s)));
            // The zIndex of 30 keeps the line above the circles drawn at 20 in loadElevations.
            this.routeOptions.color(Color.parseColor("#0d3e84")).width(15.0f).zIndex(30.0f);
            this.routeLine = this.map.addPolyline(this.routeOptions);
        }
        // distanceMarker is assigned just before routeLine, so a non-null routeLine means the
        // marker exists.
        if (arrayList.size() < 2) {
            showError(getString(R.string.z291));
            Polyline polyline = this.routeLine;
            if (polyline != null) {
                polyline.remove();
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
            Polyline polyline2 = this.routeLine;
            if (polyline2 != null) {
                polyline2.remove();
                this.distanceMarker.remove();
            }
        }
    }

    /**
     * This throws NullPointerException when the tag is absent or has no child node, because
     * item(0) then returns null.
     */
    public static String getXmlTagValue(String str, org.w3c.dom.Element element) {
        return element.getElementsByTagName(str).item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * A lookup runs only while "without address" is true; otherwise the address list is just
     * cleared. The WKT point lists b before l.
     */
    public final void requestAddress(double l, double b) {
        if (prefs.getBoolean("without address", false)) {
            String url = "https://services.gugik.gov.pl/uug/?request=GetAddressReverse&location=POINT("+ b + " " + l + ")&srid=4326&radius=400&limit=150";
            if (this.addressTask == null) {
                this.addressTask = new AddressLookupTask().execute(url);
            } else {
                this.addressTask.cancel(true);
                this.addressTask = new AddressLookupTask().execute(url);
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
            double[] bl = g_2.d(l, b);
            String url = "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaEwidencjiGruntow?"
                + "VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&LAYERS=dzialki,numery_dzialek,budynki&" +
                "QUERY_LAYERS=dzialki,numery_dzialek,budynki&SRS=EPSG:2180&WIDTH=1&HEIGHT=1&X=1&Y=1&TRANSPARENT=TRUE&" +
                "FORMAT=image/png&BBOX=" + bl[1] + "," + bl[0] + "," + bl[1] + "," + bl[0];
            AsyncTask<String, Void, String> task;
            if (this.featureInfoTask == null) {
                task = new FeatureInfoTask().execute(url);
            } else {
                this.featureInfoTask.cancel(true);
                task = new FeatureInfoTask().execute(url);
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
                double[] bl = g_2.d(lat, lon);
                double b = bl[0];
                double l = bl[1];
                // The loop index is captured so each point keeps its vertex position even when
                // responses come back out of order.
                final int index = i;
                api.HeightApi.client.create(api.HeightApi.class).query("GetHByXY", b, l).enqueue(new ResponseCallback<String>() {
                    @Override public void onResponse(ApiCall<String> call, ApiResponse<String> resp) {
                        double ellH;
                        // An unparsable body drops the whole response, so that vertex gets no
                        // marker, circle or entry.
                        try { ellH = Double.parseDouble(resp.body); } catch (Exception ignored) { return; }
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
                            // g_2.e with 15, 18, 21 or 24, and value 4 goes through g_2.d. Any
                            // other value adds nothing to pointCache, and pointCache is filled in
                            // arrival order.
                            if (prefs.getString("id_type_coordin", "4").equals("0")) {
                                double[] xy = g_2.e(15, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("1")) {
                                double[] xy = g_2.e(18, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("2")) {
                                double[] xy = g_2.e(21, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("3")) {
                                double[] xy = g_2.e(24, lat, lon);
                                pointCache.add(new Point2(0, lat, lon, xy[0], xy[1], ellH));
                            }
                            if (prefs.getString("id_type_coordin", "4").equals("4")) {
                                double[] xy = g_2.d(lat, lon);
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
                    @Override public void onFailure(ApiCall<String> call, Throwable t) {}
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
        g_2.d(minLat, minLon);
        g_2.d(maxLat, maxLon);
        double minCoord1 = 0.0, minCoord2 = 0.0, maxCoord1 = 0.0, maxCoord2 = 0.0;
        // These values are used only when id_type_coordin is outside 0..4. In that case epsgCode
        // also keeps whatever value it had before.
        double[] e21min = g_2.e(21, minLat, minLon);
        minCoord1 = e21min[0]; minCoord2 = e21min[1];
        double[] e21max = g_2.e(21, maxLat, maxLon);
        maxCoord1 = e21max[0]; maxCoord2 = e21max[1];
        if (prefs.getString("id_type_coordin", "4").equals("0")) {
            double[] r = g_2.e(15, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = g_2.e(15, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2176";
        }
        if (prefs.getString("id_type_coordin", "4").equals("1")) {
            double[] r = g_2.e(18, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = g_2.e(18, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2177";
        }
        if (prefs.getString("id_type_coordin", "4").equals("2")) {
            double[] r = g_2.e(21, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = g_2.e(21, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2178";
        }
        if (prefs.getString("id_type_coordin", "4").equals("3")) {
            double[] r = g_2.e(24, minLat, minLon);
            minCoord1 = r[0]; minCoord2 = r[1];
            double[] r2 = g_2.e(24, maxLat, maxLon);
            maxCoord1 = r2[0]; maxCoord2 = r2[1];
            epsgCode = "EPSG:2179";
        }
        if (prefs.getString("id_type_coordin", "4").equals("4")) {
            double[] r = g_2.d(minLat, minLon);
            // For setting 4 the components are assigned the other way round, so bboxString still
            // lists the g_2.d result in its own order.
            minCoord2 = r[0]; minCoord1 = r[1];
            double[] r2 = g_2.d(maxLat, maxLon);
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
    public final void loadParcel(String tc_id) {
        this.statusView.setVisibility(View.GONE);
        this.areaText.setText((CharSequence) null);
        String str3 = "https://uldk.gugik.gov.pl/?request=GetParcelById&id=" + tc_id + "&result=geom_wkt&srid=4326";
        AsyncTask<String, Void, String> task;
        if (this.parcelTask == null) {
            task = new ParcelLoadTask().execute(str3);
        } else {
            this.parcelTask.cancel(true);
            task = new ParcelLoadTask().execute(str3);
        }
        this.parcelTask = task;
    }

    /**
     * This first takes the plain mean of the vertices, so a ring that repeats its first vertex
     * counts that vertex twice. It returns null for an empty list or when o_2.g yields nothing for
     * every consecutive vertex pair. On success the result is also stored as centroidB and
     * centroidL.
     */
    public final Point2 computeCentroid(List<LatLng> arrayList) {
        Point2 value = new Point2((double) 0, (double) 0);
        if (arrayList.size() > 0) {
            ArrayList arrayList2 = new ArrayList(1);
            for (int i = 0; i < arrayList.size(); i++) {
                value.setPoint_b(value.getPoint_b() + arrayList.get(i).latitude);
                value.setPoint_l(value.getPoint_l() + arrayList.get(i).longitude);
            }
            value.setPoint_b(value.getPoint_b() / arrayList.size());
            value.setPoint_l(value.getPoint_l() / arrayList.size());
            // Intersect the parallel through the mean point with the polygon edges
            Point2 center = new Point2(value.getPoint_b(), value.getPoint_l());
            Point2 rayEnd = new Point2(value.getPoint_b(), 0.0d);
            new Point2(0.0d, 0.0d);
            new Point2(0.0d, 0.0d);
            for (int i2 = 0; i2 < arrayList.size() - 1; i2++) {
                LatLng latLng = arrayList.get(i2);
                int i3_1 = i2 + 1;
                LatLng latLng2 = arrayList.get(i3_1);
                Point2 edgeStart = new Point2(latLng.latitude, latLng.longitude);
                Point2 edgeEnd = new Point2(latLng2.latitude, latLng2.longitude);
                if (com.google.firebase.auth.internal.o_2.g(center, rayEnd, edgeStart, edgeEnd) != null) {
                    arrayList2.add(com.google.firebase.auth.internal.o_2.g(center, rayEnd, edgeStart, edgeEnd));
                }
            }
            if (arrayList2.size() > 0) {
                Collections.sort(arrayList2, new PointYComparator());
                // The result is the midpoint of the first two collected points after sorting with
                // PointYComparator.
                value.setPoint_b((((Point2) arrayList2.get(0)).getPoint_x() + ((Point2) arrayList2.get(1)).getPoint_x()) / 2.0d);
                value.setPoint_l((((Point2) arrayList2.get(0)).getPoint_y() + ((Point2) arrayList2.get(1)).getPoint_y()) / 2.0d);
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putFloat("centroidB", (float) ((((Point2) arrayList2.get(0)).getPoint_x() + ((Point2) arrayList2.get(1)).getPoint_x()) / 2.0d));
                edit.putFloat("centroidL", (float) ((((Point2) arrayList2.get(0)).getPoint_y() + ((Point2) arrayList2.get(1)).getPoint_y()) / 2.0d));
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
     * If the preference is on while magnifier is null, requireNonNull throws. The measured sizes
     * are 0 before layout, so the magnifier centres on the map view only after it has been
     * measured.
     */
    public final void updateMagnifier() {
        if (Build.VERSION.SDK_INT >= 29) {
            if (this.prefs.getBoolean("magnifier", true)) {
                Magnifier current = this.magnifier;
                Objects.requireNonNull(current);
                findViewById(R.id.map).post(new v_2(current, 1));
                MagnifierHelper.show(this.magnifier, ((float) findViewById(R.id.map).getMeasuredWidth()) / 2.0f, ((float) findViewById(R.id.map).getMeasuredHeight()) / 2.0f, ((float) findViewById(R.id.map).getMeasuredWidth()) / 2.0f);
            } else if (Build.VERSION.SDK_INT >= 29 && this.magnifier != null) {
                this.magnifier.dismiss();
            }
        }
    }

    /**
     * Settings 0..3 use g_2.e with 15, 18, 21 or 24, and setting 4 uses g_2.d. Any other value
     * returns "". For example, a distance of 12.3456 gives "D=12.35m" plus the suffix.
     */
    public final String buildDistanceLabel(double startLat, double startLon, double endLat, double endLon, int typeCoordIndex, String suffix) {
        NumberFormat fmt = twoDecimalFormat;
        String result = "";
        if (typeCoordIndex == 0) {
            double[] p1 = g_2.e(15, startLat, startLon);
            double[] p2 = g_2.e(15, endLat, endLon);
            result = "D=" + fmt.format(com.google.firebase.auth.internal.o_2.e(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 1) {
            double[] p1 = g_2.e(18, startLat, startLon);
            double[] p2 = g_2.e(18, endLat, endLon);
            result = "D=" + fmt.format(com.google.firebase.auth.internal.o_2.e(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 2) {
            double[] p1 = g_2.e(21, startLat, startLon);
            double[] p2 = g_2.e(21, endLat, endLon);
            result = "D=" + fmt.format(com.google.firebase.auth.internal.o_2.e(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 3) {
            double[] p1 = g_2.e(24, startLat, startLon);
            double[] p2 = g_2.e(24, endLat, endLon);
            result = "D=" + fmt.format(com.google.firebase.auth.internal.o_2.e(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        if (typeCoordIndex == 4) {
            double[] p1 = g_2.d(startLat, startLon);
            double[] p2 = g_2.d(endLat, endLon);
            result = "D=" + fmt.format(com.google.firebase.auth.internal.o_2.e(
                    p1[0], p1[1], p2[0], p2[1])) + "m" + suffix;
        }
        return result;
    }

}
