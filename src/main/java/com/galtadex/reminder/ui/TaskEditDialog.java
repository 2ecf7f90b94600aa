/*
 * First step of creating or editing a task: it collects a title and an optional note, prefilled
 * from the tasks provider in edit mode. It hands them to the ReminderManager singleton, which
 * gathers the task's values across the following dialogs. With an empty title the dialog stays
 * open. Otherwise, from Ice Cream Sandwich on, CalendarDialog opens, and on older versions a
 * DatePickerDialog leads into a TimePickerDialog through onDateSet and onTimeSet. A future time is
 * stored with status 100 and is followed by RepeatDialog, while a past time is rejected with a
 * toast.
 */
package com.galtadex.reminder.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galtadex.reminder.R;
import com.welvivan.reminder.contentproviders.TasksContract;
import com.welvivan.reminder.ui.ReminderManager;

import java.util.Calendar;

public class TaskEditDialog extends DialogFragment implements
		DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener, DialogInterface.OnClickListener {

	/**
	 * Row to prefill and pass on when editing, restored from the arguments in onCreate.
	 */
	private int taskId;
	private boolean isEdit;

	private EditText titleField;
	private EditText descriptionField;

	/**
	 * Set by PositiveClickListener, so it exists only after onResume has installed that listener;
	 * both date paths dismiss it.
	 */
	private Dialog dialog;

	/**
	 * Collects the picked date and time; its seconds and milliseconds keep their construction-time
	 * values, so built at 10:15:42.500 and set to 14:30 it yields 14:30:42.500.
	 */
	private Calendar selectedCalendar;
	/**
	 * Start values for the date and time pickers, fixed when the dialog is constructed.
	 */
	private Calendar dateCalendar;

	/**
	 * Used when the system recreates this dialog; both calendars start at that moment.
	 */
	public TaskEditDialog() {
		dateCalendar = Calendar.getInstance();
		selectedCalendar = Calendar.getInstance();
	}

	/**
	 * Both calendars start at the current moment.
	 */
	public TaskEditDialog(boolean isEdit, int taskId) {
		this.isEdit = isEdit;
		this.taskId = taskId;

		dateCalendar = Calendar.getInstance();
		selectedCalendar = Calendar.getInstance();

		// A fragment that the system recreates gets its arguments back, not this constructor.
		Bundle arguments = new Bundle();
		arguments.putBoolean("isEdit", isEdit);
		arguments.putInt("taskId", taskId);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments override the constructor values, which restores them after the system
		// recreates the fragment through the no-argument constructor.
		if (getArguments() != null) {
			isEdit = getArguments().getBoolean("isEdit");
			taskId = getArguments().getInt("taskId");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		View view = View.inflate(getActivity(),
				R.layout.fragment_add_task, null); // Find views
		titleField = (EditText) view.findViewById(R.id.et_task_title);
		descriptionField = (EditText) view
				.findViewById(R.id.et_task_description);

		// Set fields for edit
		if (isEdit) {
			Cursor cursor = getActivity().getContentResolver().query(
					TasksContract.CONTENT_URI, null,
					"_id = ? ",
					new String[] { String.valueOf(taskId) }, null);

			if (cursor != null) {
				// With no matching row both fields stay empty.
				if (cursor.moveToNext()) {
					titleField.setText(cursor.getString(cursor
							.getColumnIndex("Name")));

					descriptionField.setText(cursor.getString(cursor
							.getColumnIndex("Note")));
				}

				cursor.close();
			}
		}

		alertDialogBuilder
				.setView(view)
				.setTitle(getString(R.string.add_task_title))

				.setPositiveButton(getString(R.string.create), null)
				// null listener to be defined later in onResume()
				.setNegativeButton(getString(android.R.string.cancel), null);

		// create rather than show, because DialogFragment shows the dialog itself.
		return alertDialogBuilder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog is null when the fragment is not used as a dialog, so the animation is set
		// only when one exists.
		if (getDialog() != null) {
			getDialog().getWindow().setWindowAnimations(
					R.style.dialog_animation_fade);
		}
	}

	/**
	 * Runs on every resume, so a fresh PositiveClickListener is installed each time and reassigns
	 * the shared dialog field.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Override behavior of positive button
		// as not to close when it is clicked

		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE)
				.setTextColor(getResources().getColor(R.color.accent));

		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.setTextColor(getResources().getColor(R.color.accent));

		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new PositiveClickListener(getDialog()));

	}

	@Override
	public void onClick(DialogInterface d, int which) {

		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			// Dialog is handled by PositiveClickListener
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			break;
		}

	}

	// Custom OnClickListener to prevent default dialog dismiss behavior

	/********************************************************************************
	 * OnClick listener for the positive button of this dialog. Prevents the
	 * default dialog dismiss.
	 *******************************************************************************/
	class PositiveClickListener implements View.OnClickListener {

		// Keeps a reference to the dialog
		public PositiveClickListener(Dialog d) {
			dialog = d;
		}

		/********************************************************************************
		 * Validates the title, stores the entered values and opens the date
		 * selection.
		 *******************************************************************************/
		@Override
		public void onClick(View v) {

			// On failure validateTitle has already put an error on the field, and the dialog stays
			// open.
			if (validateTitle()) {

				ReminderManager.getInstance().setTitle(titleField.getText().toString());

				// An empty note makes no setDescription call.
				if (hasDescription()) {
					ReminderManager.getInstance().setDescription(descriptionField.getText().toString());
				}
				// From API 14 on, date and time are picked in CalendarDialog and this dialog
				// closes now; on older versions it stays open until onTimeSet accepts a time.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					DialogFragment dialogFragment = new CalendarDialog(
							isEdit, taskId);
					dialogFragment.show(getFragmentManager(),
							CalendarDialog.class.getSimpleName());
					dialog.dismiss();
				} else {

					DatePickerDialog datePickerDialog = new DatePickerDialog(
							getActivity(), TaskEditDialog.this,
							dateCalendar.get(Calendar.YEAR),
							dateCalendar.get(Calendar.MONTH),
							dateCalendar.get(Calendar.DAY_OF_MONTH));

					datePickerDialog.show();
				}

			}

		}
	}

	private boolean validateTitle() {

		// Only the length is checked, so a title made of spaces passes.
		if (titleField != null && titleField.getText().length() > 0)
			return true;
		else {
			showError(titleField, getString(R.string.enter_title_error));
			return false;
		}

	}

	private boolean hasDescription() {
		return descriptionField != null && descriptionField.getText().length() > 0;

	}

	private void showError(EditText field, String error) {

		field.setError(error);
	}

	/**
	 * Called by the DatePickerDialog with a zero-based month, as Calendar uses it. It then opens
	 * the time picker, seeded from dateCalendar, in 12-hour mode (the false argument).
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		selectedCalendar.set(Calendar.YEAR, year);
		selectedCalendar.set(Calendar.MONTH, month);
		selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

		new TimePickerDialog(getActivity(), TaskEditDialog.this,
				dateCalendar.get(Calendar.HOUR_OF_DAY),
				dateCalendar.get(Calendar.MINUTE), false).show();

	}

	@Override
	public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		selectedCalendar.set(Calendar.MINUTE, minute);

		// A time earlier than now, such as 13:59 today when it is 14:00, only shows a toast;
		// nothing is stored, and the user has to press the positive button again.
		if (selectedCalendar.getTimeInMillis() < System.currentTimeMillis()) {

			Toast toast = Toast.makeText(getActivity(),
					getActivity().getString(R.string.time_back_selected), Toast.LENGTH_LONG);

			toast.show();
		}

		else {

			ReminderManager.getInstance().setDate(selectedCalendar.getTimeInMillis());

			ReminderManager.getInstance().setStatus(100);

			// Editing keeps the existing id, and a new task uses ReminderManager.newTaskId.
			DialogFragment dialogFragment = isEdit ? new RepeatDialog(taskId)
					: new RepeatDialog(ReminderManager.newTaskId);

			dialogFragment.show(getFragmentManager(),
					RepeatDialog.class.getSimpleName());
			dialog.dismiss();
		}

	}

}
