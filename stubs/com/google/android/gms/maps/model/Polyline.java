// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final PolylineOptions options;
    /** Set by a data layer: runs when the line is tapped. */
    public Runnable layerClick;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public float getWidth() {
        return options.width;
    }

    public int getColor() {
        return options.color;
    }

    public void remove() {
        map.polylines.remove(this);
        map.changed();
    }
}
