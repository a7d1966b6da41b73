/*
 * Robolectric tests of the overview tab in MainActivity, the list of the user's shifts. Setup
 * starts the activity, saves two shifts through DatabaseRefs.saveShift and idles the main looper
 * so the RecyclerView holds their rows. Tests drive the list with synthetic touch events,
 * long-press menus and activity results. They then check the row texts, the intents started, the
 * add button's visibility and whether the fragment's interstitial ad object gets replaced.
 * AppFlags.debugEnabled is static state shared by all tests, so it is reset after each one.
 */
package nl.dorvibex.android.dliverydriver.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import nl.dorvibex.android.dliverydriver.AppFlags;
import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.activity.AddShiftActivity;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;
import nl.dorvibex.android.dliverydriver.activity.MainActivityTest;
import nl.dorvibex.android.dliverydriver.activity.ViewShiftActivity;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;
import nl.dorvibex.android.dliverydriver.format.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewFragmentTest {
    /**
     * Dates are yyyyMMdd and times HHmm strings; the last value is the tips a row shows, so this
     * shift shows $12.50.
     */
    static final Shift MARCH_1 = new Shift("20240301", "0900", "20240301", "1700", 10d, 100d, 12.5);
    static final Shift MARCH_2 = new Shift("20240302", "1000", "20240302", "1400", 10d, 100d, 3d);

    MainActivity activity;
    RecyclerView list;

    @Before
    public void showOverview() {
        activity = MainActivityTest.start(Intent.ACTION_MAIN);
        DatabaseRefs.saveShift(MARCH_1);
        DatabaseRefs.saveShift(MARCH_2);
        // Runs the posted main-looper work so the list has rows for both saved shifts before any
        // test reads them.
        shadowOf(getMainLooper()).idle();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @After
    public void resetFlags() {
        // The flag is static, so a value set by adsShowOnlyWhenEnabled would otherwise carry into
        // later tests.
        AppFlags.debugEnabled = false;
    }

    /**
     * Picks the child with the smallest top, the row drawn highest, because child index need not
     * follow screen order; gives null when the list has no children.
     */
    View topRow() {
        View top = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (top == null || list.getChildAt(i).getTop() < top.getTop()) {
                top = list.getChildAt(i);
            }
        }
        return top;
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * One event at x 10 and the given y, with down time 0 and no meta state; callers send DOWN, an
     * optional MOVE, then UP as one gesture.
     */
    void touch(int action, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /**
     * Long-presses the top row and clicks the dialog item at the given index; the tests use 0 for
     * edit and 1 for delete.
     */
    void chooseFromLongPressMenu(int item) {
        topRow().performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsTheUsersShiftsNewestFirst() {
        // The count must stay 2 although a shift is written under another user's path, so only the
        // signed-in user's shifts are listed.
        DatabaseRefs.dbReference("users/someone-else/202403030900").setValue(MARCH_1);
        shadowOf(getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        View top = topRow();
        assertEquals("Mar 2, 2024", text(top, R.id.text_view_date));
        // The '.' accepts any single character before AM and PM, such as a plain or a no-break
        // space.
        assertTrue(text(top, R.id.text_view_time).matches("10:00.AM - 2:00.PM"));
        assertEquals("$3.00", text(top, R.id.text_view_tips));
        FloatingActionButton addButton = (FloatingActionButton) activity.findViewById(R.id.floating_action_button);

        // Dragging the finger up by 200 px scrolls the list down, which must hide the add button;
        // the reverse drag below must show it again.
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_UP, 100);
        // A second of looper time lets the hide animation end before visibility is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, addButton.getVisibility());

        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, addButton.getVisibility());
    }

    @Test
    public void tapOpensTheShift() {
        // One pixel inside the top row, so DOWN and UP at the same y make a tap on MARCH_2.
        float y = topRow().getTop() + 1;
        touch(MotionEvent.ACTION_DOWN, y);
        touch(MotionEvent.ACTION_UP, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewShiftActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MARCH_2, opened.getParcelableExtra("shift"));
    }

    @Test
    public void longPressEditOpensTheShiftInEditMode() {
        // Item 0 of the long-press menu must start the edit action with the pressed shift.
        chooseFromLongPressMenu(0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("edit_shift", opened.getAction());
        assertEquals(MARCH_2, opened.getParcelableExtra("shift"));
    }

    @Test
    public void longPressDeleteRemovesTheShiftAfterConfirming() {
        // Item 1 deletes only after the confirmation dialog's positive button is clicked.
        chooseFromLongPressMenu(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Only MARCH_1 is left, recognised by its $12.50 tips.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("$12.50", text(topRow(), R.id.text_view_tips));
    }

    OverviewFragment overview() {
        return (OverviewFragment) MainActivityTest.shownTab(activity);
    }

    @Test
    public void addedShiftIsStoredAndShowsTheInterstitial() {
        // A cleared wage setting gives the form a wage of 0.
        Prefs.getPreferences(activity).edit().putString("hourly_wage", "").commit();
        // The add button starts AddShiftActivity for a result with request code 2.
        activity.findViewById(R.id.floating_action_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        // The form is built from a copy of the request intent, as the system would start it.
        AddShiftActivity form = Robolectric.buildActivity(AddShiftActivity.class, new Intent(request.intent)).setup().get();

        shadowOf(form).clickMenuItem(R.id.menu_item_save);
        // Saving returns 1 (RESULT_FIRST_USER, not RESULT_OK) and the new shift reaches the list,
        // making 3 rows.
        assertEquals(1, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        assertEquals(3, list.getAdapter().getItemCount());

        // Kept so the object can be compared by identity once the result is delivered.
        Object interstitialAd = overview().interstitialAd;
        // Delivers result code 1 for request 2 to the activity, the pair the form returns.
        shadowOf(activity).receiveResult(request.intent, 1, null);
        // Shown, closed at once by the stand-in, and the next one loaded.
        assertNotSame(interstitialAd, overview().interstitialAd);
    }

    @Test
    public void adsShowOnlyWhenEnabled() {
        // debugEnabled, debug_ads, ads shown
        boolean[][] cases = {{false, false, true}, {true, false, false}, {true, true, true}};
        // Ads are expected unless debug is on and debug_ads is off.
        for (boolean[] adCase : cases) {
            AppFlags.debugEnabled = adCase[0];
            Prefs.getPreferences(activity).edit().putBoolean("debug_ads", adCase[1]).commit();

            ViewShiftActivity view = Robolectric.buildActivity(ViewShiftActivity.class,
                    new Intent().putExtra("shift", MARCH_1)).setup().get();
            // AdView here sets its text to "Ad" only in loadAd, so empty text means no banner ad
            // was requested.
            assertEquals(adCase[2] ? "Ad" : "", text(view.findViewById(R.id.ad_view), R.id.ad_view));

            Object interstitialAd = overview().interstitialAd;
            // The same request and result codes as the add flow; a new interstitial object
            // afterwards means one was shown and reloaded.
            overview().onActivityResult(2, 1, null);
            assertEquals(adCase[2], interstitialAd != overview().interstitialAd);
        }
    }
}
