/*
 * Opens a stored shift in ViewShiftActivity and drives it like a user: the menu's edit, save and
 * delete items, the date and time pickers, the toolbar icon and back. Results are read back from
 * the database with stored, and on-screen messages are found with shows; ClockFragmentTest uses
 * both helpers.
 */
package nl.dorvibex.android.dliverydriver.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewShiftActivityTest {
    /**
     * One day from 09:00 to 17:00, with wage 10, percentage 100 and tips 12.5.
     */
    static final Shift SHIFT = new Shift("20240301", "0900", "20240301", "1700", 10d, 100d, 12.5);

    ViewShiftActivity activity;

    @Before
    public void openStoredShift() {
        // Each test gets a new anonymous user, and the shift is saved before the activity starts
        // so the edit and delete tests find it stored.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInAnonymously();
        DatabaseRefs.saveShift(SHIFT);
        // The intent carries no action, so the form opens in view mode, while AddShiftActivity
        // sets "edit_shift" to open in edit mode.
        activity = Robolectric.buildActivity(ViewShiftActivity.class, new Intent().putExtra("shift", SHIFT)).setup().get();
    }

    public static Shift stored(String id) {
        // The one-element array lets the anonymous listener hand its value back; the slot stays
        // null when no shift is stored under the id, which the delete checks rely on.
        final Shift[] shift = new Shift[1];
        DatabaseRefs.shiftReference(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                shift[0] = dataSnapshot.getValue(Shift.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return shift[0];
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly, used to find the refusal messages in the window.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean menuHas(int id) {
        shadowOf(getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id) != null;
    }

    /**
     * The month is 1-based here and 0-based in DatePickerDialog, so (2024, 2, 29) becomes
     * updateDate(2024, 1, 29), the 29th of February.
     */
    void pickDate(int button, int year, int month, int day) {
        button(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets anything the picker's answer posted to the main looper run before the next
        // check.
        shadowOf(getMainLooper()).idle();
    }

    void pickTime(int button, int hour, int minute) {
        button(button).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheShiftInViewMode() {
        // Money is shown with two decimals, the percentage with none, and dates in long form.
        assertEquals("12.50", text(R.id.edit_text_tips));
        assertEquals("100", text(R.id.edit_text_percentage));
        assertEquals("10.00", text(R.id.edit_text_hourly_wage));
        assertEquals("Friday, March 1, 2024", text(R.id.button_begin_date));
        // View mode disables each of the seven inputs.
        for (int id : new int[]{R.id.button_begin_date, R.id.button_begin_time, R.id.button_end_date,
                R.id.button_end_time, R.id.edit_text_tips, R.id.edit_text_percentage, R.id.edit_text_hourly_wage}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        assertTrue(menuHas(R.id.menu_item_edit));
        assertTrue(menuHas(R.id.menu_item_delete));

        // The up arrow navigates to the parent that the manifest names; Robolectric's activity
        // manager takes the navigation without acting on it.
        MainActivityTest.clickToolbarIcon((Toolbar) activity.findViewById(R.id.toolbar));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void editFromTheMenuSavesUnderTheSameId() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
        // Edit mode enables the inputs and puts a save item in the menu.
        assertTrue(button(R.id.button_end_time).isEnabled());
        assertTrue(menuHas(R.id.menu_item_save));

        pickTime(R.id.button_end_time, 18, 30);
        ((EditText) activity.findViewById(R.id.edit_text_tips)).setText("20");
        // The begin date and time are unchanged, so the save lands under the shift's existing id.
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);

        assertTrue(activity.isFinishing());
        Shift saved = stored(SHIFT.getId());
        assertEquals("1830", saved.getEndTime());
        assertEquals(20d, saved.getTips(), 0);
    }

    @Test
    public void newBeginIsStoredUnderItsIdAndTheOldShiftRemoved() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
        // The id is the begin date followed by the begin time, so moving the begin to 29 February
        // gives "202402290900", and the entry under the old id must be gone.
        pickDate(R.id.button_begin_date, 2024, 2, 29);
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);
        // One more idle runs anything the save posted to the main looper before the reads.
        shadowOf(getMainLooper()).idle();

        assertEquals("20240229", stored("202402290900").getBeginDate());
        assertNull(stored(SHIFT.getId()));
    }

    @Test
    public void pickersRefuseABeginAfterTheEndAndAnEndBeforeTheBegin() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);

        // 2 March lies after the end date of 1 March, and 08:30 before the begin time of 09:00;
        // both picks are refused with a message.
        pickDate(R.id.button_begin_date, 2024, 3, 2);
        assertTrue(shows(activity.getWindow().getDecorView(), "Begin date cannot be after end date"));
        pickTime(R.id.button_end_time, 8, 30);
        assertTrue(shows(activity.getWindow().getDecorView(), "End time cannot be before begin time"));

        assertEquals("Friday, March 1, 2024", text(R.id.button_begin_date));
        // editedShift is package-visible, so the test reads the shift being edited and sees that
        // the old values were kept.
        assertEquals("20240301", activity.editedShift.getBeginDate());
        assertEquals("1700", activity.editedShift.getEndTime());
    }

    @Test
    public void missingFieldsAreMarkedRequired() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
        // Replacing the edited shift with an empty one leaves every required value unset, and
        // "NaN" in the wage field still gets that field marked Required.
        activity.editedShift = new Shift();
        ((EditText) activity.findViewById(R.id.edit_text_hourly_wage)).setText("NaN");
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);

        // Save stays in the activity and marks the five required inputs; tips and percentage are
        // optional.
        assertFalse(activity.isFinishing());
        for (int id : new int[]{R.id.button_begin_date, R.id.button_begin_time, R.id.button_end_date,
                R.id.button_end_time, R.id.edit_text_hourly_wage}) {
            assertEquals("Required", ((TextView) activity.findViewById(id)).getError().toString());
        }
    }

    @Test
    public void closeIconAndBackReturnToViewMode() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
        ((EditText) activity.findViewById(R.id.edit_text_tips)).setText("99");
        // In edit mode the toolbar icon leaves edit mode and drops the typed tips, so the stored
        // 12.50 shows again.
        MainActivityTest.clickToolbarIcon((Toolbar) activity.findViewById(R.id.toolbar));
        assertFalse(button(R.id.button_begin_date).isEnabled());
        assertEquals("12.50", text(R.id.edit_text_tips));

        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
        // Back in edit mode returns to view mode without finishing.
        activity.onBackPressed();
        assertFalse(button(R.id.button_begin_date).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteFromTheMenuRemovesTheShiftAfterConfirming() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_delete);
        // Delete first asks for confirmation; its positive button removes the stored shift and
        // finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(stored(SHIFT.getId()));
    }
}
