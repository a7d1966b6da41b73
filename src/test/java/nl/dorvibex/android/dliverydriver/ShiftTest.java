/*
 * Checks Shift's parcel round trip, its value equality and its completeness report. It also checks
 * that the setters refuse a begin after the end, and the hours and money derived from begin and
 * end.
 */
package nl.dorvibex.android.dliverydriver;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShiftTest {
    /**
     * Begin 09:00 and end 17:30 on one date with hourly wage 10; the next two values are
     * percentage 80 and tips 12.5, in the order isComplete lists them.
     */
    static final Shift SHIFT = new Shift("20240301", "0900", "20240301", "1730", 10d, 80d, 12.5);

    @Test
    public void parcelRoundTripKeepsEveryValue() {
        for (Shift shift : Arrays.asList(SHIFT, new Shift())) {
            Parcel parcel = Parcel.obtain();
            shift.writeToParcel(parcel, 0);
            // Rewinding to the start lets createFromParcel read the values in the order
            // writeToParcel wrote them.
            parcel.setDataPosition(0);

            assertEquals(shift.getValues(), Shift.CREATOR.createFromParcel(parcel).getValues());
        }
    }

    @Test
    public void shiftsAreEqualOnlyWhenEveryValueIs() {
        assertTrue(Shift.equals(SHIFT, new Shift(SHIFT)));
        Shift otherWage = new Shift(SHIFT);
        otherWage.setHourlyWage(11d);
        assertNotEquals(SHIFT, otherWage);
        // Differs from SHIFT only by one minute of end time.
        assertNotEquals(SHIFT, new Shift("20240301", "0900", "20240301", "1731", 10d, 80d, 12.5));
    }

    @Test
    public void isCompleteNamesTheMissingValues() {
        Shift.ValidationResult empty = new Shift().isComplete();
        assertFalse(empty.isValid());
        assertEquals(Arrays.asList("beginDate", "beginTime", "endDate", "endTime", "hourlyWage",
                "percentage (not required, default = '100d')", "tips (not required, default = '0d')"),
                empty.getMessages());

        assertTrue(SHIFT.isComplete().isValid());
        assertEquals(Collections.emptyList(), SHIFT.isComplete().getMessages());
        // With five values the shift is valid, and only the optional tips are still listed.
        Shift noTips = new Shift("20240301", "0900", "20240301", "1730", 10d);
        assertTrue(noTips.isComplete().isValid());
        assertEquals(Collections.singletonList("tips (not required, default = '0d')"), noTips.isComplete().getMessages());
    }

    @Test
    public void settersRefuseABeginAfterTheEndAndAnEndBeforeTheBegin() {
        final Shift shift = new Shift(SHIFT);
        assertThrows(IllegalArgumentException.class, () -> shift.setBeginDate("20240302"));
        assertThrows(IllegalArgumentException.class, () -> shift.setEndDate("20240229"));
        assertThrows(IllegalArgumentException.class, () -> shift.setBeginTime("1731"));
        assertThrows(IllegalArgumentException.class, () -> shift.setEndTime("0830"));
        // Each refused call leaves the shift unchanged.
        assertEquals(SHIFT, shift);

        // Equal begin and end pass: setting the begin time to 17:30 against an end of 17:30 is
        // accepted.
        shift.setBeginTime("1730");
        shift.setEndTime("1730");
        shift.setEndDate("20240301");
        shift.setBeginDate("20240301");
        assertEquals(Arrays.asList("20240301", "1730", "20240301", "1730"), shift.getValues().subList(0, 4));

        // On a later end date the times are not compared: a shift may run past midnight.
        shift.setEndDate("20240302");
        shift.setEndTime("0130");
        shift.setBeginTime("2200");
        // 22:00 to 01:30 on the next day is 3.5 hours.
        assertEquals(3.5, shift.getHoursWorked(), 0);
    }

    @Test
    public void durationHoursAndMoneyRunFromBeginToEnd() {
        // 09:00 to 17:30 is 510 minutes, or 8.5 hours; 8.5 × wage 10 gives 85, so neither the tips
        // nor the 80 enter the money earned.
        assertEquals(510, SHIFT.getDuration().getStandardMinutes());
        assertEquals(8.5, SHIFT.getHoursWorked(), 0);
        assertEquals(85d, SHIFT.getMoneyEarned(), 0);

        Shift pastMidnight = new Shift("20240301", "2200", "20240302", "0145", 12d);
        // 22:00 to 01:45 on the next day is 3.75 hours, and 3.75 × wage 12 gives 45.
        assertEquals(3.75, pastMidnight.getHoursWorked(), 0);
        assertEquals(45d, pastMidnight.getMoneyEarned(), 0);
    }
}
