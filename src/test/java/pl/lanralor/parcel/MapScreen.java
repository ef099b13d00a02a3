/*
 * Wraps the map screen for tests: it opens MapsActivity, waits until its map is set, moves the
 * camera, and sends taps, long presses and clicks. Each gesture turns a map position into a screen
 * point through the current camera projection, so lookAt must come before taps that depend on it.
 * Each action idles the main looper so its effects show on return.
 */
package pl.lanralor.parcel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The map screen as a user drives it: opened, panned to a place, touched there. */
final class MapScreen {
    final ActivityController<MapsActivity> controller;
    final MapsActivity activity;

    private MapScreen(ActivityController<MapsActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // Gestures may start only after this wait, since each one goes through activity.map.
        Waits.until(() -> activity.map != null);
    }

    static MapScreen open() {
        return new MapScreen(Robolectric.buildActivity(MapsActivity.class).setup());
    }

    static MapScreen open(Intent intent) {
        return new MapScreen(Robolectric.buildActivity(MapsActivity.class, intent).setup());
    }

    MapScreen lookAt(double lat, double lon, float zoom) {
        activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(zoom).build()));
        return this;
    }

    private View mapView() {
        return activity.findViewById(R.id.map);
    }

    private Point at(double lat, double lon) {
        return activity.map.getProjection().toScreenLocation(new LatLng(lat, lon));
    }

    private void touch(int action, Point p, long down) {
        // Down and up share the same down time so the view reads them as one gesture.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
        mapView().dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(double lat, double lon) {
        Point p = at(lat, lon);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, p, down);
        touch(MotionEvent.ACTION_UP, p, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void longPress(double lat, double lon) {
        Point p = at(lat, lon);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, p, down);
        // Holding past the long-press timeout, with a 100 ms margin, lets the view fire its long
        // press before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, p, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button that shows this text, as the user finds it in the bottom bar. */
    void press(int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // The first matching view is clicked; if nothing matches, get(0) throws.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
