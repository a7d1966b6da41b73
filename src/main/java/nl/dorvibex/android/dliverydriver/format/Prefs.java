/*
 * Thin wrappers over the app's default SharedPreferences, including loading the defaults declared
 * in R.xml.preferences.
 */
package nl.dorvibex.android.dliverydriver.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import nl.dorvibex.android.dliverydriver.R;

public class Prefs {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void initDefaults(Context context) {
        // With readAgain false, the XML defaults are applied only on the first call, so values
        // already stored are not overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
}
