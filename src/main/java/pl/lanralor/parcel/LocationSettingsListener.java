/*
 * Dialog button handler that opens the system location settings from the observer's MapsActivity
 * with request code 888, and sets the location tracker's active flag at once, before settings
 * return.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;
import android.content.Intent;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final LocationObserver observer;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        Intent action = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        LocationObserver locationObserver = this.observer;
        locationObserver.mapsActivity.startActivityForResult(action, 888);
        locationObserver.mapsActivity.locationTracker.active = true;
    }

    public LocationSettingsListener(LocationObserver locationObserver) {
        this.observer = locationObserver;
    }
}
