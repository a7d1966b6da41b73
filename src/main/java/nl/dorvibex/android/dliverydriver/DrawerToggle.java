/*
 * Binds an action bar drawer toggle to an activity's drawer layout, passing the app's open and
 * close strings as its accessibility descriptions.
 */
package nl.dorvibex.android.dliverydriver;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

/**
 * Toggle for drawer
 */
public abstract class DrawerToggle extends ActionBarDrawerToggle {

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.open_drawer, R.string.close_drawer);
    }

}
