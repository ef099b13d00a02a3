// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final PolylineOptions o;
    /** Set by a data layer: runs when the line is tapped. */
    public Runnable layerClick;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.o = options;
    }

    public List<LatLng> getPoints() {
        return o.points;
    }

    public float getWidth() {
        return o.width;
    }

    public int getColor() {
        return o.color;
    }

    public void remove() {
        map.polylines.remove(this);
        map.changed();
    }
}
