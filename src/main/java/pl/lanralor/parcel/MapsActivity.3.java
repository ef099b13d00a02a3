package pl.lanralor.parcel;

import layers.LayerManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.internal.g_2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Layer;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.kml.KmlLayer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pl.lanralor.parcel.mpzp.MpzpActivity;
import pl.lanralor.parcel.objects.Point2;

/**
 * Map screen that draws the stored parcel, its vertices and edge labels, and handles three click
 * modes: circleMode, addPointMode and areaMode.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {


    public final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    public final DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
    public final DecimalFormat wholeFormat = new DecimalFormat("#0");
    public SharedPreferences prefs;
    public ArrayList<LatLng> polygonPoints;
    public float zoom;
    public boolean busyFlag;
    public String contentType;
    public TextView statusView;

    public ArrayList<Marker> markerList;
    public boolean circleMode;
    public boolean addPointMode;
    public boolean areaMode;


    public InputStream assetStream;


    public TextView hintText;



    public String selectedParcel;
    public String infoText;


    public GoogleMap map;
    public List<LatLng> latLngs;
    public KmlLayer kmlLayer;
    public GeoJsonLayer layer;
    public Marker lastMarker;
    public Marker parcelMarker;
    public Marker endMarker;
    public Marker centerMarker;
    public LatLng lastLatLng;

    public Circle lastCircle;
    public Point2 centroid;
    public Polygon polygon;
    public Polygon areaPolygon;
    public int mapType;

    public ArrayList markers;
    public ArrayList lengthMarkers;
    public ArrayList centerMarkers;
    public ArrayList mapObjects;
    public ArrayList addresses;
    public ArrayList pointCircles;

    public ArrayList edgeCircles;
    public ArrayList innerCircles;
    public ArrayList outerCircles;
    public Circle accuracyMarker;
    public Circle centerCircle;

    public Button clearButton;

    public Button areaButton;
    public TextView gugikLinkText;
    public ImageButton logoButton;

    public TextView areaText2;

    public Button infoActionButton;

    public static final int dummyCode;
    public ArrayList<Marker> tempMarkers;
    public LayerManager billingManager;

    public String areaDescription = "";

    public Button actionButtonA;
    public ImageButton actionButton;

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
        billingManager.map = map;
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

                    billingManager.updateForZoom(MapsActivity.this);
                }

            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Each click branch needs its own mode flag set, the other modes clear and
                // busyFlag false. If two modes are on at once, a click does nothing.
                if(circleMode && !addPointMode && !busyFlag && !areaMode) {
                    if(prefs.getBoolean("addOS", false)) {

                        double[] xy_ = g_2.d(latLng.latitude, latLng.longitude);
                        // The box reaches 150 units either side of the two values returned, with
                        // index 1 first in each corner. For {500000, 250000} it becomes
                        // "249850.0,499850.0,250150.0,500150.0", since doubles concatenate with
                        // ".0".
                        String bbox = (xy_[1]-150)+","+(xy_[0]-150)+","+(xy_[1]+150)+","+(xy_[0]+150);
                        Log.e("osnowa", "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych?VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&INFO_FORMAT=text/html&LAYERS=osnowa-XY,osnowa-H&QUERY_LAYERS=osnowa-XY,osnowa-H&FORMAT=image/png&SRS=EPSG:2180&BBOX="+bbox+"&WIDTH=1024&HEIGHT=1024&X=512&Y=512&STYLES=");
                        Log.e("osnowa", "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych?VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&INFO_FORMAT=text/xml&LAYERS=osnowa-XY,osnowa-H&QUERY_LAYERS=osnowa-XY,osnowa-H&FORMAT=image/png&SRS=EPSG:2180&BBOX="+bbox+"&WIDTH=1024&HEIGHT=1024&X=512&Y=512&STYLES=");
                        // X=512,Y=512 is the centre of the 1024x1024 image, so the feature is
                        // queried at the clicked point. Only the XML request is fetched; the HTML
                        // one is just logged.
                        new OsnowaLookupTask().execute(new String[] { "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaSzczegolowychOsnowGeodezyjnych?VERSION=1.1.1&SERVICE=WMS&REQUEST=GetFeatureInfo&INFO_FORMAT=text/xml&LAYERS=osnowa-XY,osnowa-H&QUERY_LAYERS=osnowa-XY,osnowa-H&FORMAT=image/png&SRS=EPSG:2180&BBOX="+bbox+"&WIDTH=1024&HEIGHT=1024&X=512&Y=512&STYLES=" });
                    } else
                        showError(getString(R.string.z343));
                }

                if (addPointMode && !busyFlag && !areaMode && !circleMode) {
                    if (map != null) {
                        // The tag holds the creation time in milliseconds. The marker is
                        // draggable, so the drag listener can move the vertex later.
                        Marker m = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark16)).title(latLng.latitude+" "+latLng.longitude).draggable(true));
                        m.setTag(System.currentTimeMillis());

                        tempMarkers.add(m);
                        // Each click appends a vertex in click order and redraws the whole polygon
                        // from the list.
                        polygonPoints.add(m.getPosition());
                        drawPolygon(polygonPoints);
                    }
                }

                if (areaMode && !addPointMode && !busyFlag && !circleMode) {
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
        new ArrayList();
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
        // "c". The value needs at least three segments, because parts[2] is read unguarded.
        if  ( Intent.ACTION_VIEW.equals(action ) && data != null ) {
            String identifyParcel = data.getQueryParameter("identifyParcel");

            if (identifyParcel != null) {
                identifyParcel = identifyParcel.trim();
                SharedPreferences.Editor e = prefs.edit();
                String[] parts = identifyParcel.split("\\.");
                String part01 = parts[2];

                e.putString("sel_dz", part01);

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
                actionButton.setVisibility(View.VISIBLE);
            } else
                actionButton.setVisibility(View.GONE);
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


                    // In addPointMode a tapped vertex circle is appended to polygonPoints. In
                    // areaMode its centre goes to addMarkerAt.
                    map.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {

                        public void onCircleClick(Circle circle) {

                            if (addPointMode) {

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

                                    hintText.setVisibility(View.GONE);
                                    areaText2.setVisibility(View.VISIBLE);

                                    areaText2.setText(computeArea(polygonPoints));

                                }

                            } else if (areaMode) {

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


                InputStream inputStream = assetStream; // приходящий входной поток
                // The whole stream is read into memory in 8 KB chunks and decoded as UTF-8 before
                // JSON parsing.
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }

                String jsonString = result.toString("UTF-8");


                JSONObject geoJsonData = new JSONObject(jsonString);
                layer = new GeoJsonLayer(map, geoJsonData);
                layer.addLayerToMap();

                layer.setOnFeatureClickListener(new Layer.OnFeatureClickListener() {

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

}
