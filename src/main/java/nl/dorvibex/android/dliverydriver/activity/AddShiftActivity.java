package nl.dorvibex.android.dliverydriver.activity;

import android.os.Bundle;
import android.view.MenuItem;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.format.DateUtil;
import nl.dorvibex.android.dliverydriver.format.Prefs;

import org.joda.time.DateTime;

/**
 * The form of ViewShiftActivity in edit mode on a new shift: today, now, and the hourly wage from
 * the settings. Saving returns result code 1.
 */
public class AddShiftActivity extends ViewShiftActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    DateTime now = DateUtil.now();
    String date = DateUtil.formatWithPattern("yyyyMMdd", now);
    String time = DateUtil.formatWithPattern("HHmm", now);
    Double hourlyWage = 0d;
    try {
      hourlyWage = Double.parseDouble(Prefs.getPreferences(this).getString("hourly_wage", "0.0"));
    }
    catch (NumberFormatException e) {
      // A cleared wage setting gives 0, as in ViewShiftActivity's form.
    }
    getIntent().setAction("edit_shift").putExtra("shift", new Shift(date, time, date, time, hourlyWage));
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // A new shift is always complete, so save always stores it and finishes.
    if (item.getItemId() == R.id.menu_item_save) {
      setResult(1);
    }
    return super.onOptionsItemSelected(item);
  }
}
