/*
 * Runs when the change-name dialog is confirmed. A trimmed name of at least three characters is
 * saved as the user's display name, and once the update succeeds the dashboard title and seller
 * line show it. A shorter name only shows a message and sends no request.
 */
package handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.auth.UserProfileChangeRequest;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.login.DashboardActivity;

/** Saves the account's new display name, the seller's name in offers. */
public final class ChangeNameListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final EditText nameEdit;

    public ChangeNameListener(DashboardActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameEdit.getText().toString().trim();
        // Length is counted after trimming, so "  ab " (two letters) is refused.
        if (name.length() < 3) {
            DashboardActivity.showSnackbar(activity, activity.getString(R.string.log67));
            return;
        }
        activity.user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build())
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        activity.setTitle("Konto: " + name);
                        activity.sellerNameText.setText("Sprzedawca: " + name);
                    }
                });
    }
}
