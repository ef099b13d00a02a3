/*
 * Shows a rotating arrow and distance texts that guide the user from their live position to a
 * point passed in the launching intent. onCreate converts that point into planar target
 * coordinates, starts the shared location tracker in internal or external mode from preferences,
 * and subscribes to its fixes. Each fix updates the distance and direction texts and stores a
 * bearing to the target. Compass events, received only between onResume and onPause, combine that
 * bearing with the device azimuth and pass the result to the OpenGL view. The fix subscription is
 * held until onDestroy.
 */
package pl.lanralor.parcel.arrow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import geo.CoordinateConverter;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.arrow.opengl.MyGLSurfaceView;
import app.track.TrackPoint;
import location.LocationTracker;

/**
 * Listens to the orientation sensor itself; registration happens in onResume, not at creation.
 */
public class ArrowActivity extends AppCompatActivity implements  SensorEventListener {
    public MyGLSurfaceView glView;

    public TextView dyText;
    public TextView dxText;
    public TextView distanceText;
    public TextView accuracyText;

    public SensorManager sensorManager;
    public Sensor sensor;

    /**
     * Two decimals and at least one integer digit, so 0.5 becomes 0.50; the decimal separator
     * follows the default locale.
     */
    public final DecimalFormat distanceFormat = new DecimalFormat("#0.00");

    /**
     * Bearing to the target in degrees, 0..360, set by the position subscriber. NaN means not yet
     * computed, so onSensorChanged then leaves the arrow unrotated.
     */
    public float bearing = Float.NaN;
    /** The subscription to the tracker's fixes, released when the screen goes. */
    public Disposable subscription;
    /**
     * Straight-line distance from the latest accepted fix to the target, in the units of the
     * planar coordinates; 0 until a fix has been processed.
     */
    public double distance = 0;

    /**
     * Target position in the planar system returned by CoordinateConverter, fixed for the life of
     * the screen.
     */
    public double targetX;
    public double targetY;

