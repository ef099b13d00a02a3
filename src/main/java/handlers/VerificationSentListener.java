package handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.login.DashboardActivity;

/** Tells the user whose address is not verified yet that a verification mail went out. */
public final class VerificationSentListener implements OnCompleteListener<Void> {
    public final DashboardActivity activity;

    public VerificationSentListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        DashboardActivity.showSnackbar(activity, activity.getString(
                task.isSuccessful() ? R.string.verification_sent : R.string.mail_failed));
    }
}
