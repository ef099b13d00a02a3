package pl.lanralor.parcel.myparcel;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The dialog closes itself; nothing else to do.
    }
}
