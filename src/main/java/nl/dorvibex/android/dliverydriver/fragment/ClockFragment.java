package nl.dorvibex.android.dliverydriver.fragment;

import android.app.Fragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.dialog.DateTimePicker;
import nl.dorvibex.android.dliverydriver.dialog.MoneyInputDialog;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;
import nl.dorvibex.android.dliverydriver.format.DateUtil;
import nl.dorvibex.android.dliverydriver.format.NotificationSettings;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * A Fragment that displays a clock with start and stop buttons to track
 * work shifts. Using these buttons, the tracking can be started and stopped.
 * An optional notification is shown while the clock is running.
 * A callback is used to detect whether changes were successfully saved
 * and the tracking should be stopped.
 */
public class ClockFragment extends Fragment {
    interface ClockCallback {
        void onSaved();
        void onResumed();
    }

    boolean running = false;
    DateTime startTime;
    Handler handler = new Handler();

    TextView timeView;
    ImageButton startButton;
    ImageButton stopButton;

    /**
     * Redraws the elapsed time about once a second while running and reschedules itself; it stops
     * rescheduling once the clock is not running or has no start time.
     */
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            DateTime now = DateUtil.now();

            if(running && startTime != null) {
                // A start time at or after the current time cannot yield an elapsed period, so the
                // clock is reset rather than showing a negative time.
                if (now.isAfter(startTime)) {
                    PeriodFormatter formatter = new PeriodFormatterBuilder()
                            .printZeroAlways()
                            .minimumPrintedDigits(2)
                            .appendHours()
                            .appendSeparator(":")
                            .appendMinutes()
                            .appendSeparator(":")
                            .appendSeconds()
                            .toFormatter();
                    // Normalised to hours, minutes and seconds, so 90 minutes prints as 01:30:00
                    // and hours keep counting beyond 24 instead of rolling into days.
                    Period period = new Interval(startTime, now).toDuration()
                            .toPeriod(PeriodType.time())
                            .normalizedStandard(PeriodType.time());
                    timeView.setText(formatter.print(period));

                    handler.postDelayed(ticker, 1000);
                } else {
                    resetClock();
                }
            }
        }
    };

    /**
     * Updates the state the Start and Stop buttons. If the clock is running, the Start button
     * is disabled and the Stop button enabled. The reverse is true if the clock is not running.
     */
    private void updateButtons() {
        if(running) {
            startButton.setEnabled(false);
            stopButton.setEnabled(true);
        } else {
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
        }
    }

    /**
     * Starts the clock. This saves the start time to a file and raises an optional notification
     * while the clock is running.
     * @param start The DateTime to start the clock with
     */
    private void startClock(DateTime start) {
        startTime = start;
        running = true;
        // The ticker is posted before the file write, so the clock runs even if saving the start
        // time fails.
        handler.post(ticker);
        updateButtons();

        //Save the start time to an internal file
        //This way it can be restored when the view is created again while tracking time.
        try {
            // The start time is stored as a serialized DateTime, so onViewCreated can restore a
            // running clock after the view or process is recreated.
            FileOutputStream fops = getActivity().openFileOutput("clock.txt", Context.MODE_PRIVATE);
            ObjectOutputStream oops = new ObjectOutputStream(fops);
            oops.writeObject(startTime);
            oops.close();
            fops.close();

            if (NotificationSettings.isWorkingNotificationShown(getActivity())) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setAction("clock");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 3 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this
                // notification and refreshes its extras on each start.
                PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity())
                        .setContentTitle(getString(R.string.working))
                        .setContentText(getString(R.string.started_at, DateUtil.formatDate("-S", startTime)))
                        .setSmallIcon(R.drawable.ic_work_white_24dp)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setCategory(NotificationCompat.CATEGORY_STATUS)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification id 1 is shared with the cancel calls in onSaved and resetClock.
                notificationManager.notify(1, builder.build());
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for tips and saves the shift with the given end time and tips to Firebase.
     * @param endTime The DateTime to end the clock with
     * @param callback The callback to call on save
     */
    private void saveShift(final DateTime endTime, final ClockCallback callback) {
        final Shift shift = new Shift();
        shift.setBeginDate(DateUtil.formatWithPattern("yyyyMMdd", startTime));
        shift.setBeginTime(DateUtil.formatWithPattern("HHmm", startTime));
        shift.setEndDate(DateUtil.formatWithPattern("yyyyMMdd", endTime));
        shift.setEndTime(DateUtil.formatWithPattern("HHmm", endTime));
        // The wage preference is stored as a string; with no value saved, "0.0" is used, and a
        // value that cannot be parsed, such as a cleared one, gives 0 as well.
        try {
            shift.setHourlyWage(Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("hourly_wage", "0.0")));
        } catch (NumberFormatException e) {
            shift.setHourlyWage(0d);
        }
        shift.setPercentage(100.0);

        MoneyInputDialog tipsDialog = new MoneyInputDialog();
        tipsDialog.setHint(getString(R.string.tips));
        tipsDialog.setListener(new MoneyInputDialog.MoneyInputListener() {
            @Override
            public void onMoneyEntered(double money) {
                shift.setTips(money);
                // The shift is written only after the tips are entered; cancelling the dialog
                // discards it and leaves the clock running.
                DatabaseRefs.shiftReference(shift.getId()).setValue(shift);

                callback.onSaved();
            }

            @Override
            public void onCancelled() {
                callback.onResumed();
            }
        });
        tipsDialog.show(getActivity().getFragmentManager(), "money_input");
    }

    private void onStartClicked() {
        startClock(DateUtil.now());
    }

    /**
     * Stops the clock and requests a save operation. Once saved, this resets
     * the state and removes the notification.
     * @param endTime The DateTime to end the clock with
     */
    private void stopClock(final DateTime endTime) {
        // Ticking pauses while the tips dialog is open and resumes through onResumed if it is
        // cancelled.
        handler.removeCallbacks(ticker);
        saveShift(endTime, new ClockCallback() {
            @Override
            public void onSaved() {
                startTime = null;
                running = false;
                updateButtons();
                ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);

                File file = new File(getActivity().getFilesDir() + "/clock.txt");
                if(!file.delete()) {
                    Log.w("DliveryDriver", "onSaved: clock.txt was not deleted");
                }

                // The delay gives the user a moment before switching to the overview tab. It does
                // not switch once another tab has replaced this one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ((MainActivity) getActivity()).navigateTo(Tab.OVERVIEW, true, true);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onResumed() {
                handler.post(ticker);
            }
        });
    }

    private void onStopClicked() {
        stopClock(DateUtil.now());
    }

    /**
     * Resets the state of the clock.
     */
    private void resetClock() {
        startTime = null;
        running = false;
        handler.removeCallbacks(ticker);
        updateButtons();
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(1);
        // Deleting the file stops onViewCreated from restoring a clock that was reset.
        getActivity().deleteFile("clock.txt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(ticker);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first tick comes one second after start, and it only does something when a running
        // clock was restored.
        handler.postDelayed(ticker, 1000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeView = (TextView) view.findViewById(R.id.text_view_time);
        startButton = (ImageButton) view.findViewById(R.id.image_button_start);
        stopButton = (ImageButton) view.findViewById(R.id.image_button_stop);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopClicked();
            }
        });

        startButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new DateTimePicker(getActivity(), new DateTimePicker.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(DateTime dateTime) {
                        // A manual start time may not lie in the future, since the ticker would
                        // reset the clock at once.
                        if(!dateTime.isAfter(DateUtil.now())) {
                            startClock(dateTime);
                        } else {
                            Snackbar.make(startButton,
                                    "Begin date cannot be after end date",
                                    Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                }).showPicker();
                return true;
            }
        });

        stopButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new DateTimePicker(getActivity(), new DateTimePicker.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(DateTime dateTime) {
                        // The chosen end time must be strictly after the start time.
                        if(dateTime.isAfter(startTime)) {
                            stopClock(dateTime);
                        } else {
                            Snackbar.make(stopButton,
                                    "End date cannot be before begin date",
                                    Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                }).showPicker();
                return true;
            }
        });

        // Only reads the file when no clock is running in memory, so a fragment that survives
        // keeps its current state.
        if(!running || startTime == null) {
            File file = new File(getActivity().getFilesDir() + "/clock.txt");

            if (file.exists()) {
                try {
                    FileInputStream fis = getActivity().openFileInput("clock.txt");
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    // If reading fails, running stays false and the saved file is kept.
                    startTime = (DateTime) ois.readObject();
                    running = true;
                    ois.close();
                    fis.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        updateButtons();
    }
}
