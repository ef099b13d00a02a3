/*
 * Dialog button handler that does nothing; pressing the button just dismisses the dialog.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
