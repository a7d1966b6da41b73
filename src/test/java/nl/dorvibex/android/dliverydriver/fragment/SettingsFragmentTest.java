package nl.dorvibex.android.dliverydriver.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        FirebaseAuth.getInstance().signOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        activity.navigateTo(Tab.SETTINGS, true, true);
        shadowOf(getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);

        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        AlertDialog wageDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) wageDialog.findViewById(android.R.id.edit)).setText("11.25");
        wageDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(list).performItemClick(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("11.25", settings.wagePreference.getSummary());
        assertFalse(settings.notificationPreference.isChecked());

        activity.navigateTo(Tab.CLOCK, true, true);
        shadowOf(getMainLooper()).idle();
        ClockFragment clock = (ClockFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        activity.findViewById(R.id.image_button_start).performClick();
        Thread.sleep(5);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

        DateTime start = clock.startTime;
        activity.findViewById(R.id.image_button_stop).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(11.25, stored(ClockFragmentTest.shiftId(start)).getHourlyWage(), 0);
    }
}
