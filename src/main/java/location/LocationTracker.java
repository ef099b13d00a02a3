package location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.track.TrackPoint;

import geo.CoordinateConverter;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * The app's position source, shared by the map, the arrow and the camera: the phone's own location
 * (LocationManager) or the external GNSS receiver that the NTRIP session reads. Fixes are published on
 * the main thread as TrackPoints: positionX/Y latitude/longitude, offsetX/Y the plane coordinates in
 * which the app measures distances, heading the phone's accuracy, pitch the receiver's accuracy and
 * satelliteCount the satellites (phone) or the fix quality (receiver).
 */
public final class LocationTracker implements LocationListener {
    public static final LocationTracker instance = new LocationTracker();

    /** Tracking is on; callers set it as they start. */
    public boolean active;
    /** A fix has arrived since tracking started. */
    public boolean ready;
    /** The phone's GPS was on at the last check. */
    public boolean isGPSEnabled;
    /** The last fix. */
    public TrackPoint trackPoint;
    public final PublishSubject<TrackPoint> updates = PublishSubject.create();

    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationManager manager;
    private boolean external;

    private LocationTracker() {
    }

    /** Looks at the phone's location settings. */
    public void update(Context context, String coordType) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Follows the phone's own location. Without a provider turned on, tracking stays off. */
    public void startInternal(Context context, String coordType) {
        stopTracking();
        update(context, coordType);
        active = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                try {
                    manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                    active = true;
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission for, or no such, provider
                }
            }
        }
    }

    /** Follows the external GNSS receiver, whose fixes come through {@link #onReceiverFix}. */
    public void startExternal(Activity activity, String coordType) {
        stopTracking();
        external = true;
        active = true;
    }

    public void stopTracking() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
        external = false;
        active = false;
        ready = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!active || external) {
            return;
        }
        TrackPoint point = new TrackPoint(location.getLatitude(), location.getLongitude(), location.getAltitude());
        point.heading = location.getAccuracy();
        point.accuracy = location.getAccuracy();
        Bundle extras = location.getExtras();
        point.satelliteCount = Math.max(1, extras == null ? 0 : extras.getInt("satellites"));
        publish(point);
    }

    /**
     * A position from the external receiver (fix quality as in NMEA GGA: 1 GPS, 2 DGPS, 4 RTK fixed,
     * 5 RTK float), from any thread.
     */
    public void onReceiverFix(double lat, double lon, double height, int fixQuality, double horizontalAccuracy) {
        main.post(() -> {
            if (!active || !external) {
                return;
            }
            TrackPoint point = new TrackPoint(lat, lon, height);
            point.pitch = horizontalAccuracy;
            point.accuracy = horizontalAccuracy;
            point.satelliteCount = fixQuality;
            point.fixStatus = fixQuality;
            publish(point);
        });
    }

    private void publish(TrackPoint point) {
        double[] plane = CoordinateConverter.convert(point.positionX, point.positionY);
        point.offsetX = plane[0];
        point.offsetY = plane[1];
        point.timestamp = System.currentTimeMillis();
        trackPoint = point;
        ready = true;
        updates.onNext(point);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
