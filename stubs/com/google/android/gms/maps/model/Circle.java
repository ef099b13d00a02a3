// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model); see README, "Stand-ins".
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    private final CircleOptions o;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.o = options;
    }

    public LatLng getCenter() {
        return o.center;
    }

    public double getRadius() {
        return o.radius;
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

    public boolean isVisible() {
        return o.visible;
    }

    public void setVisible(boolean visible) {
        o.visible = visible;
        map.changed();
    }

    public void remove() {
        map.circles.remove(this);
        map.changed();
    }
}
