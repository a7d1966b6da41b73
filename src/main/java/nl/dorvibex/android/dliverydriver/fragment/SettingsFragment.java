/*
 * Shows the preferences defined in the XML resource and keeps the hourly wage entry's summary
 * equal to its stored text. The summary is read from the default shared preferences once on
 * creation and then updated from each accepted change.
 */
package nl.dorvibex.android.dliverydriver.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import nl.dorvibex.android.dliverydriver.R;

/**
 * The Settings Fragment that displays all user preferences specified in preferences.xml.
 * The user can change their default hourly wage and whether a notification
 * should be shown when they start working.
 */
public class SettingsFragment extends PreferenceFragment {
    PreferenceScreen screen;
    SharedPreferences preferences;
    EditTextPreference wagePreference;
    SwitchPreference notificationPreference;

    private void bindPreferences() {
        wagePreference = (EditTextPreference) findPreference("hourly_wage");
        // With no stored wage the summary is null, so no value is shown under the title.
        wagePreference.setSummary(preferences.getString("hourly_wage", null));
        wagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Runs before the new value is stored; returning true accepts the value, so the
                // summary and stored text stay equal.
                preference.setSummary((String) o);
                return true;
            }
        });

        // Only looked up here; no listener is attached to the switch.
        notificationPreference = (SwitchPreference) findPreference("show_working_notification");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Must come before bindPreferences, because findPreference finds nothing until the screen
        // is loaded.
        addPreferencesFromResource(R.xml.preferences);
        screen = getPreferenceScreen();

        bindPreferences();
    }
}
