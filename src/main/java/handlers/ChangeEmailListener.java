/*
 * Runs when the change-e-mail dialog is confirmed: the trimmed text goes to the signed-in user's
 * updateEmail. On success the dashboard shows the new address and a verification mail is
 * requested, because a changed address must be verified again; on failure only a message is shown.
 */
package handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.login.DashboardActivity;

/** Saves the account's new e-mail address; it has to be verified again. */
public final class ChangeEmailListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final EditText emailEdit;

    public ChangeEmailListener(DashboardActivity activity, EditText emailEdit) {
        this.activity = activity;
        this.emailEdit = emailEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String email = emailEdit.getText().toString().trim();
        // Passing the activity ties the callback to its lifecycle, so the listener is removed when
        // the dashboard stops and its views are not touched afterwards.
        activity.user.updateEmail(email).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                activity.emailText.setText("E-mail: " + email);
                activity.user.sendEmailVerification();
                DashboardActivity.showSnackbar(activity, activity.getString(R.string.email_changed));
            } else {
                DashboardActivity.showSnackbar(activity, activity.getString(R.string.log3));
            }
        });
    }
}
