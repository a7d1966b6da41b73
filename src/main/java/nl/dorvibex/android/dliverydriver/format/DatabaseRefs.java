/*
 * Builds Realtime Database references under "users/<uid>" and writes or removes shifts there, one
 * child per shift id, returning the Tasks so callers can wait for completion.
 */
package nl.dorvibex.android.dliverydriver.format;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import nl.dorvibex.android.dliverydriver.Shift;

public class DatabaseRefs {

    public static Task<Void> saveShift(Shift shift) {
        return shiftReference(shift.getId()).setValue(shift);
    }

    public static DatabaseReference dbReference(String userId) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Whatever the parameter name says, any slash-separated path from the database root works
        // here.
        return database.getReference(userId);
    }

    public static Task<Void> deleteShift(Shift shift) {
        return shiftReference(shift.getId()).removeValue();
    }

    public static DatabaseReference usersReference(String user) {
        return dbReference("users/" + user);
    }


    /**
     * Takes the signed-in user's id, so saving or deleting a shift needs an active login.
     */
    public static DatabaseReference shiftReference(String id) {
        return dbReference(String.format("users/%1$s/%2$s",
                AuthUtil.currentUserId(), id));
    }
}
