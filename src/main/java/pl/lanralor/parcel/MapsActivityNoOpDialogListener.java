package pl.lanralor.parcel;

import android.content.DialogInterface;

/**
 * Handles a dialog button click by doing nothing, whichever button index is passed.
 */
public final class MapsActivityNoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
