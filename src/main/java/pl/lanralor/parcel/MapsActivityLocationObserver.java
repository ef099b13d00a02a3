/*
 * Draws live position updates from the activity's location tracker on the map and reacts to the
 * start, errors and end of that stream. Each onNext first clears the previous measure line,
 * accuracy circle, position circle and marker. Then, only while the tracker is marked active and
 * the point has a fix, it rebuilds them at the new point and re-enables the location controls;
 * without a fix it shows the progress bar instead. onSubscribe offers the location settings screen
 * through MapsActivityLocationSettingsClickListener when the tracker is inactive. All state read
 * or written lives in the MapsActivity reached through the permission dialog listener that
 * subscribed this observer.
 */
package pl.lanralor.parcel;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import app.track.TrackPoint;
import android.view.Gravity;
import android.view.View;

public final class MapsActivityLocationObserver implements Observer<TrackPoint> {
    /**
     * Gives access to the activity whose map objects and views are updated;
     * MapsActivityLocationSettingsClickListener also reaches the activity through this field.
     */
    public final MapsActivityLocationPermissionDialogListener dialogListener;

    @Override
    public final void onNext(TrackPoint trackPoint) {
        // Removing or hiding everything first means that an update arriving while the tracker is
        // inactive leaves no position overlays on the map; the measure line is removed outright
        // rather than hidden.
        MapsActivityLocationPermissionDialogListener listener = dialogListener;
        Polyline polyline = listener.activity.measureLine;
        if (polyline != null) {
            polyline.remove();
        }
        MapsActivity activity = listener.activity;
        Circle accuracyCircle = activity.accuracyCircle;
        if (accuracyCircle != null) {
            accuracyCircle.setVisible(false);
        }
        Circle positionCircle = activity.endCircle;
        if (positionCircle != null) {
            positionCircle.setVisible(false);
        }
        Marker positionMarker = activity.centerMarker;
        if (positionMarker != null) {
            positionMarker.setVisible(false);
        }
        // When the tracker is not active the update ends after the clearing above, so nothing is
        // redrawn.
        if (activity.locationTracker.active) {
            // A coordinate of exactly 0.0 counts as no fix: a point at (52.1, 0.0) goes to the
            // no-fix branch, just like (0.0, 0.0).
            if (trackPoint.positionX != 0.0 && trackPoint.positionY != 0.0) {
                activity.progressBar.setVisibility(View.GONE);
                activity.locationButton.setBackgroundColor(activity.getColor(R.color.mybackground));
                activity.centerLocationButton.setClickable(true);
                activity.centerLocationButton.setBackgroundColor(activity.getColor(R.color.mybackground));
                activity.stakeoutButton.setBackgroundColor(Color.parseColor("#990d3e84"));
                activity.stakeoutButton.setTextColor(Color.WHITE);
                // With location_type "1" the circle radius and the shown value come from pitch and
                // a fix quality line is appended; any other value, including the default "0",
                // sizes the circle from accuracy and shows no text.
                if (activity.prefs.getString("location_type", "0").equals("1")) {
                    // The old circle is removed before a new one is added, so at most one accuracy
                    // circle exists; with a null map the field keeps pointing at the removed
                    // circle.
                    Circle oldCircle = activity.accuracyCircle;
                    if (oldCircle != null) {
                        oldCircle.remove();
                    }
                    GoogleMap map = activity.map;
                    if (map != null) {
                        (activity.accuracyCircle = map.addCircle(new CircleOptions().strokeWidth(1.0F)
                                .center(new LatLng(trackPoint.positionX, trackPoint.positionY))
                                .radius(trackPoint.pitch).zIndex(0.0F).strokeColor(Color.argb(128, 255, 255, 0))
                                .fillColor(Color.argb(128, 255, 255, 0)).clickable(false))).setVisible(true);
                    }
                    activity.stakeoutInfoText.setVisibility(View.VISIBLE);
                    // Map circle radii are in metres, so the same pitch value is shown with a
                    // metre suffix, formatted by the activity's decimalFormat.
                    activity.stakeoutInfoText.setText(activity.getString(R.string.m290)
                            + activity.decimalFormat.format(trackPoint.pitch) + " m");
                    // GNSS fix quality as reported by the receiver
                    if (trackPoint.satelliteCount == 0) {
                        activity.stakeoutInfoText.setText(activity.stakeoutInfoText.getText() + "\nNo fix");
                    }
                    if (trackPoint.satelliteCount == 1) {
                        activity.stakeoutInfoText.setText(activity.stakeoutInfoText.getText() + "\nAutonomous");
                    }
                    if (trackPoint.satelliteCount == 2) {
                        activity.stakeoutInfoText.setText(activity.stakeoutInfoText.getText() + "\nDifferential GNSS fix");
                    }
                    // Only the codes 0, 1, 2, 4, 5 and 6 add a line; for example, code 3 leaves
                    // just the accuracy line.
                    if (trackPoint.satelliteCount == 4) {
                        activity.stakeoutInfoText.setText(activity.stakeoutInfoText.getText() + "\nRTK fixed");
                    }
                    if (trackPoint.satelliteCount == 5) {
                        activity.stakeoutInfoText.setText(activity.stakeoutInfoText.getText() + "\nRTK float");
                    }
                    if (trackPoint.satelliteCount == 6) {
                        activity.stakeoutInfoText.setText(activity.stakeoutInfoText.getText() + "\nEstimated/Dead");
                    }
                } else {
                    Circle oldCircle = activity.accuracyCircle;
                    if (oldCircle != null) {
                        oldCircle.remove();
                    }
                    GoogleMap map = activity.map;
                    if (map != null) {
                        (activity.accuracyCircle = map.addCircle(new CircleOptions().strokeWidth(1.0F)
                                .center(new LatLng(trackPoint.positionX, trackPoint.positionY))
                                .radius(trackPoint.accuracy).zIndex(0.0F).strokeColor(Color.argb(128, 255, 255, 0))
                                .fillColor(Color.argb(128, 255, 255, 0)).clickable(false))).setVisible(true);
                    }
                }
                // The small black circle has a radius of about 0.1 m and z-index 20, so it is
                // drawn over the accuracy circle at z-index 0; it too is replaced on each update,
                // not moved.
                Circle oldPositionCircle = activity.endCircle;
                if (oldPositionCircle != null) {
                    oldPositionCircle.remove();
                }
                GoogleMap map = activity.map;
                if (map != null) {
                    (activity.endCircle = map.addCircle(new CircleOptions().radius(0.10000000149011612)
                            .center(new LatLng(trackPoint.positionX, trackPoint.positionY)).strokeWidth(2.0F)
                            .zIndex(20.0F).strokeColor(Color.BLACK).clickable(false))).setVisible(true);
                }
                Marker oldMarker = activity.centerMarker;
                if (oldMarker != null) {
                    oldMarker.remove();
                }
                GoogleMap markerMap;
                MarkerOptions options;
                float hue;
                // Fix code 4, which the info text labels RTK fixed, gives a green marker (hue
                // 120); every other code, including 0, gives an orange one (hue 30).
                if (trackPoint.satelliteCount == 4) {
                    markerMap = activity.map;
                    if (markerMap != null) {
                        options = new MarkerOptions().position(new LatLng(trackPoint.positionX, trackPoint.positionY));
                        hue = 120.0F;
                        activity.centerMarker = markerMap.addMarker(options.icon(BitmapDescriptorFactory.defaultMarker(hue)));
                    }
                } else {
                    markerMap = activity.map;
                    if (markerMap != null) {
                        options = new MarkerOptions().position(new LatLng(trackPoint.positionX, trackPoint.positionY));
                        hue = 30.0F;
                        activity.centerMarker = markerMap.addMarker(options.icon(BitmapDescriptorFactory.defaultMarker(hue)));
                    }
                }
                // markerMap holds the map read in whichever branch ran, so a null map skips
                // showing the marker; the old marker was already removed above.
                if (markerMap != null) {
                    activity.centerMarker.setVisible(true);
                }
            } else {
                // No fix yet: show the progress bar, hide both texts and the overlays, and make
                // the centre button unclickable until a point with both coordinates non-zero
                // arrives.
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.stakeoutText.setVisibility(View.GONE);
                activity.stakeoutInfoText.setVisibility(View.GONE);
                activity.locationButton.setBackgroundColor(activity.getColor(R.color.mybackground));
                activity.centerLocationButton.setClickable(false);
                activity.centerLocationButton.setBackgroundColor(activity.getColor(R.color.mybackground));
                Polyline oldPolyline = activity.measureLine;
                if (oldPolyline != null) {
                    oldPolyline.remove();
                }
                Circle oldAccuracyCircle = activity.accuracyCircle;
                if (oldAccuracyCircle != null) {
                    oldAccuracyCircle.setVisible(false);
                }
                Circle oldPositionCircle = activity.endCircle;
                if (oldPositionCircle != null) {
                    oldPositionCircle.setVisible(false);
                }
                Marker oldMarker = activity.centerMarker;
                if (oldMarker != null) {
                    oldMarker.setVisible(false);
                }
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Runs once when the subscription starts, before any onNext; if the tracker is inactive at
        // that moment, a dialog offers to open the location settings.
        MapsActivityLocationPermissionDialogListener listener = dialogListener;
        if (!listener.activity.locationTracker.active) {
            AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
            builder.setIcon(R.drawable.ic_launcher);
            TextView view = new TextView(listener.activity);
            view.setText(R.string.m120);
            view.setPadding(50, 20, 50, 20);
            view.setTextSize(16.0F);
            view.setGravity(Gravity.FILL_HORIZONTAL);
            builder.setView(view);
            // The positive button opens the system location settings and marks the tracker active
            // through MapsActivityLocationSettingsClickListener.
            builder.setPositiveButton(R.string.m292, new MapsActivityLocationSettingsClickListener(this));
            builder.show();
        }
    }

    public MapsActivityLocationObserver(MapsActivityLocationPermissionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Stream completion changes nothing, so overlays from the last point stay on the map.
     */
    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        // Errors are reported only as a short toast with the throwable's text; after onError the
        // observer receives no more points, so the map stays as last drawn.
        Toast.makeText(dialogListener.activity, "Błąd " + th, Toast.LENGTH_SHORT).show();
    }
}
