/*
 * Stand-in for firebase-auth, a sign-in service that is not rebuilt here: a signed-in user.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
