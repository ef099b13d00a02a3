package com.google.firebase.auth.internal;

import java.util.ArrayList;

import pl.lanralor.parcel.objects.Point2;

/** The app's plane geometry on point_x / point_y: distance, polygon area and segment crossing. */
public final class PlaneGeometry {

    private PlaneGeometry() {
    }

    /** Distance between (x1, y1) and (x2, y2). */
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Signed area of the polygon through the points (shoelace), in the square units of their plane
     * coordinates; the points are already in the system that coordType names.
     */
    public static double signedArea(int coordType, ArrayList<Point2> points) {
        double twice = 0;
        for (int i = 0; i < points.size(); i++) {
            Point2 p = points.get(i);
            Point2 q = points.get((i + 1) % points.size());
            twice += p.getPoint_x() * q.getPoint_y() - q.getPoint_x() * p.getPoint_y();
        }
        return twice / 2;
    }

    /**
     * Where the line through a and b (a parallel, for the centroid) crosses segment cd, or null when it
     * misses the segment or runs parallel to it.
     */
    public static Point2 lineCrossing(Point2 a, Point2 b, Point2 c, Point2 d) {
        double rx = b.getPoint_x() - a.getPoint_x();
        double ry = b.getPoint_y() - a.getPoint_y();
        double sx = d.getPoint_x() - c.getPoint_x();
        double sy = d.getPoint_y() - c.getPoint_y();
        double denominator = rx * sy - ry * sx;
        if (denominator == 0) {
            return null;
        }
        double qx = c.getPoint_x() - a.getPoint_x();
        double qy = c.getPoint_y() - a.getPoint_y();
        double t = (qx * sy - qy * sx) / denominator;
        double u = (qx * ry - qy * rx) / denominator;
        if (u < 0 || u > 1) {
            return null;
        }
        return new Point2(a.getPoint_x() + t * rx, a.getPoint_y() + t * ry);
    }
}
