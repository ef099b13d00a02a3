// Stand-in for Firebase Auth (com.google.firebase.auth), whose sign-in service cannot be had here: accounts
// live in memory for the run. See README, "Stand-ins".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Holds one account in memory; getIdToken gives a fresh random UUID on each call rather than a
 * signed ID token, getPhoneNumber always gives null, and sendEmailVerification sends nothing, it
 * only counts.
 */
public final class FirebaseUser {
    private final FirebaseAuth auth;
    final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    String email;
    String password;
    String displayName;
    boolean emailVerified;
    /** Verification mails sent to this account; following the link in one verifies it. */
    int verificationMails;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        this.auth = auth;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return null;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> sendEmailVerification() {
        verificationMails++;
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String newEmail) {
        if (newEmail == null || !newEmail.contains("@")) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        return auth.changeEmail(this, newEmail);
    }

    public Task<Void> delete() {
        return auth.delete(this);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(UUID.randomUUID().toString()));
    }
}
