/*
 * Dialog button listener that cancels its dialog, whichever button was pressed.
 */
package pl.lanralor.parcel.myparcel;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
