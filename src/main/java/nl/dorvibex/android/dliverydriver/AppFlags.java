package nl.dorvibex.android.dliverydriver;

/**
 * Flags used for debugging
 */
public class AppFlags {

    /**
     * Global switch for debug-only behaviour, off by default.
     */
    public static boolean debugEnabled = false;

}
