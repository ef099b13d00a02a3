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

public final class MapsActivityLocationObserver implements Observer {
    public final MapsActivityLocationPermissionDialogListener dialogListener;

    @Override
    public final void onNext(Object obj) {
        TrackPoint trackPoint = (TrackPoint) obj;
        MapsActivityLocationPermissionDialogListener listener = dialogListener;
        Polyline polyline = listener.activity.polyline;
        if (polyline != null) {
            polyline.remove();
        }
        MapsActivity activity = listener.activity;
        Circle accuracyCircle = activity.accuracyCircle;
        if (accuracyCircle != null) {
            accuracyCircle.setVisible(false);
        }
        Circle positionCircle = activity.positionCircle;
        if (positionCircle != null) {
            positionCircle.setVisible(false);
        }
        Marker positionMarker = activity.positionMarker;
        if (positionMarker != null) {
            positionMarker.setVisible(false);
        }
        if (activity.locationTracker.active) {
            if (trackPoint.latitude > 0.0 && trackPoint.longitude > 0.0) {
                activity.progressBar.setVisibility(8);
                activity.toolbarPanel.setBackgroundColor(activity.getColor(R.color.mybackground));
                activity.positionButton.setClickable(true);
                activity.positionButton.setBackgroundColor(activity.getColor(R.color.mybackground));
                activity.statusLabel.setBackgroundColor(Color.parseColor("#990d3e84"));
                activity.statusLabel.setTextColor(-1);
                if (activity.preferences.getString("location_type", "0").equals("1")) {
                    Circle oldCircle = activity.accuracyCircle;
                    if (oldCircle != null) {
                        oldCircle.remove();
                    }
                    GoogleMap map = activity.map;
                    if (map != null) {
                        (activity.accuracyCircle = map.addCircle(new CircleOptions().strokeWidth(1.0F)
                                .center(new LatLng(trackPoint.latitude, trackPoint.longitude))
                                .radius(trackPoint.gnssAccuracy).zIndex(0.0F).strokeColor(Color.argb(128, 255, 255, 0))
                                .fillColor(Color.argb(128, 255, 255, 0)).clickable(false))).setVisible(true);
                    }
                    activity.infoText.setVisibility(0);
                    activity.infoText.setText(activity.getString(R.string.m290)
                            + activity.accuracyFormat.format(trackPoint.gnssAccuracy) + " m");
                    // GNSS fix quality as reported by the receiver
                    if (trackPoint.fixQuality == 0) {
                        activity.infoText.setText(activity.infoText.getText() + "\nNo fix");
                    }
                    if (trackPoint.fixQuality == 1) {
                        activity.infoText.setText(activity.infoText.getText() + "\nAutonomous");
                    }
                    if (trackPoint.fixQuality == 2) {
                        activity.infoText.setText(activity.infoText.getText() + "\nDifferential GNSS fix");
                    }
                    if (trackPoint.fixQuality == 4) {
                        activity.infoText.setText(activity.infoText.getText() + "\nRTK fixed");
                    }
                    if (trackPoint.fixQuality == 5) {
                        activity.infoText.setText(activity.infoText.getText() + "\nRTK float");
                    }
                    if (trackPoint.fixQuality == 6) {
                        activity.infoText.setText(activity.infoText.getText() + "\nEstimated/Dead");
                    }
                } else {
                    Circle oldCircle = activity.accuracyCircle;
                    if (oldCircle != null) {
                        oldCircle.remove();
                    }
                    GoogleMap map = activity.map;
                    if (map != null) {
                        (activity.accuracyCircle = map.addCircle(new CircleOptions().strokeWidth(1.0F)
                                .center(new LatLng(trackPoint.latitude, trackPoint.longitude))
                                .radius(trackPoint.accuracy).zIndex(0.0F).strokeColor(Color.argb(128, 255, 255, 0))
                                .fillColor(Color.argb(128, 255, 255, 0)).clickable(false))).setVisible(true);
                    }
                }
                Circle oldPositionCircle = activity.positionCircle;
                if (oldPositionCircle != null) {
                    oldPositionCircle.remove();
                }
                GoogleMap map = activity.map;
                if (map != null) {
                    (activity.positionCircle = map.addCircle(new CircleOptions().radius(0.10000000149011612)
                            .center(new LatLng(trackPoint.latitude, trackPoint.longitude)).strokeWidth(2.0F)
                            .zIndex(20.0F).strokeColor(-16777216).clickable(false))).setVisible(true);
                }
                Marker oldMarker = activity.positionMarker;
                if (oldMarker != null) {
                    oldMarker.remove();
                }
                GoogleMap markerMap;
                MarkerOptions options;
                float hue;
                if (trackPoint.fixQuality == 4) {
                    markerMap = activity.map;
                    if (markerMap != null) {
                        options = new MarkerOptions().position(new LatLng(trackPoint.latitude, trackPoint.longitude));
                        hue = 120.0F;
                        activity.positionMarker = markerMap.addMarker(options.icon(BitmapDescriptorFactory.defaultMarker(hue)));
                    }
                } else {
                    markerMap = activity.map;
                    if (markerMap != null) {
                        options = new MarkerOptions().position(new LatLng(trackPoint.latitude, trackPoint.longitude));
                        hue = 30.0F;
                        activity.positionMarker = markerMap.addMarker(options.icon(BitmapDescriptorFactory.defaultMarker(hue)));
                    }
                }
                activity.positionMarker.setVisible(true);
            } else {
                activity.progressBar.setVisibility(0);
                activity.coordinatesText.setVisibility(8);
                activity.infoText.setVisibility(8);
                activity.toolbarPanel.setBackgroundColor(activity.getColor(R.color.mybackground));
                activity.positionButton.setClickable(false);
                activity.positionButton.setBackgroundColor(activity.getColor(R.color.mybackground));
                Polyline oldPolyline = activity.polyline;
                if (oldPolyline != null) {
                    oldPolyline.remove();
                }
                Circle oldAccuracyCircle = activity.accuracyCircle;
                if (oldAccuracyCircle != null) {
                    oldAccuracyCircle.setVisible(false);
                }
                Circle oldPositionCircle = activity.positionCircle;
                if (oldPositionCircle != null) {
                    oldPositionCircle.setVisible(false);
                }
                Marker oldMarker = activity.positionMarker;
                if (oldMarker != null) {
                    oldMarker.setVisible(false);
                }
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        MapsActivityLocationPermissionDialogListener listener = dialogListener;
        if (!listener.activity.locationTracker.active) {
            AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
            builder.setIcon(R.drawable.ic_launcher);
            TextView view = new TextView(listener.activity);
            view.setText(R.string.m120);
            view.setPadding(50, 20, 50, 20);
            view.setTextSize(16.0F);
            view.setGravity(7);
            builder.setView(view);
            builder.setPositiveButton(R.string.m292, new MapsActivityLocationSettingsClickListener(this));
            builder.show();
        }
    }

    public MapsActivityLocationObserver(MapsActivityLocationPermissionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        Toast.makeText(dialogListener.activity, "B\u0142\u0105d " + th, 0).show();
    }
}
