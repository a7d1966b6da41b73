/*
 * Lets the user pick a month and a year with two number pickers and reports them, or a
 * cancellation, to a MonthYearPickerListener. The pickers' ranges and labels are set in onStart,
 * and Select reads their current values. Cancel cancels the dialog, so onCancel informs the
 * listener.
 */
package nl.dorvibex.android.dliverydriver.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import nl.dorvibex.android.dliverydriver.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MonthYearPickerDialog extends DialogFragment {

    public interface MonthYearPickerListener {
        void onMonthYearSelected(int year, int month);

        void onCancelled();
    }

    /**
     * Must be set before the dialog is confirmed or cancelled, since both paths call it without
     * checking for null.
     */
    MonthYearPickerListener listener;

    public void setListener(MonthYearPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.listener.onCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
            .setView(R.layout.dialog_month_year_picker)
            .setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NumberPicker monthNumberPicker = (NumberPicker)getDialog().findViewById(R.id.month_number_picker);
                    NumberPicker yearNumberPicker = (NumberPicker)getDialog().findViewById(R.id.year_number_picker);
                    // Months come out from 1 to 12, unlike the zero-based months of
                    // DatePickerDialog, and the year lies between 2000 and the current year.
                    listener.onMonthYearSelected(yearNumberPicker.getValue(), monthNumberPicker.getValue());
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MonthYearPickerDialog.this.getDialog().cancel();
                }
            })
            .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        NumberPicker monthPicker = (NumberPicker) getDialog().findViewById(R.id.month_number_picker);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The months array needs at least 12 labels, one per value from 1 to 12, and the month
        // starts on 1 because no value is set.
        monthPicker.setDisplayedValues(getActivity().getResources().getStringArray(R.array.months));

        NumberPicker yearPicker = (NumberPicker) getDialog().findViewById(R.id.year_number_picker);
        yearPicker.setMinValue(2000);
        // The range ends at the current year in the device's default zone, which is also the
        // starting choice.
        yearPicker.setMaxValue(DateTime.now(DateTimeZone.getDefault()).getYear());
        yearPicker.setValue(DateTime.now(DateTimeZone.getDefault()).getYear());

    }
}
