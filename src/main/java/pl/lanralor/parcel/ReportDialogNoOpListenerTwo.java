package pl.lanralor.parcel;

import android.content.DialogInterface;

    public final class ReportDialogNoOpListenerTwo implements DialogInterface.OnClickListener
    {
        // NO CODE: This listener does nothing but dismiss the dialog.
        @Override
        public final void onClick(DialogInterface dialog, int which) {}
    }
