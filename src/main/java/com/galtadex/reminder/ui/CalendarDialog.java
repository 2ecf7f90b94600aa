/*
 * Shows a month calendar for choosing a reminder's day, then a time picker for its hour and
 * minute, and schedules the reminder at the chosen moment. onCreate reads editMode and taskId back
 * from the arguments. onCreateDialog preselects the day. In edit mode that is the task's stored
 * date, and otherwise it is today. onResume rewires the Create button to open the time picker.
 * onTimeSet joins the selected day with the picked time and refuses a moment in the past. It hands
 * an accepted time to ReminderManager, opens RepeatDialog and closes this dialog. The timePicked
 * flag is shared between these steps and lets only one time be accepted.
 */
package com.galtadex.reminder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galtadex.reminder.R;
import com.galtadex.reminder.calender.CalendarDay;
import com.galtadex.reminder.calender.MaterialCalendarView;
import com.galtadex.reminder.calender.OnDateChangedListener;
import com.welvivan.reminder.contentproviders.TasksContract;
import com.welvivan.reminder.ui.ReminderManager;

import java.util.Calendar;

/**
 * Class that deals with custom calender view.
 *
 * @see android.support.v4.app.DialogFragment
 * @see android.app.TimePickerDialog.OnTimeSetListener
 * @see com.galtadex.reminder.calender.OnDateChangedListener
 */

public class CalendarDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener, OnDateChangedListener {
    /**
     * Inflated in onCreateDialog; it holds the calendar view that onTimeSet reads later.
     */
    private View dialogView;
    private MaterialCalendarView calendarView;
    private int taskId;
    private boolean editMode;
    private boolean timePicked = false;

    /**
     * The fields are set here for immediate use and also saved in the arguments, which onCreate
     * reads again.
     */
    public CalendarDialog(boolean editMode, int taskId) {
        this.editMode = editMode;
        this.taskId = taskId;
        // A fragment that the system recreates gets its arguments back, not this constructor.
        Bundle arguments = new Bundle();
        arguments.putBoolean("editMode", editMode);
        arguments.putInt("taskId", taskId);
        setArguments(arguments);
    }

    public CalendarDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with the empty constructor, editMode stays false and taskId stays
        // 0, so the dialog opens on today.
        if (getArguments() != null) {
            editMode = getArguments().getBoolean("editMode");
            taskId = getArguments().getInt("taskId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(getActivity(), R.layout.fragment_calender, null);
        Cursor cursor;

        /**
         * Initialising with current date.
         */
        final Calendar calendar = Calendar.getInstance();

        /**
         * Setting previously scheduled date and initially selected date in edit mode.
         */
        if (editMode) {
            // In edit mode the task row is looked up by _id. moveToLast takes the last match, and
            // with no match the calendar stays on the current time. The Date column holds epoch
            // milliseconds as text and is parsed with Long.valueOf.
            cursor = getActivity().getContentResolver().query(TasksContract.CONTENT_URI, null, "_id = ? ", new String[]{String.valueOf(taskId)}, null);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    calendar.setTimeInMillis(Long.valueOf(cursor.getString(cursor.getColumnIndex("Date"))));
                }
                cursor.close();
            }
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        /**
         *  Initializing calender view.
         */
        calendarView = (MaterialCalendarView) dialogView.findViewById(R.id.calendarView);
        // Calendar.MONTH is zero-based (January is 0) and is passed to CalendarDay unchanged.
        calendarView.setSelectedDate(new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
        // Changes need no handling here, because onTimeSet reads the selected day directly from
        // calendarView.
        calendarView.setOnDateChangedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Both buttons get null listeners here; the positive button gets its real handler in
        // onResume.
        builder.setView(dialogView)
                .setPositiveButton(getString(R.string.create), null)
                .setNegativeButton(getString(android.R.string.cancel), null);

        return builder.create();
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the animation is only
        // set when a dialog exists.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    @Override
    public void onResume() {
        // By this point the dialog is showing and its buttons exist. Replacing the positive
        // button's click listener with TimePickerOpener keeps the calendar dialog open while the
        // time picker runs. A refused time can then be tried again, and onTimeSet closes the
        // dialog itself.
        super.onResume();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.accent));
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.accent));
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new TimePickerOpener(getDialog()));
    }

    /**
     * Left empty on purpose; the selected date is read only when a time is set.
     */
    @Override
    public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
    }

    /**
     * Stores the time selected by the user and opens the repeat dialog.
     *
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The flag is set only once a time is accepted, so a refused past time leaves the dialog
        // open for another try, and a callback after acceptance is ignored.
        if (!timePicked) {
            // A callback that arrives after the fragment has left its activity is dropped.
            if (getActivity() != null) {
                // Only hour and minute are overwritten on the selected day; the remaining fields
                // are kept as toCalendar returns them.
                Calendar currentSelectedDate = calendarView.getSelectedDate().toCalendar();
                currentSelectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentSelectedDate.set(Calendar.MINUTE, minute);

                // Example: with today selected and the clock at 14:30, picking 14:00 gives a
                // moment before now. The toast is shown and timePicked stays false.
                if (currentSelectedDate.getTimeInMillis() < System.currentTimeMillis()) {
                    Toast.makeText(getActivity(), R.string.time_back_selected, Toast.LENGTH_LONG).show();
                } else {
                    timePicked = true;
                    // The alarm time is passed in epoch milliseconds.
                    ReminderManager.getInstance().setAlarm(currentSelectedDate.getTimeInMillis());

                    // In edit mode the repeat choice applies to this task; otherwise it applies to
                    // ReminderManager.newTaskId.
                    RepeatDialog repeatDialog = editMode ? new RepeatDialog(taskId) : new RepeatDialog(ReminderManager.newTaskId);
                    repeatDialog.show(getFragmentManager(), RepeatDialog.class.getSimpleName());
                    // The repeat dialog is shown first, then this dialog is closed.
                    getDialog().dismiss();
                }
            }
        }
    }

    /**
     * Class that deals with starting time picker dialog.
     *
     * @see android.view.View.OnClickListener
     */
    class TimePickerOpener implements View.OnClickListener {
        private final Dialog dialog;

        public TimePickerOpener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The picker starts at the current hour and minute in 12-hour mode (false is
            // is24HourView), and it reports back to the enclosing CalendarDialog.
            new TimePickerDialog(getActivity(), CalendarDialog.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        }
    }

}
