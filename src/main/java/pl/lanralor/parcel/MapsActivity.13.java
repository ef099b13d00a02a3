package pl.lanralor.parcel;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import geo.GeoConverterPuwg;
import pl.lanralor.parcel.objects.Point2;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener
{
    public static final int MESSAGE_CODE;
    public Point2 centroid;
    public int counter;
    public ProgressBar progressBar;
    public Marker areaMarker;
    public Marker parcelMarker;
    public Polygon parcelPolygon;
    public ArrayList labelMarkers;
    public ArrayList itemList;
    public GoogleMap map;
    public SharedPreferences prefs;
    public String currentValue;
    public List<LatLng> parcelPoints;
    public LatLng lastPoint;
    public ArrayList<Marker> markers;
    public Circle pointCircle;
    public String parcelDescription;
    public Button firstButton;
    public Button secondButton;
    /**
     * "#0.00" always prints two decimals and at least one integer digit, e.g. 0.5 becomes "0.50".
     */
    public final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    public final DecimalFormat integerFormat = new DecimalFormat("#0");
    public String areaLabel = "";

    /**
     * Downloads a parcel boundary as WKT, stores its vertices under "points", and draws the
     * polygon with optional labels. It then looks up the address and zooms to the centroid.
     */
    public final class ParcelBoundaryTask extends AsyncTask<String, Void, String>
    {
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
            String finalJson = null;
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
                    return finalJson;
                }
                // Strip the WKT polygon wrapper, leaving comma-separated "lon lat" pairs
                String text = stringBuilder.toString().replace("0SRID=4326;POLYGON((", "").replace("0POLYGON((", "").replace("POLYGON((", "").replace("))", "").replace(")", "").replace("(", "");
                // The replace chain above strips "0SRID=4326;POLYGON((" and "0POLYGON((" before
                // plain "POLYGON((". Otherwise their leading "0SRID=4326;" or "0" would stay in
                // front of the first pair. For example, "0SRID=4326;POLYGON((21.0 52.1,21.1
                // 52.2))" becomes "21.0 52.1,21.1 52.2".
                bufferedReader.close();
                isr.close();
                conn.disconnect();
                finalJson = text;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return finalJson;
        }

        @Override
        public final void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Cleared before parsing so vertices from the previous parcel never join the
                    // new ring. On the reset paths it stays empty.
                    parcelPoints.clear();

                    if ((result.trim().equals("-1 brak wyników")) || (result.trim().equals("1 brak wyników"))) {
                        showMessage(getString(R.string.m131));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("parcel", "");
                        editor.putString("sel_dz", "");
                        editor.putString("points", "");
                        editor.putFloat("minB",(float)(0.0));
                        editor.putFloat("minL",(float)(0.0));
                        editor.putFloat("minH",(float)(0.0));
                        editor.putFloat("maxB",(float)(0.0));
                        editor.putFloat("maxL",(float)(0.0));
                        editor.putFloat("maxH",(float)(0.0));
                        editor.putFloat("deltaH",(float)(0.0));
                        editor.putFloat("spadek",(float)(0.0));
                        editor.putFloat("centroidB",(float)(0.0));
                        editor.putFloat("centroidL",(float)(0.0));
                        editor.commit();
                    } else if ((result.trim().substring(0, 14).equals("-1 brak wyników")) || (result.trim().substring(0, 14).equals("1 brak wyników"))) {

                        showMessage(getString(R.string.m131));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("parcel", "");
                        editor.putString("sel_dz", "");
                        editor.putString("points", "");
                        editor.putFloat("minB",(float)(0.0));
                        editor.putFloat("minL",(float)(0.0));
                        editor.putFloat("minH",(float)(0.0));
                        editor.putFloat("maxB",(float)(0.0));
                        editor.putFloat("maxL",(float)(0.0));
                        editor.putFloat("maxH",(float)(0.0));
                        editor.putFloat("deltaH",(float)(0.0));
                        editor.putFloat("spadek",(float)(0.0));
                        editor.putFloat("centroidB",(float)(0.0));
                        editor.putFloat("centroidL",(float)(0.0));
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
                            String[] split2 = split[i].split(" ");
                            array.put(String.valueOf(i + 1) + ";" + Double.parseDouble(split2[1].trim()) + ";" + Double.parseDouble(split2[0].trim()));
                        }

                        // Store in SharedPreferences
                        SharedPreferences.Editor edit2 = prefs.edit();
                        // Entries are numbered from 1, e.g. "1;52.1;21.0". This commit runs before
                        // drawing, but any later exception in this method is caught below and
                        // overwrites "points" with "".
                        edit2.putString("points", array.toString());
                        edit2.commit();

                        for (int point = 0; point < split.length; point++) {
                            String[] values = split[point].split(" ");

                            parcelPoints.add(new LatLng(Double.parseDouble(values[1].trim()), Double.parseDouble(values[0].trim())));
                            lastPoint = new LatLng(Double.parseDouble(values[1].trim()), Double.parseDouble(values[0].trim()));
                            if (map != null) {
                                // Each vertex gets a clickable red dot of 0.4 m radius. -65536 is
                                // 0xFFFF0000, opaque red. pointCircle keeps only the last circle
                                // added.
                                pointCircle = map.addCircle(new CircleOptions()
                                        .center(lastPoint)
                                        .radius(0.4)
                                        .strokeWidth(1.0F)
                                        .strokeColor(-65536)
                                        .fillColor(Color.argb(128, 255, 0, 0))
                                        .clickable(true));

                            }
                        }
                        map.setOnCircleClickListener(new ParcelCircleClickListener(this));
                        try {
                            if (parcelPolygon != null) {
                                parcelPolygon.remove();
                            }
                            if (map != null) {
                                // 0x33 alpha is 51/255, about 20% opaque. zIndex 30 draws the fill
                                // above the vertex circles, which keep the default zIndex 0.
                                parcelPolygon = map.addPolygon(new PolygonOptions().addAll(parcelPoints).fillColor(0x33FF0000).zIndex(30.0f).clickable(false).geodesic(true).strokeColor(Color.RED).strokeWidth(3.0F));
                            }

                        } catch (Exception ignored) {
                        }
                        updateAreaLabel();
                        if(prefs.getBoolean("without elevation",false)){loadElevations(parcelPoints);}
                        addBoundaryMarkers(parcelPoints);

                        if (prefs.getBoolean("without descriptions",false)) {

                            // Edge length labels at the midpoint of each edge
                            for (int i = 0; i < parcelPoints.size() - 1; i++) {
                                float[] distance = new float[1];
                                Location.distanceBetween(
                                        parcelPoints.get(i).latitude, parcelPoints.get(i).longitude,
                                        parcelPoints.get(i + 1).latitude, parcelPoints.get(i + 1).longitude,
                                        distance
                                );

                                // The plain average of the two ends is used as the label position,
                                // not a geodesic midpoint. The distance itself is in metres on the
                                // WGS84 ellipsoid and is printed with two decimals, e.g. 12.3456
                                // becomes "12.35 m".
                                double midLat = (parcelPoints.get(i).latitude + parcelPoints.get(i + 1).latitude) / 2;
                                double midLng = (parcelPoints.get(i).longitude + parcelPoints.get(i + 1).longitude) / 2;

                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(midLat, midLng))
                                        .icon(createLabelIcon(twoDecimalFormat.format(distance[0]) + " m")));
                            }
                        }

                        // The address lookup, the centre labels and the zoom all use this one
                        // centroid.
                        centroid = computeCentroid(parcelPoints);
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
                                    areaMarker = map.addMarker(new MarkerOptions().position(new LatLng(centroid.getPoint_b(), centroid.getPoint_l())).icon(createTextBitmap(areaLabel, "#ff0000")));
                                    labelMarkers.add(areaMarker);
                                }
                            } catch (Exception ignored) {}
                        }
                        zoomToLocation(centroid.getPoint_b(), centroid.getPoint_l());
                        if(prefs.getBoolean("with_terrain_ordinates",false)){
                            buildHeightGrid(parcelPoints);
                        }
                    }
                } else {
                    // A null result means the request, the read or the buffering failed. The
                    // stored parcel, points and all derived values are reset to empty strings and
                    // 0.0.
                    String tryAgainLabel = getString(R.string.m131);
                    int messageCode = MapsActivity.MESSAGE_CODE;
                    showMessage(tryAgainLabel);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("parcel", "");
                    editor.putString("sel_dz", "");
                    editor.putString("points", "");
                    editor.putFloat("minB", (float) (0.0));
                    editor.putFloat("minL", (float) (0.0));
                    editor.putFloat("minH", (float) (0.0));
                    editor.putFloat("maxB", (float) (0.0));
                    editor.putFloat("maxL", (float) (0.0));
                    editor.putFloat("maxH", (float) (0.0));
                    editor.putFloat("deltaH", (float) (0.0));
                    editor.putFloat("spadek", (float) (0.0));
                    editor.putFloat("centroidB", (float) (0.0));
                    editor.putFloat("centroidL", (float) (0.0));
                    editor.commit();
                }
            } catch (Exception ignored) {
                String tryAgainLabel = getString(R.string.m131);
                int messageCode = MapsActivity.MESSAGE_CODE;
                showMessage(tryAgainLabel);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("parcel", "");
                editor.putString("sel_dz", "");
                editor.putString("points", "");
                editor.putFloat("minB", (float) (0.0));
                editor.putFloat("minL", (float) (0.0));
                editor.putFloat("minH", (float) (0.0));
                editor.putFloat("maxB", (float) (0.0));
                editor.putFloat("maxL", (float) (0.0));
                editor.putFloat("maxH", (float) (0.0));
                editor.putFloat("deltaH", (float) (0.0));
                editor.putFloat("spadek", (float) (0.0));
                editor.putFloat("centroidB", (float) (0.0));
                editor.putFloat("centroidL", (float) (0.0));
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
            String finalJson = null;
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
                    return finalJson;
                }
                String text = stringBuilder.toString();
                bufferedReader.close();
                isr.close();
                conn.disconnect();
                finalJson = text;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return finalJson;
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
                String replace = result.replace("<FeatureCollection xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.intergraph.com/geomedia/gml\" xmlns:gml=\"http://www.opengis.net/gml\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><gml:featureMember><Layer Name=\"integracja\">", "").replace("</Layer></gml:featureMember></FeatureCollection>", "").replace("<?xml version=\"1.0\"?>", "").replace("<Attribute Name=", "").replace("</Attribute>", ",  ").replace(">", ":").replace("\"", "");
                if (replace != null)
                {
                    try
                    {
                        parcelDescription = replace;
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
            String finalJson = null;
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
                    return finalJson;
                }
                String text = stringBuilder.toString();
                bufferedReader.close();
                isr.close();
                conn.disconnect();
                finalJson = text;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return finalJson;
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
                        // Type 1 is Node.ELEMENT_NODE, so text and comment nodes are skipped.
                        if (item.getNodeType() == 1) {
                            Element element = (Element) item;
                            // Each field sits in its own try. A missing or unparsable tag drops
                            // only its own line, and the earlier text in info is kept.
                            try {
                                StringBuilder sb = new StringBuilder();
                                sb.append(info);
                                sb.append("Nr punktu: ");
                                info = sb.append(getXmlTagValue("NR_PUNKTU", element)).append("\n\n").toString();
                            } catch (Exception unused) {
                            }
                            try {
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(info);
                                sb2.append("Rodzaj osnowy: ");
                                info = sb2.append(getXmlTagValue("RODZAJ_OSNOWY", element)).append(".\n").toString();
                            } catch (Exception unused) {
                            }
                            try {
                                StringBuilder sb3 = new StringBuilder();
                                sb3.append(info);
                                sb3.append("Układ PUWG2000 strefa ");
                                info = sb3.append(getXmlTagValue("STREFA2000", element)).append(".\n").toString();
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
                                StringBuilder sb4 = new StringBuilder();
                                sb4.append(info);
                                sb4.append("X [m]: ");
                                info = sb4.append(getXmlTagValue("X2000", element)).append("\n").toString();
                                pointX = Double.parseDouble(getXmlTagValue("X2000", element));
                            } catch (Exception unused) {
                            }
                            try {
                                StringBuilder sb5 = new StringBuilder();
                                sb5.append(info);
                                sb5.append("Y [m]: ");
                                info = sb5.append(getXmlTagValue("Y2000", element)).append("\n").toString();
                                pointY = Double.parseDouble(getXmlTagValue("Y2000", element));
                            } catch (Exception unused) {
                            }
                            try {
                                StringBuilder sb6 = new StringBuilder();
                                sb6.append(info);
                                sb6.append("Błąd [m]: ");
                                info = sb6.append(getXmlTagValue("MP", element)).append("\n").toString();
                            } catch (Exception unused) {
                            }

                            try {
                                StringBuilder sb7 = new StringBuilder();
                                sb7.append(info);
                                // A fixed header line; it always succeeds and only separates the
                                // height block.
                                sb7.append("\nUkład PLEVRF2007NH.\n");
                                info = sb7.toString();
                            } catch (Exception unused) {
                            }
                            try {
                                StringBuilder sb7 = new StringBuilder();
                                sb7.append(info);
                                sb7.append("H [m]: ");
                                info = sb7.append(getXmlTagValue("H_PLEVRF2007NH", element)).append("\n").toString();
                            } catch (Exception unused) {
                            }
                            try {
                                StringBuilder sb7 = new StringBuilder();
                                sb7.append(info);
                                sb7.append("Typ stabilizacji: ");
                                info = sb7.append(getXmlTagValue("TYP_STABILIZACJI", element)).append("\n").toString();
                            } catch (Exception unused) {
                            }
                            try {
                                StringBuilder sb7 = new StringBuilder();
                                sb7.append(info);
                                sb7.append("Stan znaku: ");
                                info = sb7.append(getXmlTagValue("STAN_ZNAKU", element)).append("\n").toString();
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
                    int messageCode = MapsActivity.MESSAGE_CODE;
                    showError(tryAgainLabel);
                }
                if (info != "") {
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
                    int messageCode = MapsActivity.MESSAGE_CODE;
                    showError(noDataLabel);
                }
            }
            // Hidden even when result is null and no dialog or error is shown.
            progressBar.setVisibility(View.GONE);
        }
    }

}
