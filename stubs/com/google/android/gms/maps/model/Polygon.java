// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private final PolygonOptions o;
    /** Set by a data layer: runs instead of the map's polygon listener when the polygon is tapped. */
    public Runnable layerClick;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.o = options;
    }

    public List<LatLng> getPoints() {
        return o.points;
    }

    public float getStrokeWidth() {
        return o.strokeWidth;
    }

    public int getStrokeColor() {
        return o.strokeColor;
    }

    public int getFillColor() {
        return o.fillColor;
    }

    public boolean isClickable() {
        return o.clickable;
    }

    public void remove() {
        map.polygons.remove(this);
        map.changed();
    }
}
