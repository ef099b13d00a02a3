/*
 * Dialog button handler whose only action is dismissing the dialog it belongs to, leaving the
 * dashboard's state untouched.
 */
package handlers;

import android.content.DialogInterface;

import pl.lanralor.parcel.login.DashboardActivity;

/** Closes a dashboard dialog without acting. */
public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;

    public CloseDialogListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
