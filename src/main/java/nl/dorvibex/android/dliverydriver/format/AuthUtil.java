/*
 * Shortcuts to the user currently signed in with Firebase Auth.
 */
package nl.dorvibex.android.dliverydriver.format;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class AuthUtil {

    public static FirebaseUser currentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static String currentUserId() {
        // Needs a signed-in user, since getCurrentUser() returns null when nobody is signed in.
        return currentUser().getUid();
    }
}