    /**
     * Taken from a static field, so it is the same tracker object that any other user of
     * LocationTracker.instance sees.
     */
    public LocationTracker locationTracker;

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrow);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final Intent intent = getIntent();
        // The launching intent must carry the picked point under this key; without it the next
        // line fails on a null point.
        final TrackPoint tp = intent.getParcelableExtra("clicedPoint");
        // Only the point's positionX and positionY go through the converter; element 0 of the
        // result becomes the X target and element 1 the Y target.
        final double[] xy1992 = CoordinateConverter.convert(tp.positionX, tp.positionY);
        this.targetX = xy1992[0];
        this.targetY = xy1992[1];

        distanceText = (TextView) findViewById(R.id.textDistanceToDestination);

        dxText = (TextView) findViewById(R.id.textDx);
        dyText = (TextView) findViewById(R.id.textDy);

        accuracyText = (TextView) findViewById(R.id.maccuracys);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ORIENTATION reports the azimuth in degrees in values[0], which onSensorChanged
        // reads.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        glView = new MyGLSurfaceView(this);
        // The view inflated from the layout, built through the two-argument constructor, is the
        // one that setAngle turns.
        glView = findViewById(R.id.glSurfaceViewID);

        locationTracker = LocationTracker.instance;

        // location_type "0" starts the built-in source and "1" the external one; any other value
        // starts neither, yet the updates below are still subscribed to. The coordinate type
        // preference is passed through unchanged.
        if (prefs.getString("location_type", "0").equals("0")) {
            locationTracker.startInternal(getApplicationContext(), prefs.getString("id_type_coordin", "4"));
        }
        if (prefs.getString("location_type", "0").equals("1")) {
            locationTracker.startExternal(this, prefs.getString("id_type_coordin", "4"));
        }

        // The subscription is disposed in onDestroy.
        locationTracker.updates

                .subscribe(new Observer<TrackPoint>() {

                    @Override

                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so onDestroy can dispose it; Rx delivers onSubscribe before any
                        // fix.
                        subscription = d;
                    }

                    @Override

                    public void onNext(@NonNull TrackPoint tp) {
                        // Fixes that arrive before the tracker is ready, or with a zero raw
                        // position, are dropped without changing the display.
                        if (locationTracker.ready) {
                            if (tp.positionX != 0 && tp.positionY != 0) {

                                if (prefs.getString("location_type", "0").equals("0")) {
                                    // The error shown in metres is read from the fix's heading
                                    // field in internal mode and from its pitch field in external
                                    // mode.
                                    accuracyText.setText("Błąd pomiaru: " + tp.heading + " m");
                                }

                                if (prefs.getString("location_type", "0").equals("1")) {
                                    accuracyText.setText("Błąd pomiaru: " + tp.pitch + " m");

                                }
                                // Any exception in this block leaves the previous texts and
                                // bearing untouched for this fix.
                                try {
                                    // Example: dx = 300 and dy = 400 give a distance of 500, shown
                                    // as 500.00 m.
                                    distance = Math.sqrt(
                                            Math.pow(tp.offsetX - targetX, 2)
                                                    +
                                                    Math.pow(tp.offsetY - targetY, 2));

                                    double dx = tp.offsetX - targetX;
                                    double dy = tp.offsetY - targetY;
                                    NumberFormat formatter =
                                            distanceFormat;
                                    // Labels treat X as growing northwards and Y eastwards: a
                                    // positive dx means the fix lies beyond the target in X, so
                                    // the text says to go south (Na południe), while zero or
                                    // negative says north. Above 1000 the value is divided by 1000
                                    // and shown in km, so 1500 becomes 1.50 km while exactly 1000
                                    // stays 1000.00 m.
                                    if (dx > 0) {
                                        if (Math.abs(dx) > 1000) {
                                            dxText.setText("Na południe: " + formatter.format(Math.abs(dx) / 1000) + " km");
                                        }
                                        if (Math.abs(dx) <= 1000) {
                                            dxText.setText("Na południe: " + formatter.format(Math.abs(dx)) + " m");
                                        }
                                    } else {
                                        if (Math.abs(dx) > 1000) {
                                            dxText.setText("Na północ: " + formatter.format(Math.abs(dx) / 1000) + " km");
                                        }
                                        if (Math.abs(dx) <= 1000) {
                                            dxText.setText("Na północ: " + formatter.format(Math.abs(dx)) + " m");
                                        }
                                    }
                                    // Same rule for Y: positive dy says west (Na zachód), zero or
                                    // negative says east (Na wschód).
                                    if (dy > 0) {
                                        if (Math.abs(dy) > 1000) {
                                            dyText.setText("Na zachód: " + formatter.format(Math.abs(dy) / 1000) + " km");
                                        }
                                        if (Math.abs(dy) <= 1000) {
                                            dyText.setText("Na zachód: " + formatter.format(Math.abs(dy)) + " m");
                                        }
                                    } else {
                                        if (Math.abs(dy) > 1000) {
                                            dyText.setText("Na wschód: " + formatter.format(Math.abs(dy) / 1000) + " km");
                                        }
                                        if (Math.abs(dy) <= 1000) {
                                            dyText.setText("Na wschód: " + formatter.format(Math.abs(dy)) + " m");
                                        }
                                    }

                                    // Of these four checks the last matching one sets the final
                                    // text, so 2500 ends as "Odległość  2.50 km" and 800 as
                                    // "Odległość  800.00 m".
                                    if (distance > 1000) {
                                        distanceText.setText("Odległość " + formatter.format(distance / 1000) + " km  ");
                                    }
                                    if (distance <= 1000) {
                                        distanceText.setText("Odległość  " + formatter.format(distance) + " m +/-errorDist");
                                    }
                                    if (distance > 1000) {
                                        distanceText.setText("Odległość  " + formatter.format(distance / 1000) + " km");
                                    }
                                    if (distance <= 1000) {
                                        distanceText.setText("Odległość  " + formatter.format(distance) + " m");
                                    }

                                    double myX = tp.offsetX;
                                    double myY = tp.offsetY;

                                    double destX = targetX;
                                    double destY = targetY;

                                    // Vector from the fix to the target, opposite in sign to dx
                                    // and dy above.
                                    double dxf = destX - myX;
                                    double dyf = destY - myY;

                                    // bearing to the target in degrees, normalised to 0..360
                                    double bearra = 0;
                                    // atan gives -90..90 degrees; the quadrant tests below extend
                                    // it to a full circle. Example: dxf = -10, dyf = 10 gives
                                    // atan(-1) = -45, plus 180 = 135. When dxf and dyf are both
                                    // zero the division gives NaN: no bearing, the arrow is not
                                    // turned.
                                    double bearing = Math.atan(dyf / dxf) / Math.PI;
                                    bearra = bearing * 180;

                                    // With dxf negative, atan lands in the opposite half of the
                                    // circle, so 180 is added; for example dxf = -10, dyf = -10
                                    // gives 45 + 180 = 225.
                                    if ((dxf < 0) && (dyf > 0)) {
                                        bearra = bearing * 180 + 180;
                                    }
                                    if ((dxf < 0) && (dyf < 0)) {
                                        bearra = bearing * 180 + 180;
                                    }
                                    // With dxf positive and dyf negative, atan is negative and
                                    // adding 360 brings it into range, so dxf = 10, dyf = -10
                                    // gives -45 + 360 = 315. With dxf positive and dyf zero or
                                    // positive, the raw value in 0..90 stands.
                                    if ((dxf > 0) && (dyf < 0)) {
                                        bearra = bearing * 180 + 360;
                                    }
                                    // On the axes these fixed values replace what atan gave: with
                                    // dxf zero the division yields an infinity whose atan is plus
                                    // or minus 90, and the next checks set 90 or 270 directly.
                                    if (((dxf < 0) && (dyf == 0))) {
                                        bearra = 180;
                                    }
                                    if (((dxf == 0) && (dyf > 0))) {
                                        bearra = 90;
                                    }
                                    if (((dxf == 0) && (dyf < 0))) {
                                        bearra = 270;
                                    }
                                    // NaN fails this comparison and is stored as it is.
                                    if (bearra < 0) {
                                        bearra = 360 + bearra;
                                    }
                                    // Qualified because the local named bearing shadows the field;
                                    // onSensorChanged reads this value on its next compass event.
                                    ArrowActivity.this.bearing = (float) bearra;

                                } catch (Exception e) {


                                }
                            }

                        }
                    }

                    // Shows the error's string form briefly; after onError the stream delivers no
                    // more fixes to this observer.
                    @Override

                    public void onError(@NonNull Throwable e) {

                        String message="Błąd " + e;
                        Toast.makeText(ArrowActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    // Completion changes nothing, so the last texts and bearing stay on screen.
                    @Override

                    public void onComplete() {

                    }

                });

    }

    @Override
    public void onDestroy() {
        // Stops this observer from receiving fixes and touching the views of a destroyed screen;
        // the tracker itself is not stopped here.
        subscription.dispose();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Compass events stop while the screen is not in the foreground, so the arrow turns only
        // while the screen is visible.
        sensorManager.unregisterListener(this);
    }

    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_NORMAL is the slowest of the standard rates.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!Float.isNaN(bearing)) {
            // The azimuth is subtracted from the target bearing, together with an extra -360. For
            // example, bearing 135 and azimuth 45 give -270, which is 90 less one full turn.
            float angle = bearing - 360 - event.values[0];
            glView.setAngle(angle);
        } else {
            glView.setAngle(0);
        }
    }
}
