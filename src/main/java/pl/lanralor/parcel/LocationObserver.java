/*
 * Reacts to a stream of TrackPoint fixes by moving the map camera and redrawing position overlays
 * on the shared MapsActivity. On subscription it shows a dialog when the activity's location
 * tracker is inactive. Each fix may recenter the camera. While tracking is on, a usable fix gets
 * an accuracy circle, a small centre ring, a coloured marker and status text; an unusable fix
 * hides them and resets the buttons. All drawn shapes live in activity fields that each call
 * replaces, so old shapes are removed before new ones are added.
 */
package pl.lanralor.parcel;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.MagnifierHelper;
import app.track.TrackPoint;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds no state of its own; every read and write goes through the mapsActivity field.
 */
public final class LocationObserver implements Observer<TrackPoint> {
        @Override
        public void onSubscribe(Disposable d) {
            // Checked only when the subscription starts; onNext checks the same flag again for
            // every fix.
            if (!mapsActivity.locationTracker.active) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mapsActivity);
                // A plain TextView serves as the dialog body so that its padding, text size and
                // horizontal fill can be set.
                TextView messageText = new TextView(mapsActivity);
                messageText.setText(R.string.m120);
                messageText.setPadding(50, 20, 50, 20);
                messageText.setTextSize(16);
                messageText.setGravity(Gravity.FILL_HORIZONTAL);
                builder.setView(messageText);
                // The positive button handler is given this observer and reaches the activity
                // through it.
                builder.setPositiveButton(R.string.m292, new LocationSettingsListener(this));
                builder.show();
            }
        }

        @Override
        public void onNext(TrackPoint trackPoint) {
            // positionX is used as latitude and positionY as longitude in every LatLng below.
            double x = trackPoint.positionX;
            double y = trackPoint.positionY;
            // autocenter counts as on when the preference is absent. Below API 29 this block is
            // skipped, so those devices never recenter here.
            if (mapsActivity.prefs.getBoolean("autocenter", true) && (Build.VERSION.SDK_INT >= 29)) {
                // Zoom is read from mapsActivity.zoom on each fix, so a change to that field takes
                // effect at the next fix.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(x, y))
                        .zoom(mapsActivity.zoom)
                        .bearing(0) // Set the bearing (rotation) of the camera to 0 degrees
                        .tilt(0)    // Set the tilt of the camera to 0 degrees (no tilt)
                        .build();

                // moveCamera applies the position at once, without animation.
                mapsActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // The magnifier calls sit in a try block, so any exception from them is dropped
                // and the overlay update below still runs.
                try {
                    // update is posted to the map view's queue and runs after this call returns.
                    // show is called at once with half the measured width, half the measured
                    // height and half the width again: for a 1080 by 1920 view that is 540, 960
                    // and 540. Before the view is measured, all three are 0.
                    mapsActivity.findViewById(R.id.map).post(mapsActivity.magnifier::update);
                    MagnifierHelper.show(mapsActivity.magnifier, mapsActivity.findViewById(R.id.map).getMeasuredWidth() / 2f, mapsActivity.findViewById(R.id.map).getMeasuredHeight() / 2f, mapsActivity.findViewById(R.id.map).getMeasuredWidth() / 2f);
                } catch (Exception ignored) {
                }
            }
            // Nothing below runs unless the tracker is active, and the widgets change only while
            // trackingOn is set.
            if (mapsActivity.locationTracker.active) {
                // trackingOn chooses between drawing the fix and hiding everything. savedLocation
                // is stored for every fix while tracking is on, usable or not.
                if (mapsActivity.trackingOn) {
                    mapsActivity.savedLocation = trackPoint;
                    // A fix counts as usable only when both coordinates are non-zero and
                    // satelliteCount is above zero. Zero coordinates are rejected.
                    if ((trackPoint.positionX != 0.0d && trackPoint.positionY != 0.0d  && trackPoint.satelliteCount > 0 )) {
                        // A usable fix re-enables centering and gives both buttons the
                        // mybackgroundb colour; the unusable branch sets mybackground and disables
                        // centering again.
                        mapsActivity.locationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackgroundb));
                        mapsActivity.centerLocationButton.setClickable(true);
                        mapsActivity.centerLocationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackgroundb));
                        mapsActivity.progressBar.setVisibility(View.GONE);
                        // location_type 1 selects the detailed display, with the circle radius
                        // taken from pitch and a status line chosen by satelliteCount. Any other
                        // value, including the default 0, takes the radius from heading and shows
                        // only the formatted value.
                        if (mapsActivity.prefs.getString("location_type", "0").equals("1")){
                            // The previous circle is removed before a new one is added, so only
                            // one such circle is on the map at a time.
                            if (mapsActivity.startCircle != null) {
                                mapsActivity.startCircle.remove();
                            }
                            if (mapsActivity.map != null) {
                                // Half-transparent yellow with alpha 128 of 255; zIndex 20 draws
                                // it above map shapes with a lower zIndex.
                                CircleOptions circleOptions = new CircleOptions()
                                        .strokeWidth(1)
                                        .center(new LatLng(x, y)) // Set the center of the circle
                                        .radius(trackPoint.pitch) // Set the radius of the circle in meters
                                        .zIndex(20f)
                                        .strokeColor(Color.argb(128, 255, 255, 0))
                                        .fillColor(Color.argb(128, 255, 255, 0))
                                        .clickable(false);

                                // Add the custom circle to the map
                               mapsActivity.startCircle = mapsActivity.map.addCircle(circleOptions);
                               mapsActivity.startCircle.setVisible(true);
                            }
                            // The shared decimalFormat decides how many digits appear in the
                            // status text.
                            String accuracyString = mapsActivity.decimalFormat.format(trackPoint.pitch);
                            // satelliteCount is read here as a fix-quality code, not as a count. 4
                            // shows RTK fixed in dark green. 5 shows RTK float, 1 Autonomous and 2
                            // Differential GNSS fix, all in red. 6 shows a fixed Estimated/Dead
                            // text. A value such as 3 matches no case and leaves the earlier text
                            // unchanged.
                            switch (trackPoint.satelliteCount){
                                case 5:
                                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                                    // Each status case writes the text twice: first the m290
                                    // string with the formatted value and unit, then the label on
                                    // a new line, appended by reading the text back. For a
                                    // formatted 0.02 the three lines are m290's string, 0.02 m and
                                    // RTK float.
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n" + accuracyString + " m");
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.stakeoutInfoText.getText() + "\n" + "RTK float");
                                    mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                                    break;
                                case 0:
                                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                                    mapsActivity.stakeoutInfoText.setText("No fix");
                                    mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                                    break;
                                case 4:
                                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n" + accuracyString + " m");
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.stakeoutInfoText.getText() + "\n" + "RTK fixed");
                                    mapsActivity.stakeoutInfoText.setTextColor(Color.parseColor("#006400"));
                                    break;
                                case 6:
                                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                                    mapsActivity.stakeoutInfoText.setText("Estimated/Dead");
                                    mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                                    break;
                                case 1:
                                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n" + accuracyString + " m");
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.stakeoutInfoText.getText() + "\n" + "Autonomous");
                                    mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                                    break;
                                case 2:
                                    mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + "\n" + accuracyString + " m");
                                    mapsActivity.stakeoutInfoText.setText(mapsActivity.stakeoutInfoText.getText() + "\n" + "Differential GNSS fix");
                                    mapsActivity.stakeoutInfoText.setTextColor(Color.RED);
                                    break;
                            }
                        }
                        else {
                            // Same circle handling as the branch above, except the radius is
                            // trackPoint.heading.
                            if (mapsActivity.startCircle != null) {
                                mapsActivity.startCircle.remove();
                            }
                            if (mapsActivity.map != null) {
                                CircleOptions circleOptions = new CircleOptions()
                                        .strokeWidth(1)
                                        .center(new LatLng(x, y)) // Set the center of the circle
                                        .radius(trackPoint.heading) // Set the radius of the circle in meters
                                        .zIndex(20f)
                                        .strokeColor(Color.argb(128, 255, 255, 0))
                                        .fillColor(Color.argb(128, 255, 255, 0))
                                        .clickable(false);

                                // Add the custom circle to the map
                                mapsActivity.startCircle = mapsActivity.map.addCircle(circleOptions);
                                mapsActivity.startCircle.setVisible(true);
                            }
                            String accuracyString = mapsActivity.decimalFormat.format(trackPoint.heading);
                            mapsActivity.stakeoutInfoText.setVisibility(View.VISIBLE);
                            // No newline is inserted here, so the value follows the m290 string on
                            // the same line.
                            mapsActivity.stakeoutInfoText.setText(mapsActivity.getString(R.string.m290) + accuracyString + " m");
                        }
                        // endCircle is a black ring of 0.1 m radius at the fix point, replaced on
                        // every usable fix.
                        if (mapsActivity.endCircle != null) {
                            mapsActivity.endCircle.remove();
                        }
                        if (mapsActivity.map != null) {
                            CircleOptions circleOptions2 = new CircleOptions()
                                    .radius(0.1f)
                                    .center(new LatLng(x, y)) // Set the center of the circle
                                    .strokeWidth(2)
                                    .zIndex(20f)
                                    .strokeColor(Color.BLACK)
                                    .clickable(false);

                            // Add the custom circle to the map
                            mapsActivity.endCircle = mapsActivity.map.addCircle(circleOptions2);
                            mapsActivity.endCircle.setVisible(true);
                        }
                        // The old marker is removed first. Code 4 gets a green marker and every
                        // other accepted code gets an orange one.
                        if (mapsActivity.centerMarker != null) mapsActivity.centerMarker.remove();
                        if(trackPoint.satelliteCount == 4) {
                            if (mapsActivity.map != null) {
                                mapsActivity.centerMarker = mapsActivity.map.addMarker(new MarkerOptions().position(new LatLng(x, y)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                            }
                        }
                        else {
                            if (mapsActivity.map != null) {
                                mapsActivity.centerMarker = mapsActivity.map.addMarker(new MarkerOptions().position(new LatLng(x, y)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
                            }
                        }
                        if (mapsActivity.centerMarker != null) mapsActivity.centerMarker.setVisible(true);

                    }
                    else{
                        // An unusable fix shows the progress bar, hides both texts and disables
                        // centering.
                        mapsActivity.progressBar.setVisibility(View.VISIBLE);
                        mapsActivity.stakeoutText.setVisibility(View.GONE);
                        mapsActivity.stakeoutInfoText.setVisibility(View.GONE);
                        mapsActivity.locationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackground));
                        mapsActivity.centerLocationButton.setClickable(false);
                        mapsActivity.centerLocationButton.setBackgroundColor(mapsActivity.getColor(R.color.mybackground));
                        mapsActivity.stakeoutButton.setBackgroundColor(Color.parseColor("#99FF9800"));
                        mapsActivity.stakeoutButton.setTextColor(Color.BLACK);
                        // measureLine is removed outright, while the circles and marker are only
                        // hidden; the next usable fix replaces the circles and marker.
                        if(mapsActivity.measureLine != null){
                            mapsActivity.measureLine.remove();
                        }
                        if(mapsActivity.startCircle != null) {
                            mapsActivity.startCircle.setVisible(false);
                        }
                        if(mapsActivity.endCircle != null) {
                            mapsActivity.endCircle.setVisible(false);
                        }
                        if (mapsActivity.centerMarker != null) mapsActivity.centerMarker.setVisible(false);
                    }
                }
                else {

                    // With tracking off, the texts and progress bar are hidden. Centering is
                    // disabled and ends with the location-searching icon as its foreground.
                    mapsActivity.progressBar.setVisibility(View.GONE);
                    mapsActivity.stakeoutText.setVisibility(View.GONE);
                    mapsActivity.stakeoutInfoText.setVisibility(View.GONE);
                    mapsActivity.centerLocationButton.setForeground(mapsActivity.getDrawable(R.drawable.ic_baseline_my_location_24));
                    mapsActivity.centerLocationButton.setClickable(false);
                    mapsActivity.centerLocationButton.setForeground(mapsActivity.getDrawable(R.drawable.ic_baseline_location_searching_24n));

                    // Overlays are treated as in the unusable-fix branch: the line is removed, and
                    // the circles and marker are hidden.
                    if(mapsActivity.measureLine != null){
                        mapsActivity.measureLine.remove();
                    }
                    if(mapsActivity.startCircle != null) {
                        mapsActivity.startCircle.setVisible(false);
                    }
                    if(mapsActivity.endCircle != null) {
                        mapsActivity.endCircle.setVisible(false);
                    }
                    if (mapsActivity.centerMarker != null) mapsActivity.centerMarker.setVisible(false);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Shows the error's toString after the Polish word for error. Under RxJava rules no
            // further fixes arrive after onError.
            Toast.makeText(mapsActivity, "Błąd " + e, Toast.LENGTH_SHORT).show();
        }

        /**
         * Stream completion leaves the map and widgets as the last fix set them.
         */
        @Override
        public void onComplete() {
        }

        /**
         * Only delegates to Object.finalize; nothing is released here.
         */
        @Override
        public final void finalize() throws Throwable {
            super.finalize();
        }
        /**
         * The activity whose fields this observer reads and updates in every callback.
         */
        public final MapsActivity mapsActivity;
        public LocationObserver(MapsActivity mapsActivity) {
            this.mapsActivity = mapsActivity;
        }
    }
