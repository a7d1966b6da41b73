/*
 * Stand-in for firebase-auth, a sign-in service that is not rebuilt here: signing in makes a new
 * user with a fresh uid at once, with no account and no server.
 */
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
    }

    public void signOut() {
        currentUser = null;
    }
}
