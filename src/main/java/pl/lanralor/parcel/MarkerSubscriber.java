/*
 * Draws stake-out guidance from a stream of TrackPoint positions toward one tapped map marker.
 * MarkerClickListener creates one instance per tap and subscribes it to the location tracker's
 * updates, and onSubscribe hands the Disposable back to that listener so the next tap can end this
 * stream. Each onNext removes and redraws overlays kept in MapsActivity fields: an accuracy
 * circle, a small ring, a position marker and a green line to the marker. It then shows the
 * distance. The tracker's active flag gates both the settings dialog and every update.
 */
package pl.lanralor.parcel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import app.track.TrackPoint;
import android.view.Gravity;
import android.view.View;
import com.google.android.gms.maps.model.JointType;

public final class MarkerSubscriber implements Observer<TrackPoint> {
    /**
     * Target of the guidance line and the distance; it is read on every update and never replaced.
     */
    public final Marker clickedMarker;
    /**
     * Gives access to MapsActivity and receives the subscription in onSubscribe.
     */
    public final MarkerClickListener listener;

    public MarkerSubscriber(MarkerClickListener markerClickListener, Marker marker) {
        this.listener = markerClickListener;
        this.clickedMarker = marker;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable e) {
        // A stream error only shows a short toast; after onError the stream is finished, so no
        // more positions arrive for this marker.
        Toast.makeText(this.listener.mapsActivity, "Błąd " + e, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("PotentialBehaviorOverride")
    public final void onNext(TrackPoint newLocation) {
        MapsActivity mapsActivity = this.listener.mapsActivity;
        // Updates that arrive while the tracker is inactive are dropped whole, with nothing hidden
        // or drawn.
        if (mapsActivity.locationTracker.active) {
            // When stake-out is off, the measuring overlay is torn down and the "without nr"
            // preference is cleared instead of drawing anything.
            if (!mapsActivity.stakeoutOn) {
                mapsActivity.progressBar.setVisibility(View.GONE);
                mapsActivity.stakeoutOn = false;
                mapsActivity.arrowImage.setVisibility(View.GONE);
                SharedPreferences.Editor editor = mapsActivity.prefs.edit();
                editor.putBoolean("without nr", false);
                // commit() writes synchronously, so the cleared flag is stored before the UI
                // changes below.
                editor.commit();
                mapsActivity.stakeoutButton.setBackgroundColor(Color.parseColor("#99FF9800"));
                mapsActivity.stakeoutButton.setTextColor(Color.BLACK);
                Polyline polyline = mapsActivity.measureLine;
                if (polyline != null) {
                    polyline.remove();
                }
            } else {
                mapsActivity.arrowImage.setVisibility(View.GONE);
                // A position whose either coordinate is zero is treated as no fix: the overlay is
                // hidden and the buttons are disabled.
                if (newLocation.positionX == 0.0d || newLocation.positionY == 0.0d) {
                    Polyline polyline = mapsActivity.measureLine;
                    if (polyline != null) {
                        polyline.remove();
                    }
                    mapsActivity.stakeoutText.setVisibility(View.GONE);
                    mapsActivity.stakeoutInfoText.setVisibility(View.GONE);
                    // A null startCircle means nothing was drawn yet; then only the texts are
                    // hidden and the buttons keep their current state.
                    Circle circle = mapsActivity.startCircle;
                    if (circle != null) {
                        mapsActivity.startCircle.setVisible(false);
                        mapsActivity.endCircle.setVisible(false);
                        mapsActivity.centerMarker.setVisible(false);
                        mapsActivity.locationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackground));
                        mapsActivity.centerLocationButton.setClickable(false);
                        mapsActivity.centerLocationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackground));
                        return;
                    }
                    return;
                }
                // A usable fix makes centring available again: both location buttons get the
                // mybackgroundb background, and the centre button becomes clickable.
                mapsActivity.locationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackgroundb));
                mapsActivity.centerLocationButton.setClickable(true);
                mapsActivity.centerLocationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackgroundb));
                // location_type "1" is the external source started in MarkerClickListener; it uses
                // pitch as the circle radius and shows a fix label. Any other value uses heading
                // as the radius instead.
                if (mapsActivity.prefs.getString("location_type", "0").equals("1")) {
                    // The old circle is removed before the new one is stored in the same field, so
                    // updates do not pile circles up on the map.
                    Circle circle = mapsActivity.startCircle;
                    if (circle != null) {
                        circle.remove();
                    }
                    if (mapsActivity.map != null) {
                        mapsActivity.startCircle = mapsActivity.map.addCircle(new CircleOptions().strokeWidth(1.0f).center(new LatLng(newLocation.positionX, newLocation.positionY)).radius(newLocation.pitch).zIndex(0.0f).strokeColor(Color.argb(128, 255, 255, 0)).fillColor(Color.argb(128, 255, 255, 0)).clickable(false));
                        mapsActivity.startCircle.setVisible(true);
                    }
                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                    // satelliteCount picks the label. 0, 1, 2, 4, 5 and 6 each set text, and only
                    // 0, 1 and 6 leave the pitch out. Only 4 is dark green; the rest are red.
                    // Values 3 or above 6 match no branch and keep the previous text and colour.
                    // For example, 4 gives the m290 text, then pitch formatted by decimalFormat,
                    // then " m" and RTK fixed.
                    if (newLocation.satelliteCount == 0) {
                        mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\nNo fix");
                        mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                    }
                    if (newLocation.satelliteCount == 1) {
                        mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n\nAutonomous");
                        mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                    }
                    if (newLocation.satelliteCount == 2) {
                        mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                        mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n" + mapsActivity.decimalFormat.format(newLocation.pitch) + " m \nDifferential GNSS fix");
                        mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                    }
                    if (newLocation.satelliteCount == 4) {
                        mapsActivity.stakeoutInfoText.setTextColor(Color.parseColor("#006400"));
                        mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n" + mapsActivity.decimalFormat.format(newLocation.pitch) + " m \nRTK fixed");
                    }
                    if (newLocation.satelliteCount == 5) {
                        mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n" + mapsActivity.decimalFormat.format(newLocation.pitch) + " m \nRTK float");
                        mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                    }
                    if (newLocation.satelliteCount == 6) {
                        mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n\nEstimated/Dead");
                        mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                    }
                } else {
                    Circle circle = mapsActivity.startCircle;
                    if (circle != null) {
                        circle.remove();
                    }
                    if (mapsActivity.map != null) {
                        mapsActivity.startCircle = mapsActivity.map.addCircle(new CircleOptions().strokeWidth(1.0f).center(new LatLng(newLocation.positionX, newLocation.positionY)).radius(newLocation.heading).zIndex(0.0f).strokeColor(Color.argb(128, 255, 255, 0)).fillColor(Color.argb(128, 255, 255, 0)).clickable(false));
                        mapsActivity.startCircle.setVisible(true);
                    }
                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                    // Here the formatted heading follows the m290 text directly, with no line
                    // break, then " m".
                    mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + mapsActivity.decimalFormat.format(newLocation.heading) + " m");
                }
                Circle circle = mapsActivity.endCircle;
                if (circle != null) {
                    circle.remove();
                }
                if (mapsActivity.map != null) {
                    // A fixed 0.1-metre black ring marks the exact position. Its zIndex of 20
                    // keeps it above the accuracy circle at 0.
                    mapsActivity.endCircle = mapsActivity.map.addCircle(new CircleOptions().radius(0.10000000149011612d).center(new LatLng(newLocation.positionX, newLocation.positionY)).strokeWidth(2.0f).zIndex(20.0f).strokeColor(Color.BLACK).clickable(false));
                    mapsActivity.endCircle.setVisible(true);
                }
                Marker marker = mapsActivity.centerMarker;
                if (marker != null) {
                    marker.remove();
                }
                if (mapsActivity.map != null) {
                    // The position marker is green (hue 120) only when satelliteCount is 4, and
                    // orange (hue 30) otherwise.
                    if (newLocation.satelliteCount == 4) {
                        mapsActivity.centerMarker = mapsActivity.map.addMarker(new MarkerOptions().position(new LatLng(newLocation.positionX, newLocation.positionY)).icon(BitmapDescriptorFactory.defaultMarker(120.0f)));
                    } else {
                        mapsActivity.centerMarker = mapsActivity.map.addMarker(new MarkerOptions().position(new LatLng(newLocation.positionX, newLocation.positionY)).icon(BitmapDescriptorFactory.defaultMarker(30.0f)));
                    }
                }
                // Without a map no marker was added, and the old one has been removed.
                if (mapsActivity.map != null) {
                    mapsActivity.centerMarker.setVisible(true);
                }
                Polyline polyline = mapsActivity.measureLine;
                if (polyline != null) {
                    polyline.remove();
                }
                if (mapsActivity.map != null) {
                    // The line runs from the current position to the tapped marker and is rebuilt
                    // from scratch on each update.
                    mapsActivity.measureLine = mapsActivity.map.addPolyline(new PolylineOptions().clickable(true).zIndex(20.0f).color(Color.GREEN).width(12.0f).jointType(JointType.ROUND).endCap(new RoundCap()).add(new LatLng(newLocation.positionX, newLocation.positionY)).add(new LatLng(this.clickedMarker.getPosition().latitude, this.clickedMarker.getPosition().longitude)));
                }
                // distanceBetween writes the distance in metres into distanceResult[0], a shared
                // array on the activity. Standing exactly on the marker gives 0, so showDistance
                // is skipped and the texts are hidden below.
                Location.distanceBetween(newLocation.positionX, newLocation.positionY, this.clickedMarker.getPosition().latitude, this.clickedMarker.getPosition().longitude, mapsActivity.distanceResult);
                if (mapsActivity.distanceResult[0] > 0.0f) {
                    // showDistance gets the marker coordinates first and the current position
                    // second. Returning here keeps the stake-out texts visible.
                    MapsActivity.showDistance(mapsActivity, this.clickedMarker.getPosition().latitude, this.clickedMarker.getPosition().longitude, newLocation.positionX, newLocation.positionY);
                    return;
                }
            }
            // Reached when stake-out is off or the distance is zero; both stake-out texts are
            // hidden.
            mapsActivity.stakeoutText.setVisibility(View.GONE);
            mapsActivity.stakeoutInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        MarkerClickListener markerClickListener = this.listener;
        // This is where the listener's subscription field is set, which lets MarkerClickListener
        // dispose this stream on the next tap.
        markerClickListener.subscription = disposable;
        // When tracking is inactive, a dialog showing m120 asks the user to open the location
        // settings. Its only button is LocationSettingsClickListener. Dismissing the dialog leaves
        // tracking inactive, so onNext keeps dropping updates.
        if (!markerClickListener.mapsActivity.locationTracker.active) {
            AlertDialog.Builder builder = new AlertDialog.Builder(markerClickListener.mapsActivity);
            TextView textView = new TextView(markerClickListener.mapsActivity);
            textView.setText(R.string.m120);
            textView.setPadding(50, 20, 50, 20);
            textView.setTextSize(16.0f);
            textView.setGravity(Gravity.FILL_HORIZONTAL);
            builder.setView(textView);
            builder.setPositiveButton(R.string.m292, new LocationSettingsClickListener(this));
            builder.show();
        }
    }
}
