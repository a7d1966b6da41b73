/*
 * Starts the app with the "clock" action and drives ClockFragment: the start and stop buttons, the
 * tips dialog shown on stop, and long clicks that pick a start or end with a date picker followed
 * by a time picker. The checks cover the running time label, plus the clock.txt file and the
 * "Working" notification kept while the clock runs. They also cover the shift stored on stop under
 * an id taken from its start, and the switch to the Overview after a delay.
 */
package nl.dorvibex.android.dliverydriver.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;
import nl.dorvibex.android.dliverydriver.activity.MainActivityTest;
import nl.dorvibex.android.dliverydriver.format.DateUtil;
import nl.dorvibex.android.dliverydriver.format.Prefs;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static nl.dorvibex.android.dliverydriver.activity.MainActivityTest.shownTab;
import static nl.dorvibex.android.dliverydriver.activity.ViewShiftActivityTest.shows;
import static nl.dorvibex.android.dliverydriver.activity.ViewShiftActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {
    MainActivity activity;
    ClockFragment clock;

    @Before
    public void showClock() {
        activity = MainActivityTest.start("clock");
        clock = (ClockFragment) shownTab(activity);
    }

    NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shift ids are the start as yyyyMMddHHmm, so 1 March 2024 at 09:00 gives "202403010900".
     */
    static String shiftId(DateTime start) {
        return DateUtil.formatWithPattern("yyyyMMddHHmm", start);
    }

    void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // The clock reads the wall clock: let a moment pass before it ticks.
        Thread.sleep(5);
        // Idling runs the clock's posted updates before the test reads the screen.
        shadowOf(getMainLooper()).idle();
    }

    AlertDialog tipsDialog(String tips) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_money)).setText(tips);
        return dialog;
    }

    /**
     * A long click opens a date picker, and accepting it opens a time picker; Joda months are
     * 1-based and the dialog's are 0-based, hence the minus one.
     */
    void pickDateTime(int button, DateTime dateTime) {
        activity.findViewById(button).performLongClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void clockRunsAndStopSavesTheShiftAndShowsTheOverview() throws InterruptedException {
        Prefs.getPreferences(activity).edit().putString("hourly_wage", "12.5").commit();
        click(R.id.image_button_start);

        // Seconds below ten show that the label counts from the moment of the start click.
        assertTrue(((TextView) activity.findViewById(R.id.text_view_time)).getText().toString().matches("00:00:0\\d"));
        assertTrue(new File(activity.getFilesDir(), "clock.txt").exists());
        // Notification id 1 is the running-clock one; its tap intent carries "clock", the action
        // that makes MainActivity open on the Clock tab.
        Notification working = shadowOf(notifications()).getNotification(1);
        assertEquals("Working", shadowOf(working).getContentTitle());
        Intent opens = shadowOf(working.contentIntent).getSavedIntent();
        assertEquals("clock", opens.getAction());
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // A recreated view resumes the clock.
        DateTime start = clock.startTime;
        activity.navigateTo(Tab.CLOCK, true, true);
        clock = (ClockFragment) shownTab(activity);
        // The new fragment takes the running clock's start and does not start over.
        assertEquals(start, clock.startTime);
        assertTrue(activity.findViewById(R.id.image_button_stop).isEnabled());

        click(R.id.image_button_stop);
        tipsDialog("7.5").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // The shift is stored under its start's id, with the wage from the setting, the typed tips
        // and a percentage of 100.
        Shift saved = stored(shiftId(start));
        assertEquals(12.5, saved.getHourlyWage(), 0);
        assertEquals(7.5, saved.getTips(), 0);
        assertEquals(100d, saved.getPercentage(), 0);
        assertTrue(activity.findViewById(R.id.image_button_start).isEnabled());
        // Stopping removes the notification and the clock file.
        assertNull(shadowOf(notifications()).getNotification(1));
        assertFalse(new File(activity.getFilesDir(), "clock.txt").exists());

        // The switch to the Overview comes after a delay, so looper time must pass before it
        // shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shownTab(activity) instanceof OverviewFragment);
    }

    @Test
    public void aClearedWageAndTipsWithACommaAreSavedAndLeavingFirstKeepsTheChosenTab() throws InterruptedException {
        // An empty wage setting is stored as 0, and tips typed with a decimal comma, "2,5", are
        // read as 2.5.
        Prefs.getPreferences(activity).edit().putString("hourly_wage", "").commit();
        click(R.id.image_button_start);
        DateTime start = clock.startTime;
        click(R.id.image_button_stop);
        tipsDialog("2,5").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0d, stored(shiftId(start)).getHourlyWage(), 0);
        assertEquals(2.5, stored(shiftId(start)).getTips(), 0);

        // Choosing another tab before the delay ends keeps that tab shown after the delay has
        // passed.
        activity.navigateTo(Tab.STATISTICS, true, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shownTab(activity) instanceof StatisticsFragment);
    }

    @Test
    public void cancellingTheTipsKeepsTheClockRunning() throws InterruptedException {
        click(R.id.image_button_start);
        click(R.id.image_button_stop);
        // The negative button cancels the stop: the clock keeps running and no shift is stored.
        tipsDialog("").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(clock.running);
        assertTrue(activity.findViewById(R.id.image_button_stop).isEnabled());
        assertNull(stored(shiftId(clock.startTime)));
    }

    @Test
    public void pickedStartInTheFutureOrEndNotAfterTheStartIsRefused() {
        // A start one day ahead lies in the future and is refused with this message, so the clock
        // stays stopped.
        pickDateTime(R.id.image_button_start, DateUtil.now().plusDays(1));
        assertTrue(shows(activity.getWindow().getDecorView(), "Begin date cannot be after end date"));
        assertFalse(clock.running);

        DateTime start = DateUtil.dateTimeOf(2024, 3, 1, 9, 0);
        // A start in the past is accepted and sets the clock running.
        pickDateTime(R.id.image_button_start, start);
        assertTrue(clock.running);

        // An end one minute before the start is refused; the clock keeps running, and the latest
        // dialog is a time picker.
        pickDateTime(R.id.image_button_stop, start.minusMinutes(1));
        assertTrue(shows(activity.getWindow().getDecorView(), "End date cannot be before begin date"));
        assertTrue(clock.running);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
    }
}
