/*
 * Tests the statistics tab's monthly totals. Setup saves two shifts in the current month, one in
 * the previous month and one in May 2023, opens the tab and finds the month spinner in the
 * toolbar. Tests pick spinner positions or months in the picker dialog and compare the five texts
 * the tab shows: month, money, hours, tips and tips per hour. The current and previous months come
 * from DateUtil.now, so the dates used follow the day the tests run.
 */
package nl.dorvibex.android.dliverydriver.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;
import nl.dorvibex.android.dliverydriver.activity.MainActivityTest;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;
import nl.dorvibex.android.dliverydriver.format.DateUtil;
import nl.dorvibex.android.dliverydriver.widget.ReselectSpinner;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    MainActivity activity;
    ReselectSpinner monthSpinner;
    DateTime now = DateUtil.now();

    /**
     * Builds a yyyyMMdd string in the given date's month with a zero-padded day: March 2024 and 5
     * give 20240305.
     */
    static String day(DateTime month, int day) {
        return DateUtil.formatWithPattern("yyyyMM", month) + String.format("%02d", day);
    }

    @Before
    public void showStatistics() {
        activity = MainActivityTest.start(Intent.ACTION_MAIN);
        DatabaseRefs.saveShift(new Shift(day(now, 1), "0900", day(now, 1), "1700", 10d, 100d, 12d));
        DatabaseRefs.saveShift(new Shift(day(now, 2), "1000", day(now, 2), "1230", 12d, 100d, 3d));
        DateTime previous = now.minusMonths(1);
        // Day 28 exists in every month, so this shift is valid whichever month comes before now.
        DatabaseRefs.saveShift(new Shift(day(previous, 28), "2000", day(previous, 28), "2100", 20d, 100d, 0d));
        // May 2023 is reached only through the month picker, not the spinner's first positions.
        DatabaseRefs.saveShift(new Shift("20230510", "1100", "20230510", "1300", 15d, 100d, 4d));

        activity.navigateTo(Tab.STATISTICS, true, true);
        shadowOf(getMainLooper()).idle();
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Found by type among the toolbar's children; with several spinners the last is kept,
            // and with none monthSpinner stays null.
            if (toolbar.getChildAt(i) instanceof ReselectSpinner) {
                monthSpinner = (ReselectSpinner) toolbar.getChildAt(i);
            }
        }
    }

    /**
     * Idling lets the selection's work run so the texts are updated before they are read.
     */
    void select(int position) {
        monthSpinner.setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the texts in a fixed order: month, money earned, hours worked, tips earned, tips per
     * hour.
     */
    List<String> shown() {
        int[] ids = {R.id.text_view_month, R.id.text_view_money_earned, R.id.text_view_hours_worked,
                R.id.text_view_tips_earned, R.id.text_view_tips_per_hour};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        return Arrays.asList(texts);
    }

    static String month(DateTime dateTime) {
        // getMonthOfYear runs from 1 to 12, hence the -1 index into MONTHS.
        return MONTHS[dateTime.getMonthOfYear() - 1] + " " + dateTime.getYear();
    }

    /**
     * Position 0 opens the month picker, read as the latest dialog.
     */
    Dialog choose() {
        select(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void monthSpinnerShowsTheTotalsOfTheShiftsThatBeginInTheMonth() {
        // 8 h at 10 and 2.5 h at 12; 15 tips over 10.5 h.
        List<String> currentMonth = Arrays.asList(month(now), "$110.00", "10:30", "$15.00", "$1.43");
        // 80 + 30 gives $110.00, and 15 / 10.5 = 1.428 rounds to $1.43.
        assertEquals(currentMonth, shown());

        // Position 1 is the previous month: one hour at 20 with no tips gives $20.00 and $0.00 per
        // hour.
        select(1);
        assertEquals(Arrays.asList(month(now.minusMonths(1)), "$20.00", "01:00", "$0.00", "$0.00"), shown());

        select(2);
        assertEquals(currentMonth, shown());
        // Selecting position 2 again must refresh the totals although the position is unchanged:
        // 110 + 10 = $120.00, 11:30 hours, and 21 / 11.5 = 1.826 rounds to $1.83.
        DatabaseRefs.saveShift(new Shift(day(now, 3), "1000", day(now, 3), "1100", 10d, 100d, 6d));
        select(2);
        assertEquals(Arrays.asList(month(now), "$120.00", "11:30", "$21.00", "$1.83"), shown());
    }

    @Test
    public void chosenMonthIsShownAndCancellingReturnsToTheCurrentMonth() {
        // Month 5 of 2023 is May: 2 h at 15 gives $30.00, and 4 tips over 2 h give $2.00.
        Dialog picker = choose();
        ((NumberPicker) picker.findViewById(R.id.month_number_picker)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.year_number_picker)).setValue(2023);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("May 2023", "$30.00", "02:00", "$4.00", "$2.00"), shown());

        // Cancelling the picker must fall back to the current month.
        choose().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(month(now), shown().get(0));

        // Only the year changes, and the month comes out as January; no shift falls in January
        // 2010, so every total is zero.
        picker = choose();
        ((NumberPicker) picker.findViewById(R.id.year_number_picker)).setValue(2010);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("January 2010", "$0.00", "00:00", "$0.00", "$0.00"), shown());
    }
}
