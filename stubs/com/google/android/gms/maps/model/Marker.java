// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions o;
    private Object tag;
    /** Set by a data layer: runs instead of the map's marker listener when the marker is tapped. */
    public Runnable layerClick;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.o = options;
    }

    public LatLng getPosition() {
        return o.position;
    }

    public void setPosition(LatLng position) {
        o.position = position;
        map.changed();
    }

    public String getTitle() {
        return o.title;
    }

    public String getSnippet() {
        return o.snippet;
    }

    public BitmapDescriptor getIcon() {
        return o.icon;
    }

    public float getAnchorU() {
        return o.anchorU;
    }

    public float getAnchorV() {
        return o.anchorV;
    }

    public float getAlpha() {
        return o.alpha;
    }

    public boolean isDraggable() {
        return o.draggable;
    }

    public boolean isVisible() {
        return o.visible;
    }

    public void setVisible(boolean visible) {
        o.visible = visible;
        map.changed();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.markers.remove(this);
        map.changed();
    }
}
