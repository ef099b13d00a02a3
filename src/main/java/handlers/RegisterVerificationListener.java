package handlers;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.login.RegisterUserActivity;

/**
 * After registration: the new account must be verified before it can sign in, so it is signed out
 * and the user is told to follow the link in the mail.
 */
public final class RegisterVerificationListener implements OnCompleteListener<Void> {
    public final RegisterUserActivity activity;

    public RegisterVerificationListener(RegisterUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        activity.showSnackbar(activity.getString(task.isSuccessful() ? R.string.verification_sent : R.string.mail_failed));
        AuthUI.getInstance().signOut(activity);
    }
}
