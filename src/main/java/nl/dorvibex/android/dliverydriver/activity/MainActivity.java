package nl.dorvibex.android.dliverydriver.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;

import com.google.firebase.auth.FirebaseAuth;

import nl.dorvibex.android.dliverydriver.DrawerToggle;
import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.format.AuthUtil;
import nl.dorvibex.android.dliverydriver.format.Prefs;
import nl.dorvibex.android.dliverydriver.fragment.ClockFragment;
import nl.dorvibex.android.dliverydriver.fragment.OverviewFragment;
import nl.dorvibex.android.dliverydriver.fragment.SettingsFragment;
import nl.dorvibex.android.dliverydriver.fragment.StatisticsFragment;
import nl.dorvibex.android.dliverydriver.fragment.Tab;

/**
 * The app's start: signs the user in, and shows the tabs in a drawer.
 * When called with Intent action "clock", the Clock tab is shown first.
 */
public class MainActivity extends AppCompatActivity {
  Toolbar toolbar;
  DrawerLayout drawerLayout;
  NavigationView navigationView;
  DrawerToggle drawerToggle;

  private void signIn() {
    FirebaseAuth.getInstance().signInAnonymously();
  }

  /**
   * Signs the user out and signs in again.
   */
  public void signOut() {
    FirebaseAuth.getInstance().signOut();
    signIn();
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  /**
   * Shows the fragment of the given tab.
   *
   * @param tab         the tab to show
   * @param checkItem   true to mark the tab's item in the drawer
   * @param closeDrawer true to close the drawer
   */
  public void navigateTo(Tab tab, boolean checkItem, boolean closeDrawer) {
    Fragment fragment;
    switch (tab) {
      case CLOCK:
        fragment = new ClockFragment();
        break;
      case STATISTICS:
        fragment = new StatisticsFragment();
        break;
      case SETTINGS:
        fragment = new SettingsFragment();
        break;
      default:
        fragment = new OverviewFragment();
        break;
    }
    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    if (checkItem) {
      navigationView.getMenu().getItem(tab.ordinal()).setChecked(true);
    }
    if (closeDrawer) {
      drawerLayout.closeDrawer(Gravity.START);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    Prefs.initDefaults(this);
    if (AuthUtil.currentUser() == null) {
      signIn();
    }

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawerToggle = new DrawerToggle(this, drawerLayout) {
    };
    drawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();

    navigationView = (NavigationView) findViewById(R.id.navigation_view);
    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
      @Override
      public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer's items stand in the order of Tab.
        navigateTo(Tab.values()[item.getOrder()], true, true);
        return true;
      }
    });

    navigateTo("clock".equals(getIntent().getAction()) ? Tab.CLOCK : Tab.OVERVIEW, true, false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's drawer button opens and closes the drawer.
    return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
  }
}
