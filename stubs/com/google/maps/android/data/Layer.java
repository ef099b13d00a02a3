// Stand-in for android-maps-utils' data layer: puts the features' shapes on the (stand-in) map, takes them
// off, and hands a tapped shape's feature to the click listener. See README, "Stand-ins".
package com.google.maps.android.data;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class Layer {
    public interface OnFeatureClickListener {
        void onFeatureClick(Feature feature);
    }

    protected final GoogleMap map;
    public final List<Feature> features = new ArrayList<>();
    private final List<Object> shapes = new ArrayList<>();
    private OnFeatureClickListener listener;

    protected Layer(GoogleMap map) {
        this.map = map;
    }

    public void setOnFeatureClickListener(OnFeatureClickListener listener) {
        this.listener = listener;
    }

    public void addLayerToMap() {
        for (final Feature f : features) {
            Runnable click = () -> {
                if (listener != null) {
                    listener.onFeatureClick(f);
                }
            };
            for (Feature.Geometry g : f.geometries) {
                if (g.type.equals("Point")) {
                    Marker m = map.addMarker(new MarkerOptions().position(g.points.get(0)).title(f.getProperty("name")));
                    m.layerClick = click;
                    shapes.add(m);
                } else if (g.type.equals("LineString")) {
                    Polyline line = map.addPolyline(new PolylineOptions().addAll(g.points).clickable(true));
                    line.layerClick = click;
                    shapes.add(line);
                } else {
                    Polygon p = map.addPolygon(new PolygonOptions().addAll(g.points).clickable(true)
                            .strokeWidth(3).fillColor(0x330000FF));
                    p.layerClick = click;
                    shapes.add(p);
                }
            }
        }
    }

    public void removeLayerFromMap() {
        for (Object s : shapes) {
            if (s instanceof Marker) {
                ((Marker) s).remove();
            } else if (s instanceof Polyline) {
                ((Polyline) s).remove();
            } else {
                ((Polygon) s).remove();
            }
        }
        shapes.clear();
    }

    protected static LatLng latLng(double lon, double lat) {
        return new LatLng(lat, lon);
    }
}
