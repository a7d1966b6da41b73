/*
 * Decides whether ads are shown from the "debug_ads" default preference and AppFlags.debugEnabled;
 * setting the preference turns ads on even while the debug flag is set.
 */
package nl.dorvibex.android.dliverydriver.format;

import android.content.Context;
import android.preference.PreferenceManager;

import nl.dorvibex.android.dliverydriver.AppFlags;

public class AdHelper {

    public static boolean isAdsEnabled(Context context) {
        return isDebugAdsEnabled(context) || !AppFlags.debugEnabled;
    }

    public static boolean isAdsEnabledWithDefault(Context context, boolean defaultValue) {
        // With the preference unset and the debug flag off, the result is just defaultValue.
        return isDebugAdsEnabled(context) || (defaultValue && !AppFlags.debugEnabled);
    }

    private static boolean isDebugAdsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("debug_ads", false);
    }

}
