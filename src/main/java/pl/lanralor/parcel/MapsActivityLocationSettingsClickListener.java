/*
 * Opens the system location source settings from the dialog that MapsActivityLocationObserver
 * shows, using request code 888 for the activity's result handling, and then marks the activity's
 * location tracker active.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;
import android.content.Intent;

public final class MapsActivityLocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final MapsActivityLocationObserver observer;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        MapsActivityLocationObserver observer = this.observer;
        observer.dialogListener.activity.startActivityForResult(intent, 888);
        observer.dialogListener.activity.locationTracker.active = true;
    }

    public MapsActivityLocationSettingsClickListener(MapsActivityLocationObserver observer) {
        this.observer = observer;
    }
}
