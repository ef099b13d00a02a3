// Stand-in for android-maps-utils' GeoJsonLayer: reads a GeoJSON FeatureCollection, Feature or bare geometry
// (points, lines, polygons and their Multi forms). See README, "Stand-ins".
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Layer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its Feature list at construction: a FeatureCollection gives one feature per element, a
 * Feature gives one, and a bare geometry gives one with no properties; a GeometryCollection is
 * flattened into the same feature.
 */
public class GeoJsonLayer extends Layer {

    public GeoJsonLayer(GoogleMap map, JSONObject geoJson) throws JSONException {
        super(map);
        String type = geoJson.getString("type");
        if (type.equals("FeatureCollection")) {
            JSONArray all = geoJson.getJSONArray("features");
            for (int i = 0; i < all.length(); i++) {
                features.add(feature(all.getJSONObject(i)));
            }
        } else if (type.equals("Feature")) {
            features.add(feature(geoJson));
        } else {
            Feature f = new Feature();
            geometry(geoJson, f);
            features.add(f);
        }
    }

    private static Feature feature(JSONObject json) throws JSONException {
        Feature f = new Feature();
        JSONObject props = json.optJSONObject("properties");
        if (props != null) {
            for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                String k = keys.next();
                f.properties.put(k, props.isNull(k) ? null : props.get(k).toString());
            }
        }
        if (!json.isNull("geometry")) {
            geometry(json.getJSONObject("geometry"), f);
        }
        return f;
    }

    private static void geometry(JSONObject g, Feature f) throws JSONException {
        String type = g.getString("type");
        if (type.equals("GeometryCollection")) {
            JSONArray all = g.getJSONArray("geometries");
            for (int i = 0; i < all.length(); i++) {
                geometry(all.getJSONObject(i), f);
            }
            return;
        }
        JSONArray c = g.getJSONArray("coordinates");
        switch (type) {
            case "Point":
                f.geometries.add(new Feature.Geometry("Point", ring(new JSONArray().put(c))));
                break;
            case "MultiPoint":
                for (int i = 0; i < c.length(); i++) {
                    f.geometries.add(new Feature.Geometry("Point", ring(new JSONArray().put(c.getJSONArray(i)))));
                }
                break;
            case "LineString":
                f.geometries.add(new Feature.Geometry("LineString", ring(c)));
                break;
            case "MultiLineString":
                for (int i = 0; i < c.length(); i++) {
                    f.geometries.add(new Feature.Geometry("LineString", ring(c.getJSONArray(i))));
                }
                break;
            case "Polygon":
                // Only the outer ring is kept, so holes are dropped, unlike the real
                // GeoJsonPolygon, which also keeps the inner rings.
                f.geometries.add(new Feature.Geometry("Polygon", ring(c.getJSONArray(0))));
                break;
            case "MultiPolygon":
                for (int i = 0; i < c.length(); i++) {
                    f.geometries.add(new Feature.Geometry("Polygon", ring(c.getJSONArray(i).getJSONArray(0))));
                }
                break;
            default:
                throw new JSONException("GeoJSON geometry " + type);
        }
    }

    private static List<LatLng> ring(JSONArray positions) throws JSONException {
        List<LatLng> out = new ArrayList<>();
        for (int i = 0; i < positions.length(); i++) {
            JSONArray p = positions.getJSONArray(i);
            out.add(latLng(p.getDouble(0), p.getDouble(1)));
        }
        return out;
    }
}
