/*
 * Completion callback for a password reset request on the recovery screen. It hides the progress
 * bar shown while the request ran, then shows a long snackbar with reset_sent on success or log4
 * on failure.
 */
package handlers;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.login.RecoverPasswordActivity;

/** Reports whether the password reset link went out. */
public final class PasswordResetListener implements OnCompleteListener<Void> {
    public final RecoverPasswordActivity activity;

    public PasswordResetListener(RecoverPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        activity.progressBar.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(task.isSuccessful() ? R.string.reset_sent : R.string.log4), Snackbar.LENGTH_LONG);
        // The high line limit lets a long message show in full instead of being truncated.
        snackbar.setTextMaxLines(90);
        snackbar.setBackgroundTint(activity.getColor(R.color.button));
        snackbar.show();
    }
}
