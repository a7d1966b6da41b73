/*
 * Shows money earned, hours worked, tips and tips per hour for one month of the signed-in user's
 * shifts. A month spinner is added to MainActivity's toolbar in onStart and removed in onStop, so
 * it exists only while the screen is visible. Each spinner choice starts a single read of every
 * child under the user's node; the result is filtered by the chosen month, collected into shifts
 * and summed by updateTotals into the text views. onViewCreated must run before onStart, because
 * the spinner setup uses the toolbar found there.
 */
package nl.dorvibex.android.dliverydriver.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Locale;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;
import nl.dorvibex.android.dliverydriver.dialog.MonthYearPickerDialog;
import nl.dorvibex.android.dliverydriver.format.AuthUtil;
import nl.dorvibex.android.dliverydriver.format.CurrencyFormat;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;
import nl.dorvibex.android.dliverydriver.format.DateUtil;
import nl.dorvibex.android.dliverydriver.widget.ReselectSpinner;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class StatisticsFragment extends Fragment {

    /**
     * Owned by MainActivity; this fragment only adds and removes its own spinner on it.
     */
    Toolbar toolbar;

    /**
     * Replaced by a new instance on every onStart, and onStop removes that current instance.
     */
    ReselectSpinner monthSpinner;

    TextView monthLabel, moneyEarnedText, hoursWorkedText, tipsEarnedText, tipsPerHourText;

    /**
     * Holds the shifts of the month shown last; it is cleared when each read returns, then filled
     * by displayMonth.
     */
    ArrayList<Shift> shifts = new ArrayList<>();

    public StatisticsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so coming back to the screen adds a fresh spinner and
        // loads the default month again.
        setupMonthSpinner();
    }

    @Override
    public void onStop() {
        super.onStop();
        toolbar.removeView(monthSpinner);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the host to be MainActivity; with any other activity this cast fails.
        toolbar = ((MainActivity) getActivity()).getToolbar();
        monthLabel = (TextView) view.findViewById(R.id.text_view_month);
        moneyEarnedText = (TextView) view.findViewById(R.id.text_view_money_earned);
        hoursWorkedText = (TextView) view.findViewById(R.id.text_view_hours_worked);
        tipsEarnedText = (TextView) view.findViewById(R.id.text_view_tips_earned);
        tipsPerHourText = (TextView) view.findViewById(R.id.text_view_tips_per_hour);
    }

    private void setupMonthSpinner() {
        monthSpinner = new ReselectSpinner(getActivity());
        // Entries come from R.array.statistics_choices, whose order must match the positions
        // handled in onDataChange.
        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.statistics_choices,
                        android.R.layout.simple_spinner_dropdown_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each selection starts a fresh single read; position is final so the asynchronous
            // callback knows which choice started it.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position,
                    long id) {

                //Load all shifts of the current user once, then filter them by the chosen month
                DatabaseRefs.usersReference(AuthUtil.currentUserId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The totals keep whatever they showed before.
                        Log.e("DliveryDriver", "onCancelled: listenerForSingleValueEvent cancelled",
                                databaseError.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Nothing is shown once the user has left this screen.
                        if (!isAdded()) {
                            return;
                        }
                        // The list is cleared when the read returns, so a read that returns after
                        // another selection's does not add to that selection's shifts.
                        shifts.clear();

                        // Positions outside 0 to 2 leave shifts empty and the totals unchanged.
                        switch (position) {
                            //Show a month picker to choose the month to show the statistics of
                            case 0:
                                // The snapshot is handed on, so the month picked later is filtered
                                // from this same read without another query.
                                showMonthPicker(dataSnapshot);
                                break;
                            //Show the statistics of the previous month
                            case 1:
                                loadPreviousMonth(dataSnapshot);
                                break;
                            //Show the statistics of the current month
                            case 2:
                                loadCurrentMonth(dataSnapshot);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the current month.
                monthSpinner.setSelection(2);
            }
        });

        // Current month is the default choice, so opening the screen shows it.
        monthSpinner.setSelection(2);
        toolbar.addView(monthSpinner);
    }

    /**
     * Shows a month year picker to pick a custom month year to show the statistics of
     */
    private void showMonthPicker(final DataSnapshot dataSnapshot) {
        MonthYearPickerDialog monthYearPickerDialog = new MonthYearPickerDialog();
        monthYearPickerDialog.setListener(new MonthYearPickerDialog.MonthYearPickerListener() {
            @Override
            public void onMonthYearSelected(int year, int month) {
                DateTime dateTime = DateUtil.now();
                // Year and month both come from minusMonths(1), so in January the previous month
                // is December of the year before.
                int oneMonthAgoYear = dateTime.minusMonths(1).getYear();
                int yearNow = dateTime.getYear();
                int oneMonthAgoMonth = dateTime.minusMonths(1).getMonthOfYear();
                int monthNow = dateTime.getMonthOfYear();
                if (year == oneMonthAgoYear && month == oneMonthAgoMonth) {
                    // Previous and current months go back through the spinner so its label names
                    // them; its listener then reads and shows the data.
                    monthSpinner.setSelection(1);
                } else if (year == yearNow && month == monthNow) {
                    monthSpinner.setSelection(2);
                } else {
                    // Any other month is shown directly while the spinner stays on the picker
                    // entry.
                    displayMonth(dataSnapshot, year, month);
                }
            }

            @Override
            public void onCancelled() {
                monthSpinner.setSelection(2);
            }
        });
        monthYearPickerDialog.show(getActivity().getFragmentManager(), "month_year_picker");
    }

    /**
     * Iterates through the DataSnapshot to find all Shift objects of a specific month and year
     */
    private void displayMonth(DataSnapshot dataSnapshot, int year, int month) {
        // month is 1-based, so month 3 selects index 2 of R.array.months.
        monthLabel
                .setText(String.format(Locale.getDefault(), "%1$s %2$d",
                        getActivity().getResources().getStringArray(R.array.months)[month - 1],
                        year));
        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
        for (DataSnapshot child : children) {
            Shift shift = child.getValue(Shift.class);
            // Only getBeginDateYear and getBeginDateMonth decide whether a shift belongs to the
            // month.
            if (shift.getBeginDateYear() == year && shift.getBeginDateMonth() == month) {
                shifts.add(shift);
            }
        }
        // Runs even when no shift matched, so an empty month still rewrites every field.
        updateTotals();
    }

    /**
     * Iterates through all entries in shifts and calculates the totals displayed in the fields
     */
    private void updateTotals() {
        // Starting at 0.0 and replacing it on the first shift gives the plain sum, so 12.5 then
        // 7.5 yields 20.0.
        Double moneyEarnedTotal = 0.0;
        // Stays null when no shift matched, which selects the fixed R.string._00_00_time text
        // below.
        Duration hoursWorkedTotal = null;
        Double hoursTotal = 0.0;
        Double tipsEarnedTotal = 0.0;
        for (Shift shift : shifts) {
            if (moneyEarnedTotal == 0.0) {
                moneyEarnedTotal = shift.getMoneyEarned();
            } else {
                moneyEarnedTotal += shift.getMoneyEarned();
            }
            if (hoursWorkedTotal == null) {
                hoursWorkedTotal = shift.getDuration();
            } else {
                hoursWorkedTotal = hoursWorkedTotal.plus(shift.getDuration());
            }
            if (hoursTotal == 0.0) {
                // Sums the hours worked, the divisor for tips per hour.
                hoursTotal = shift.getHoursWorked();
            } else {
                hoursTotal += shift.getHoursWorked();
            }
            if (tipsEarnedTotal == 0.0) {
                tipsEarnedTotal = shift.getTips();
            } else {
                tipsEarnedTotal += shift.getTips();
            }
        }
        Double tipsPerHour = 0.0;
        // Zero tips or zero hours gives 0.0 instead of dividing; 15.0 tips over 6.0 hours gives
        // 2.5 per hour.
        if (tipsEarnedTotal > 0 && hoursTotal > 0) {
            tipsPerHour = tipsEarnedTotal / hoursTotal;
        }
        // Prints hours and minutes as colon-separated fields of at least two digits;
        // Duration.toPeriod fills only hours and smaller fields, so 27 hours 30 minutes prints
        // "27:30" and 5 hours 5 minutes "05:05", with seconds dropped.
        PeriodFormatter pf = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2)
                .appendHours().appendSeparator(":").appendMinutes().toFormatter();
        // Money values carry the device currency symbol through CurrencyFormat.
        moneyEarnedText.setText(CurrencyFormat.formatCurrency(moneyEarnedTotal));
        if (hoursWorkedTotal != null) {
            hoursWorkedText.setText(pf.print(hoursWorkedTotal.toPeriod()));
        } else {
            hoursWorkedText.setText(R.string._00_00_time);
        }
        tipsEarnedText.setText(CurrencyFormat.formatCurrency(tipsEarnedTotal));
        tipsPerHourText.setText(CurrencyFormat.formatCurrency(tipsPerHour));
    }

    private void loadPreviousMonth(DataSnapshot dataSnapshot) {
        // Uses the same previous-month rule the picker uses to route a choice to position 1.
        displayMonth(dataSnapshot, DateUtil.now().minusMonths(1).getYear(),
                DateUtil.now().minusMonths(1).getMonthOfYear());
    }

    private void loadCurrentMonth(DataSnapshot dataSnapshot) {
        displayMonth(dataSnapshot, DateUtil.now().getYear(),
                DateUtil.now().getMonthOfYear());
    }
}
