// Stand-in for the Google Maps SDK: Web Mercator between the map view's pixels and LatLng at the camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    private double[] world(LatLng p) {
        double siny = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[]{(p.longitude / 360 + 0.5) * worldSize,
                (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)) * worldSize};
    }

    /**
     * The camera's tilt and bearing are ignored here, whereas the Maps SDK's projection rotates
     * and tilts with them.
     */
    public Point toScreenLocation(LatLng p) {
        double[] w = world(p);
        double[] c = world(camera.target);
        return new Point((int) Math.round(w[0] - c[0] + width / 2.0), (int) Math.round(w[1] - c[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double[] c = world(camera.target);
        double x = (p.x - width / 2.0 + c[0]) / worldSize - 0.5;
        double y = 0.5 - (p.y - height / 2.0 + c[1]) / worldSize;
        return new LatLng(90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI, 360 * x);
    }

    /** Pixels per metre at a latitude. */
    double pixelsPerMetre(double latitude) {
        return worldSize / (40075016.686 * Math.cos(Math.toRadians(latitude)));
    }
}
