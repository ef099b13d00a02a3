package com.google.firebase.auth;

/** Test-only access to the Firebase Auth stand-in's accounts: the mail the user received, and following its link. */
public final class Accounts {
    private Accounts() {
    }

    /** A fresh process: no screens listening, nobody signed in, no accounts. */
    public static void reset() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.listeners.clear();
        auth.signOut();
        auth.accounts.clear();
        auth.resetMails.clear();
    }

    public static FirebaseUser account(String email) {
        return FirebaseAuth.getInstance().accounts.get(email.toLowerCase());
    }

    public static int verificationMails(String email) {
        return account(email).verificationMails;
    }

    /** The user follows the link in the verification mail. */
    public static void verify(String email) {
        account(email).emailVerified = true;
    }

    public static boolean resetMailSent(String email) {
        return FirebaseAuth.getInstance().resetMails.contains(email.toLowerCase());
    }
}
