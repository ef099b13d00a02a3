// Stand-in for android-maps-utils' data layer (com.google.maps.android.data), which needs the real Maps SDK:
// one feature of an imported file, its properties and its geometry. See README, "Stand-ins".
package com.google.maps.android.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feature {
    public final Map<String, String> properties = new HashMap<>();
    /** Points: one ring of one position each; lines: one ring; polygons: outer ring first. */
    public final List<Geometry> geometries = new ArrayList<>();

    public static final class Geometry {
        public final String type;
        public final List<LatLng> points;

        public Geometry(String type, List<LatLng> points) {
            this.type = type;
            this.points = points;
        }
    }

    public String getProperty(String name) {
        return properties.get(name);
    }
}
