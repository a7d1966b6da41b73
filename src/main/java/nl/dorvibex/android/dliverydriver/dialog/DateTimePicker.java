/*
 * Asks the user for a date and then a time through two framework dialogs, both starting at the
 * current moment from DateUtil, and hands the combined value to a DateTimeCallback. The time
 * dialog opens only from the date dialog's result, and the listener is called only from the time
 * dialog's result, so cancelling either dialog ends the flow without calling it.
 */
package nl.dorvibex.android.dliverydriver.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import nl.dorvibex.android.dliverydriver.format.DateUtil;

import org.joda.time.DateTime;

public class DateTimePicker {

    private Context context;
    private DateTimeCallback listener;

    public DateTimePicker(Context context, DateTimeCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private static void showDatePicker(Context context, final DateSetCallback callback) {

        DatePickerDialog.OnDateSetListener dateListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    callback.onDateSet(year, month, day);
                }
            };
        DateTime now = DateUtil.now();

        // DatePickerDialog counts months from 0 while Joda counts from 1, so March is passed as 2.
        new DatePickerDialog(context, dateListener, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth()).show();
    }

    private static void showTimePicker(Context context, final TimeSetCallback callback) {

        TimePickerDialog.OnTimeSetListener timeListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    callback.onTimeSet(hourOfDay, minute);
                }
            };
        DateTime now = DateUtil.now();

        // The last argument shows the clock in 24-hour form.
        new TimePickerDialog(context, timeListener, now.getHourOfDay(), now.getMinuteOfHour(), true).show();
    }

    /**
     * Shows a date picker followed by a time picker and passes the combined result to the listener.
     */
    public void showPicker() {

        showDatePicker(
            context,
            new DateSetCallback() {
                @Override
                public void onDateSet(final int year, final int month, final int day) {

                    showTimePicker(
                        context,
                        new TimeSetCallback() {
                            @Override
                            public void onTimeSet(int hourOfDay, int minute) {
                                // Shifts the dialog's zero-based month back, so a picked 2 becomes
                                // 3 for dateTimeOf; the date parts are final so this inner
                                // callback can capture them.
                                listener.onDateTimeSet(DateUtil.dateTimeOf(year, month + 1, day, hourOfDay, minute));
                            }
                        }
                    );

                }
            }
        );
    }

    /**
     * These internal callbacks drop the framework view arguments so showPicker can chain the two
     * dialogs.
     */
    interface DateSetCallback {
        void onDateSet(int year, int month, int day);
    }

    interface TimeSetCallback {
        void onTimeSet(int hour, int minute);
    }

    public interface DateTimeCallback {
        void onDateTimeSet(DateTime dateTime);
    }
}
