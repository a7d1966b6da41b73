package nl.dorvibex.android.dliverydriver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.format.AdHelper;
import nl.dorvibex.android.dliverydriver.format.CurrencyFormat;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;
import nl.dorvibex.android.dliverydriver.format.DateUtil;
import nl.dorvibex.android.dliverydriver.format.WholeNumberFormat;

import org.joda.time.DateTime;

/**
 * Shows a shift or a form to create or edit a shift.
 * When called with Intent action "edit_shift", the activity will start in edit mode.
 * Requires 'shift' EXTRA containing a Shift object.
 */
public class ViewShiftActivity extends AppCompatActivity {

  Shift shift;
  Shift editedShift;
  String originalShiftId;
  Button beginDateButton;
  Button beginTimeButton;
  Button endDateButton;
  Button endTimeButton;
  EditText tipsEditText;
  EditText percentageEditText;
  EditText hourlyWageEditText;
  AdView adView;
  /**
   * Kept as a field so anonymous listeners can reach the activity, since `this` inside them is the
   * listener.
   */
  Activity activity = this;
  boolean editMode = false;

  /**
   * Shows date picker for shift begin or end date and
   * sets into editedShift.
   *
   * @param type "begin" or "end", for the appropriate date of the shift
   */
  private void showDatePicker(final String type) {
    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (type) {
          case "begin":
            // DatePicker months are 0-based, so month index 2 is stored as month 3.
            DateTime selectedBeginDate = DateUtil.dateOf(year, month + 1, dayOfMonth);
            // The setter throws when the new date would break begin/end order. The button text is
            // then left unchanged, so it still matches editedShift.
            try {
              editedShift.setBeginDate(DateUtil.formatWithPattern("yyyyMMdd", selectedBeginDate));
              beginDateButton.setText(DateUtil.formatDate("F-", selectedBeginDate));
              // Clears a "Required" mark left by a failed save.
              beginDateButton.setError(null);
            }
            catch (IllegalArgumentException e) {
              Snackbar.make(beginDateButton, "Begin date cannot be after end date", Snackbar.LENGTH_LONG).show();
            }
            break;
          case "end":
            DateTime selectedEndDate = DateUtil.dateOf(year, month + 1, dayOfMonth);
            try {
              editedShift.setEndDate(DateUtil.formatWithPattern("yyyyMMdd", selectedEndDate));
              endDateButton.setText(DateUtil.formatDate("F-", selectedEndDate));
              endDateButton.setError(null);
            }
            catch (IllegalArgumentException e) {
              Snackbar.make(endDateButton, "End date cannot be before begin date", Snackbar.LENGTH_LONG).show();
            }
            break;
          default:
            // Unreachable from this activity, whose buttons only pass "begin" or "end".
            throw new IllegalArgumentException("Argument 'type' is not 'begin' or 'end'.");
        }
      }
    };

    // Opens on the stored date when one is set; a null or empty value falls back to today.
    DateTime defaultDate;
    if (type.equals("begin") && editedShift.getBeginDate() != null && !editedShift.getBeginDate().isEmpty()) {
      defaultDate = DateUtil.parseDate(editedShift.getBeginDate());
    }
    else if (type.equals("end") && editedShift.getEndDate() != null && !editedShift.getEndDate().isEmpty()) {
      defaultDate = DateUtil.parseDate(editedShift.getEndDate());
    }
    else {
      defaultDate = DateUtil.now();
    }

    // Datepicker month expects 0-index month
    new DatePickerDialog(this, listener,
        defaultDate.getYear(),
        defaultDate.getMonthOfYear() - 1,
        defaultDate.getDayOfMonth()).show();
  }

  /**
   * Sets up activity toolbar.
   */
  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Enable up (back) button
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Loads the shift object from intent
   */
  private void loadShift() {
    Shift shift = getIntent().getParcelableExtra("shift");
    // Works on a copy so edits never touch the object taken from the intent. The id is recorded
    // here too, so delete works in view mode before any edit copy exists.
    this.shift = new Shift(shift);
    this.originalShiftId = this.shift.getId();
  }

  private void findViews() {
    beginDateButton = (Button) findViewById(R.id.button_begin_date);
    beginTimeButton = (Button) findViewById(R.id.button_begin_time);
    endDateButton = (Button) findViewById(R.id.button_end_date);
    endTimeButton = (Button) findViewById(R.id.button_end_time);
    tipsEditText = (EditText) findViewById(R.id.edit_text_tips);
    percentageEditText = (EditText) findViewById(R.id.edit_text_percentage);
    hourlyWageEditText = (EditText) findViewById(R.id.edit_text_hourly_wage);
  }

  /**
   * Show the proper action mode state,
   * either edit (edit values) or view (view values only).
   *
   * @param editMode true for edit mode, false for view only mode
   */
  private void setEditMode(boolean editMode) {
    this.editMode = editMode;
    updateEditState();
    bindShiftToViews();
    // Rebuilds the options menu so onCreateOptionsMenu inflates the menu for the new mode.
    invalidateOptionsMenu();
    if (editMode) {
      // The edit copy is taken from the stored shift every time edit mode starts, so an earlier
      // cancelled edit never carries over. The id recorded here is the one save compares against
      // and delete removes.
      this.editedShift = new Shift(this.shift);
      this.originalShiftId = this.editedShift.getId();
    }
  }

  private void handleIntentAction() {
    if (getIntent().getAction() != null) {
      switch (getIntent().getAction()) {
        case "edit_shift":
          setEditMode(true);
          break;
      }
    }
  }

  /**
   * Shows time picker for shift begin or end time and
   * sets into editedShift.
   *
   * @param type "begin" or "end", for the appropriate time of the shift
   */
  private void showTimePicker(final String type) {
    TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        switch (type) {
          case "begin":
            // Only hour and minute are kept; the stored form is "HHmm".
            DateTime selectedBeginTime = DateUtil.timeToday(hourOfDay, minute);
            // As with dates, a rejected time leaves both editedShift and the button text
            // unchanged.
            try {
              editedShift.setBeginTime(DateUtil.formatWithPattern("HHmm", selectedBeginTime));
              beginTimeButton.setText(DateUtil.formatDate("-S", selectedBeginTime));
              beginTimeButton.setError(null);
            }
            catch (IllegalArgumentException e) {
              Snackbar.make(beginTimeButton, "Begin time cannot be after end time", Snackbar.LENGTH_LONG).show();
            }
            break;
          case "end":
            DateTime selectedEndTime = DateUtil.timeToday(hourOfDay, minute);
            try {
              editedShift.setEndTime(DateUtil.formatWithPattern("HHmm", selectedEndTime));
              endTimeButton.setText(DateUtil.formatDate("-S", selectedEndTime));
              endTimeButton.setError(null);
            }
            catch (IllegalArgumentException e) {
              Snackbar.make(endTimeButton, "End time cannot be before begin time", Snackbar.LENGTH_LONG).show();
            }
            break;
          default:
            throw new IllegalArgumentException("Argument 'type' is not 'begin' or 'end'.");
        }
      }
    };

    // Opens on the stored time when one is set; a null or empty value falls back to the current
    // time.
    DateTime defaultTime;
    if (type.equals("begin") && editedShift.getBeginTime() != null && !editedShift.getBeginTime().isEmpty()) {
      defaultTime = DateUtil.parseTime(editedShift.getBeginTime());
    }
    else if (type.equals("end") && editedShift.getEndTime() != null && !editedShift.getEndTime().isEmpty()) {
      defaultTime = DateUtil.parseTime(editedShift.getEndTime());
    }
    else {
      defaultTime = DateUtil.now();
    }

    // The last argument selects the 24-hour clock.
    new TimePickerDialog(this, listener, defaultTime.getHourOfDay(), defaultTime.getMinuteOfHour(), true).show();
  }

  private void confirmDelete() {
    new AlertDialog.Builder(ViewShiftActivity.this)
        .setMessage(R.string.delete_shift_question)
        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Deletes by the id recorded on load or on entering edit mode, not by any id the edit
            // copy may now have.
            DatabaseRefs.shiftReference(originalShiftId).removeValue();
            finish();
          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Do nothing
          }
        })
        .create().show();
  }

  private Shift.ValidationResult validateShift() {
    return editedShift.isComplete();
  }

  private void readTips() {
    try {
      // Empty or unparsable text does not abort the save. It falls back to 0 tips here, 100
      // percent and 0 hourly wage in the methods below.
      double tips = Double.parseDouble(tipsEditText.getText().toString());
      editedShift.setTips(tips);
    }
    catch (NumberFormatException e) {
      editedShift.setTips(0d);
    }
  }

  private void readPercentage() {
    try {
      double percentage = Double.parseDouble(percentageEditText.getText().toString());
      editedShift.setPercentage(percentage);
    }
    catch (NumberFormatException e) {
      editedShift.setPercentage(100d);
    }
  }

  private void readHourlyWage() {
    try {
      double hourlyWage = Double.parseDouble(hourlyWageEditText.getText().toString());
      editedShift.setHourlyWage(hourlyWage);
    }
    catch (NumberFormatException e) {
      editedShift.setHourlyWage(0d);
    }
  }

  /**
   * Update the ui with the proper state, either edit or view.
   */
  private void updateEditState() {
    if (editMode) {
      // Set close icon
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);

      // Set cancel edit mode on close icon click
      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Cancelling drops back to view mode. The form is rebound from the stored shift, so
          // unsaved edits disappear from view.
          setEditMode(false);
        }
      });

      // Enable form fields
      beginDateButton.setEnabled(true);
      beginTimeButton.setEnabled(true);
      endDateButton.setEnabled(true);
      endTimeButton.setEnabled(true);
      tipsEditText.setEnabled(true);
      percentageEditText.setEnabled(true);
      hourlyWageEditText.setEnabled(true);
    }
    else {
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
      ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NavUtils.navigateUpFromSameTask(activity);
        }
      });

      // Disable form fields
      beginDateButton.setEnabled(false);
      beginTimeButton.setEnabled(false);
      endDateButton.setEnabled(false);
      endTimeButton.setEnabled(false);
      tipsEditText.setEnabled(false);
      percentageEditText.setEnabled(false);
      hourlyWageEditText.setEnabled(false);
    }

    // The pickers are wired in both modes. In view mode only the disabled state keeps them from
    // opening, and there editedShift may still be null.
    beginDateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker("begin");
      }
    });

    beginTimeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTimePicker("begin");
      }
    });

    endDateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker("end");
      }
    });

    endTimeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTimePicker("end");
      }
    });
  }

  /**
   * Bind the values in shift to the views
   */
  private void bindShiftToViews() {
    // Always shows the stored shift, not editedShift, so entering edit mode starts from saved
    // values.
    beginDateButton.setText(DateUtil.formatDate("F-", DateUtil.parseDate(shift.getBeginDate())));
    beginTimeButton.setText(DateUtil.formatDate("-S", DateUtil.parseTime(shift.getBeginTime())));
    endDateButton.setText(DateUtil.formatDate("F-", DateUtil.parseDate(shift.getEndDate())));
    endTimeButton.setText(DateUtil.formatDate("-S", DateUtil.parseTime(shift.getEndTime())));
    tipsEditText.setText(CurrencyFormat.formatAmount(shift.getTips()));
    percentageEditText.setText(WholeNumberFormat.formatWholeNumber(shift.getPercentage()));
    hourlyWageEditText.setText(CurrencyFormat.formatAmount(shift.getHourlyWage()));
  }

  private void readInputs() {
    readTips();
    readPercentage();
    readHourlyWage();
  }

  @Override
  public void onBackPressed() {
    // In edit mode, back leaves edit mode instead of closing the activity.
    if (editMode) {
      setEditMode(false);
    }
    else {
      super.onBackPressed();
    }
  }

  /**
   * Called when the activity is first created.
   *
   * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle
   *                           contains the data it most recently supplied in onSaveInstanceState(Bundle).
   *                           Otherwise it is null.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_shift);

    setupToolbar();
    loadShift();
    findViews();
    // Must run after loadShift, because entering edit mode copies this.shift. It must also run
    // after findViews, because it updates the views.
    handleIntentAction();
    updateEditState();
    bindShiftToViews();
    initAds();
  }

  /**
   * Initialize the contents of the Activity's standard options menu.
   *
   * @param menu The options menu in which you place your items.
   *
   * @return true for the menu to be displayed, false it will not be shown.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (editMode) {
      getMenuInflater().inflate(R.menu.activity_view_shift_editmode, menu);
    }
    else {
      getMenuInflater().inflate(R.menu.activity_view_shift, menu);
    }
    return true;
  }

  /**
   * This hook is called whenever an item in the options menu is selected.
   *
   * @param item The menu item that was selected.
   *
   * @return false to allow normal menu processing to proceed, true to consume it here.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_item_save:
        // Inputs are read into editedShift before validation, which checks the copy, not the form.
        readInputs();
        Shift.ValidationResult validationResult = validateShift();
        if (validationResult.isValid()) {
          // An unchanged id overwrites the same entry. A changed id means the edit is stored under
          // a new key, so the old entry is deleted only in the callback once the new one is saved,
          // and kept when that write fails.
          if (this.editedShift.getId().equals(this.originalShiftId)) {
            DatabaseRefs.saveShift(this.editedShift);
          }
          else {
            // Remove the old shift once the new one has been saved
            DatabaseRefs.saveShift(this.editedShift).addOnCompleteListener(new OnCompleteListener<Void>() {
              @Override
              public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                  DatabaseRefs.deleteShift(shift);
                }
              }
            });
          }
          // The activity closes as soon as the save is issued; it does not wait for either write
          // to finish.
          this.finish();
        }
        else {
          // Each message is a field name. Only the five names below mark a view; any other name is
          // ignored.
          for (String field : validationResult.getMessages()) {
            switch (field) {
              case "endDate":
                endDateButton.setError("Required");
                break;
              case "endTime":
                endTimeButton.setError("Required");
                break;
              case "beginDate":
                beginDateButton.setError("Required");
                break;
              case "beginTime":
                beginTimeButton.setError("Required");
                break;
              case "hourlyWage":
                hourlyWageEditText.setError("Required");
                break;
            }
          }
        }
        return true;

      case R.id.menu_item_edit:
        setEditMode(true);
        return true;

      case R.id.menu_item_delete:
        confirmDelete();
        return true;

    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Called after {@link #onCreate} — or after {@link #onRestart} when the activity had been stopped,
   * but is now again being displayed to the user.
   */
  @Override
  protected void onStart() {
    super.onStart();
    // An ad is requested on every start only when ads are enabled; the SDK is initialised in
    // onCreate regardless.
    if (AdHelper.isAdsEnabled(this)) {
      this.loadAd();
    }
  }

  // AdMob

  private void initAds() {
    MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
  }

  private void loadAd() {
    adView = (AdView) findViewById(R.id.ad_view);
    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    // The device id is added only when isTestDevice returns true, which it never does here.
    if (isTestDevice()) {
      adRequestBuilder.addTestDevice(getString(R.string.device_id));
    }
    AdRequest adRequest = adRequestBuilder.build();
    adView.loadAd(adRequest);
  }

  private boolean isTestDevice() {
    return false;
  }
}
