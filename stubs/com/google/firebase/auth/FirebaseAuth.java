// Stand-in for Firebase Auth (com.google.firebase.auth), whose sign-in service cannot be had here: accounts
// live in memory for the run; deleting one needs a sign-in of the last five minutes. See README, "Stand-ins".
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps accounts, the signed-in user and listeners in memory for the run, and each task it returns
 * is already complete, whereas the real Firebase Auth completes them later, after its server
 * answers.
 */
public final class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    /** Password-reset mails sent, by address. */
    final List<String> resetMails = new ArrayList<>();
    final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private FirebaseUser current;
    /** When the current user signed in, on the SystemClock.elapsedRealtime clock. */
    private long signedInAt;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return current;
    }

    private void setCurrent(FirebaseUser user) {
        current = user;
        for (AuthStateListener l : new ArrayList<>(listeners)) {
            main.post(() -> l.onAuthStateChanged(this));
        }
    }

    private static String key(String email) {
        return email.trim().toLowerCase();
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        signedInAt = SystemClock.elapsedRealtime();
        setCurrent(user);
        return Tasks.forResult(() -> user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            // Errors are plain IllegalStateException or IllegalArgumentException, not the
            // FirebaseAuthException subclasses the real library raises.
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new IllegalStateException("The password is invalid."));
        }
        return signedIn(user);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!email.contains("@")) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new IllegalArgumentException("The given password is invalid."));
        }
        if (accounts.containsKey(key(email))) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, email.trim(), password);
        accounts.put(key(email), user);
        return signedIn(user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        }
        resetMails.add(key(email));
        return Tasks.forResult(null);
    }

    Task<Void> changeEmail(FirebaseUser user, String email) {
        if (accounts.containsKey(key(email))) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        accounts.remove(key(user.email));
        user.email = email.trim();
        user.emailVerified = false;
        accounts.put(key(email), user);
        return Tasks.forResult(null);
    }

    Task<Void> delete(FirebaseUser user) {
        // The five-minute window runs from the last sign-in through this object by any account,
        // not from that of the user being deleted.
        if (SystemClock.elapsedRealtime() - signedInAt > 5 * 60 * 1000) {
            return Tasks.forException(new IllegalStateException("This operation is sensitive and requires recent authentication."));
        }
        accounts.remove(key(user.email));
        if (user == current) {
            setCurrent(null);
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        setCurrent(null);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        main.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }
}
