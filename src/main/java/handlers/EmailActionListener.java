/*
 * Dialog button handler that asks Firebase Auth to send a password reset mail to the address given
 * at construction. It then reports on the dashboard whether the request succeeded (reset_sent) or
 * failed (mail_failed).
 */
package handlers;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.login.DashboardActivity;

/** Confirms the password change: a reset link goes to the account's address. */
public final class EmailActionListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final String email;

    public EmailActionListener(DashboardActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Binding the callback to the activity means no snackbar is shown once the dashboard has
        // stopped.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(activity, task ->
                DashboardActivity.showSnackbar(activity, activity.getString(
                        task.isSuccessful() ? R.string.reset_sent : R.string.mail_failed)));
    }
}
