/*
 * Empty dialog click handler; pressing its button only dismisses the dialog.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
