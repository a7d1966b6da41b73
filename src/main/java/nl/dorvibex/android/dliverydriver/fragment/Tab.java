package nl.dorvibex.android.dliverydriver.fragment;

/**
 * The main sections of the app.
 */
public enum Tab {
    /**
     * Navigation targets for MainActivity.navigateTo.
     */
    OVERVIEW, CLOCK, STATISTICS, SETTINGS
}
