/*
 * Handles the dialog button that starts position tracking: without location permission it asks for
 * it, otherwise it starts the activity's location tracker and subscribes a
 * MapsActivityLocationObserver to its updates.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import location.LocationTracker;
import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

public final class MapsActivityLocationPermissionDialogListener implements DialogInterface.OnClickListener {
    public final MapsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MapsActivity activity = this.activity;
        // Either fine or coarse permission is enough; the request is made and a message shown only
        // when both are missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.requestLocationPermissions();
            activity.showError(activity.getString(R.string.m121));
        } else {
            activity.stakeoutOn = true;
            activity.progressBar.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean("without nr", true);
            // commit() writes synchronously, so the flag is stored before tracking starts.
            editor.commit();
            LocationTracker tracker = activity.locationTracker;
            // Only an inactive tracker is started: location_type "0" uses the internal source and
            // "1" the external one, while any other value starts neither but still leaves the
            // tracker marked active.
            if (!tracker.active) {
                tracker.active = true;
                if (activity.prefs.getString("location_type", "0").equals("0")) {
                    activity.showError(activity.getString(R.string.m116));
                    activity.locationTracker.startInternal(activity.getApplicationContext(),
                            activity.prefs.getString("id_type_coordin", "4"));
                }
                if (activity.prefs.getString("location_type", "0").equals("1")) {
                    activity.showError(activity.getString(R.string.m512));
                    activity.locationTracker.startExternal(activity,
                            activity.prefs.getString("id_type_coordin", "4"));
                }
            }
            // Each click that reaches this line adds a new observer to updates; the boundary
            // markers for latLngs are then added to the map.
            activity.locationTracker.updates.subscribe(new MapsActivityLocationObserver(this));
            activity.addBoundaryMarkers(activity.latLngs);
        }
    }

    public MapsActivityLocationPermissionDialogListener(MapsActivity activity) {
        this.activity = activity;
    }
}
