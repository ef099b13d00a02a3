/*
 * Positive button of the dialog shown by MarkerSubscriber.onSubscribe. It opens the system
 * location settings for a result and sets the tracker's active flag, so later updates reach
 * MarkerSubscriber.onNext instead of being dropped.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;
import android.content.Intent;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final MarkerSubscriber subscriber;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        Intent action = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        MarkerSubscriber markerSubscriber = this.subscriber;
        // Request code 888 is the code MapsActivity gets back in its activity result.
        markerSubscriber.listener.mapsActivity.startActivityForResult(action, 888);
        markerSubscriber.listener.mapsActivity.locationTracker.active = true;
    }

    public LocationSettingsClickListener(MarkerSubscriber markerSubscriber) {
        this.subscriber = markerSubscriber;
    }
}
