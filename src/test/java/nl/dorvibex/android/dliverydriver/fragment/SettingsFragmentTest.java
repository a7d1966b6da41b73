/*
 * Checks that values set in the settings tab reach the clock tab: the typed wage is stored on the
 * shift the clock records, and a switched-off notification setting leaves no notification while
 * the clock runs. The test moves between tabs with MainActivity.navigateTo, clicks preference rows
 * and idles the main looper, then reads the stored shift back through
 * ViewShiftActivityTest.stored.
 */
package nl.dorvibex.android.dliverydriver.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;
import nl.dorvibex.android.dliverydriver.activity.MainActivityTest;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static nl.dorvibex.android.dliverydriver.activity.ViewShiftActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void wageAndNotificationSettingsAreReadByTheClock() throws InterruptedException {
        MainActivity activity = MainActivityTest.start(Intent.ACTION_MAIN);
        activity.navigateTo(Tab.SETTINGS, true, true);
        SettingsFragment settings = (SettingsFragment) MainActivityTest.shownTab(activity);

        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Row 0 of the preference list is the wage, which opens a text-entry dialog; row 1 toggles
        // notifications, off as asserted below.
        shadowOf(list).performItemClick(0);
        AlertDialog wageDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) wageDialog.findViewById(android.R.id.edit)).setText("11.25");
        wageDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(list).performItemClick(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("11.25", settings.wagePreference.getSummary());
        assertFalse(settings.notificationPreference.isChecked());

        activity.navigateTo(Tab.CLOCK, true, true);
        ClockFragment clock = (ClockFragment) MainActivityTest.shownTab(activity);
        activity.findViewById(R.id.image_button_start).performClick();
        Thread.sleep(5);
        shadowOf(getMainLooper()).idle();
        // Notification id 1 must be absent because notifications were switched off.
        assertNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

        // The start time is what ClockFragmentTest.shiftId turns into the stored shift's id.
        DateTime start = clock.startTime;
        activity.findViewById(R.id.image_button_stop).performClick();
        shadowOf(getMainLooper()).idle();
        // Stopping asks for confirmation, and only the positive button stores the shift.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The stored wage must be exactly the 11.25 typed into the dialog.
        assertEquals(11.25, stored(ClockFragmentTest.shiftId(start)).getHourlyWage(), 0);
    }
}
