// Stand-in for the Google Maps SDK: the view the map lives in. It draws the shapes over a plain background
// (no map tiles: the renderer is not rebuilt) and turns taps, long presses and drags into the map's events.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View here, unlike the Maps SDK's MapView, which is a FrameLayout whose lifecycle methods
 * must be forwarded to it; this one needs no such calls.
 */
public class MapView extends View {
    final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private Marker dragged;

    public MapView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPress(e.getX(), e.getY());
            }
        });
    }

    private LatLng at(float x, float y) {
        return map.getProjection().fromScreenLocation(new Point((int) x, (int) y));
    }

    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            Point p = projection.toScreenLocation(m.getPosition());
            if (m.isVisible() && Math.hypot(p.x - x, p.y - y) <= 24 * getResources().getDisplayMetrics().density) {
                return m;
            }
        }
        return null;
    }

    void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (marker.layerClick != null) {
                marker.layerClick.run();
            } else if (map.markerClickListener != null) {
                // The listener's return value is ignored here; in the Maps SDK a false return also
                // centres the camera on the marker and opens its info window.
                map.markerClickListener.onMarkerClick(marker);
            }
            return;
        }
        LatLng point = at(x, y);
        Projection projection = map.getProjection();
        for (int i = map.circles.size() - 1; i >= 0; i--) {
            Circle c = map.circles.get(i);
            Point centre = projection.toScreenLocation(c.getCenter());
            double radius = Math.max(c.getRadius() * projection.pixelsPerMetre(c.getCenter().latitude), 8);
            if (c.isClickable() && c.isVisible() && Math.hypot(centre.x - x, centre.y - y) <= radius) {
                if (map.circleClickListener != null) {
                    map.circleClickListener.onCircleClick(c);
                }
                return;
            }
        }
        for (int i = map.polygons.size() - 1; i >= 0; i--) {
            Polygon p = map.polygons.get(i);
            if (p.isClickable() && contains(p.getPoints(), point)) {
                if (p.layerClick != null) {
                    p.layerClick.run();
                } else if (map.polygonClickListener != null) {
                    map.polygonClickListener.onPolygonClick(p);
                }
                return;
            }
        }
        // Lines respond only through layerClick, regardless of their clickable option, while the
        // Maps SDK passes taps on clickable lines to a polyline click listener.
        for (Polyline line : map.polylines) {
            if (line.layerClick != null && near(line.getPoints(), x, y)) {
                line.layerClick.run();
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(point);
        }
    }

    void longPress(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null && marker.isDraggable()) {
            dragged = marker;
            if (map.markerDragListener != null) {
                map.markerDragListener.onMarkerDragStart(marker);
            }
        } else if (map.mapLongClickListener != null) {
            map.mapLongClickListener.onMapLongClick(at(x, y));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dragged != null) {
            dragged.setPosition(at(e.getX(), e.getY()));
            if (map.markerDragListener != null) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    map.markerDragListener.onMarkerDragEnd(dragged);
                } else {
                    map.markerDragListener.onMarkerDrag(dragged);
                }
            }
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                dragged = null;
            }
            return true;
        }
        return gestures.onTouchEvent(e);
    }

    static boolean contains(List<LatLng> ring, LatLng p) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    private boolean near(List<LatLng> line, float x, float y) {
        Projection projection = map.getProjection();
        for (int i = 1; i < line.size(); i++) {
            Point a = projection.toScreenLocation(line.get(i - 1));
            Point b = projection.toScreenLocation(line.get(i));
            double len2 = Math.max(1, Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2));
            double t = Math.max(0, Math.min(1, ((x - a.x) * (b.x - a.x) + (y - a.y) * (b.y - a.y)) / len2));
            if (Math.hypot(a.x + t * (b.x - a.x) - x, a.y + t * (b.y - a.y) - y) <= 12) {
                return true;
            }
        }
        return false;
    }

    private Path path(List<LatLng> points, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] backgrounds = {0xFFE0E0E0, 0xFFF2EFE9, 0xFF2E4A2E, 0xFFDDE8C8, 0xFF3A553A};
        canvas.drawColor(backgrounds[Math.max(0, Math.min(4, map.getMapType()))]);
        Projection projection = map.getProjection();
        // Drawing goes polygons, then lines, circles and markers, each in list order, with zIndex
        // ignored and no tile overlays drawn, unlike the Maps SDK.
        for (Polygon p : new ArrayList<>(map.polygons)) {
            Path path = path(p.getPoints(), projection);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(p.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(p.getStrokeWidth());
            paint.setColor(p.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        for (Polyline line : new ArrayList<>(map.polylines)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path(line.getPoints(), projection), paint);
        }
        for (Circle c : new ArrayList<>(map.circles)) {
            if (!c.isVisible()) {
                continue;
            }
            Point centre = projection.toScreenLocation(c.getCenter());
            float r = (float) Math.max(2, c.getRadius() * projection.pixelsPerMetre(c.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(centre.x, centre.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.getStrokeWidth());
            paint.setColor(c.getStrokeColor());
            canvas.drawCircle(centre.x, centre.y, r, paint);
        }
        paint.setColor(Color.BLACK);
        for (Marker m : new ArrayList<>(map.markers)) {
            if (!m.isVisible()) {
                continue;
            }
            Bitmap icon = m.getIcon().bitmap(getContext());
            Point p = projection.toScreenLocation(m.getPosition());
            paint.setAlpha((int) (255 * m.getAlpha()));
            canvas.drawBitmap(icon, p.x - icon.getWidth() * m.getAnchorU(), p.y - icon.getHeight() * m.getAnchorV(), paint);
            paint.setAlpha(255);
        }
    }
}
