// Stand-in for Firebase Auth (com.google.firebase.auth), whose sign-in service cannot be had here: accounts
// live in memory for the run. See README, "Stand-ins".
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
