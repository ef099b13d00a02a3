package pl.lanralor.parcel;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // NO CODE: This listener does nothing but dismiss the dialog.
    }
}
