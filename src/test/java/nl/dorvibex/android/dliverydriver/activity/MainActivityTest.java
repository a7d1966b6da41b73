/*
 * Drives MainActivity under Robolectric: sign-in on start, the default Overview tab, the drawer
 * button, each drawer item, the "clock" start action, and a new sign-in when the Overview is shown
 * with nobody signed in. Its helpers start, shownTab and clickToolbarIcon are also used by the
 * tests of ViewShiftActivity and ClockFragment.
 */
package nl.dorvibex.android.dliverydriver.activity;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.google.firebase.auth.FirebaseAuth;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.format.AuthUtil;
import nl.dorvibex.android.dliverydriver.format.Prefs;
import nl.dorvibex.android.dliverydriver.fragment.ClockFragment;
import nl.dorvibex.android.dliverydriver.fragment.OverviewFragment;
import nl.dorvibex.android.dliverydriver.fragment.SettingsFragment;
import nl.dorvibex.android.dliverydriver.fragment.StatisticsFragment;
import nl.dorvibex.android.dliverydriver.fragment.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the app with nobody signed in, so that each test has a new user and no shifts.
     */
    public static MainActivity start(String action) {
        // Makes onCreate find no current user and take its anonymous sign-in path.
        FirebaseAuth.getInstance().signOut();
        // setup() drives the activity through create, start and resume, so onCreate's first
        // navigateTo has run by the time it returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup().get();
    }

    public static Fragment shownTab(MainActivity activity) {
        // Fragment transactions are committed asynchronously; idling the main looper runs them, so
        // the lookup sees the newest tab and not the one before it.
        shadowOf(getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void clickToolbarIcon(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation icon is an ImageButton child; clicking every such child
            // reaches it whatever position it holds.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startsSignedInOnTheOverview() {
        MainActivity activity = start(Intent.ACTION_MAIN);

        assertNotNull(AuthUtil.currentUser());
        // The fallback given here is false, so a true value shows that startup stored this
        // setting.
        assertTrue(Prefs.getPreferences(activity).getBoolean("show_working_notification", false));
        assertEquals(OverviewFragment.class, shownTab(activity).getClass());

        // The toolbar's drawer button starts to open the drawer.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The array slot lets the anonymous listener record the last drawer state.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        clickToolbarIcon(activity.getToolbar());
        // The recorded state is the one the drawer enters when it starts to move.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
    }

    @Test
    public void drawerShowsEachTab() {
        MainActivity activity = start(Intent.ACTION_MAIN);
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        MenuBuilder menu = (MenuBuilder) navigation.getMenu();
        // Indexed by Tab ordinal, matching the order of the drawer items and of the tabs in
        // navigateTo.
        Class<?>[] fragments = {OverviewFragment.class, ClockFragment.class, StatisticsFragment.class, SettingsFragment.class};

        // Starting with CLOCK makes each step change away from the Overview shown at start, and
        // OVERVIEW comes last to check the way back.
        for (Tab tab : new Tab[]{Tab.CLOCK, Tab.STATISTICS, Tab.SETTINGS, Tab.OVERVIEW}) {
            // performItemAction goes through the listener set in onCreate, which turns the item's
            // order into a Tab.
            menu.performItemAction(menu.getItem(tab.ordinal()), 0);
            assertEquals(fragments[tab.ordinal()], shownTab(activity).getClass());
            assertTrue(menu.getItem(tab.ordinal()).isChecked());
        }
    }

    @Test
    public void clockIntentOpensTheClock() {
        assertEquals(ClockFragment.class, shownTab(start("clock")).getClass());
    }

    @Test
    public void overviewWithNobodySignedInSignsInAgain() {
        MainActivity activity = start(Intent.ACTION_MAIN);
        String firstUser = AuthUtil.currentUserId();
        FirebaseAuth.getInstance().signOut();

        activity.navigateTo(Tab.OVERVIEW, true, true);
        shownTab(activity);

        assertNotNull(AuthUtil.currentUser());
        // Together with the check above, this requires a new anonymous user, not the first one
        // kept.
        assertNotEquals(firstUser, AuthUtil.currentUserId());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertNotNull(list.getAdapter());
    }
}
