/*
 * Reads whether the working notification should show, treating an unset value as shown.
 */
package nl.dorvibex.android.dliverydriver.format;

import android.content.Context;

public class NotificationSettings {

    public static boolean isWorkingNotificationShown(Context context) {
        return Prefs.getBoolean(context, "show_working_notification", true);
    }

}
