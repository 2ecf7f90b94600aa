/*
 * Shows the alarm for one tasks-provider row, found by _id, and lets the user snooze or complete
 * it. onCreateDialog reads the row's Cat first: 10 picks the scribble layout with a stored image,
 * and anything else picks the detail layout with a floating button. bindDetails then fills that
 * layout and relies on isScribble already being set. Snooze moves the row's Date ten minutes ahead
 * through ReminderManager, and every dismissal finishes the host activity.
 */
package com.galtadex.reminder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtadex.reminder.R;
import com.galtadex.reminder.fab.ButtonFloat;
import com.welvivan.reminder.contentproviders.TasksContract;
import com.welvivan.reminder.ui.ReminderManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AlarmDialog extends DialogFragment implements
		DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * True when the row's Cat is 10; it stays false if no row matches, which selects the detail
	 * layout.
	 */
	private boolean isScribble;
	private View dialogView;
	private ButtonFloat fab;
	/**
	 * Day of month and full month name, with a trailing space, formatted in the default locale.
	 */
	private final String dateFormat = "dd MMMM ";
	private int alarmId;

	public AlarmDialog(String id) {

		// Throws NumberFormatException when the text is not a decimal integer.
		alarmId = Integer.valueOf(id);
		// A fragment that the system recreates gets its arguments back, not this constructor.
		Bundle arguments = new Bundle();
		arguments.putInt("alarmId", alarmId);
		setArguments(arguments);
	}

	public AlarmDialog() {

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Restores the id after the system recreates the fragment through the no-argument
		// constructor.
		if (getArguments() != null)
			alarmId = getArguments().getInt("alarmId");
	

		Cursor cursor = getActivity().getContentResolver().query(TasksContract.CONTENT_URI, new String[] { "Cat" }, "_id = ? ", new String[] { String.valueOf(alarmId) }, null);

		if (cursor != null) {

			// Only the first matching row is read; with no row isScribble keeps its current value.
			if (cursor.moveToNext())
				isScribble = cursor.getInt(cursor.getColumnIndex("Cat")) == 10;

			cursor.close();
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		if (!isScribble)
			dialogView = View.inflate(getActivity(),
					R.layout.fragment_alarm, null);
		else
			dialogView = View.inflate(getActivity(),
					R.layout.fragment_alarm_scribble, null);

		bindDetails();

		// The floating button exists only in the detail layout, so it is wired only there; tapping
		// it completes the task in onClick(View).
		if (!isScribble) {
			fab = (ButtonFloat) dialogView
					.findViewById(R.id.fab);
			fab.setOnClickListener(this);
		}

		alertDialogBuilder.setView(dialogView);

		alertDialogBuilder.setPositiveButton(
				getActivity().getString(R.string.snooze), this);

		// No listener: cancel just dismisses, which through onDismiss also closes the host
		// activity.
		alertDialogBuilder.setNegativeButton(
				getActivity().getString(R.string.cancel), null);

		return alertDialogBuilder.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// The fragment may already be detached when the dialog goes away, so finishing is skipped
		// then.
		if (getActivity() != null)
			getActivity().finish();
	}

	private void bindDetails() {

		TextView categoryView = (TextView) dialogView.findViewById(R.id.details_tv_category);

		TextView titleView = (TextView) dialogView.findViewById(R.id.details_tv_title);

		TextView dateView = (TextView) dialogView.findViewById(R.id.details_tv_date);

		TextView descriptionTextKey = (TextView) dialogView.findViewById(R.id.details_tv_description_key);

		TextView descriptionTextValue = (TextView) dialogView.findViewById(R.id.details_tv_description_value);

		ImageView scribbleView = (ImageView) dialogView.findViewById(R.id.iv_alarm_scribble);

		Cursor cursor = getActivity().getContentResolver().query(TasksContract.CONTENT_URI, null, "_id = ?", new String[] { String.valueOf(alarmId) }, null);

		if (cursor != null) {

			if (cursor.moveToNext()) {

				if (isScribble) {
					showScribble(
							scribbleView,
							cursor.getBlob(cursor
									.getColumnIndex("scribble")));

				} else {

					categoryView.setText(cursor.getString(cursor
							.getColumnIndex("Label")));

					titleView
							.setText(cursor.getString(cursor
									.getColumnIndex("Name")));

					Calendar calendar = Calendar.getInstance();
					// Date is stored as text holding epoch milliseconds, so "600000" means ten
					// minutes after the epoch; it is parsed back to a long before formatting.
					calendar.setTimeInMillis(Long.valueOf(cursor
							.getString(cursor
									.getColumnIndex("Date"))));

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							this.dateFormat, Locale.getDefault());
					dateView.setText(dateFormat.format(calendar.getTime()));

					String description = cursor.getString(cursor.getColumnIndex("Note"));

					// A null or empty note hides both the label and the value view, so no empty
					// description row appears.
					if (description != null) {
						if (description.length() > 0) {
							descriptionTextValue.setText(description);
						} else {
							descriptionTextKey.setVisibility(View.GONE);

							descriptionTextValue.setVisibility(View.GONE);
						}
					} else {

						descriptionTextKey.setVisibility(View.GONE);

						descriptionTextValue.setVisibility(View.GONE);

					}

				}
			}

			cursor.close();
		}

	}

	/**
	 * Decodes the stored image bytes into the scribble view. The blob must be non-null because its
	 * length is read, and bytes that do not decode give a null bitmap, which leaves the view
	 * empty.
	 */
	private void showScribble(ImageView scribbleView, byte[] scribble) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// inMutable exists only from Honeycomb on, so it is set only there; false asks for an
		// immutable bitmap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			options.inMutable = false;

		scribbleView.setImageBitmap(BitmapFactory.decodeByteArray(scribble, 0,
				scribble.length, options));

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			ContentValues contentValues = new ContentValues();

			// The new Date is now plus the snooze delay: at a current time of 1,000,000 ms it
			// becomes "1600000", kept as text like the column's other values.
			contentValues.put("Date",
					String.valueOf(System.currentTimeMillis() + snoozeDelayMs()));

			// The update needs a context, so nothing is written if the fragment is already
			// detached.
			if (getActivity() != null) {
				ReminderManager.getInstance().updateTask(alarmId,
						contentValues, getActivity());
				Toast toast = Toast.makeText(getActivity(),
						R.string.toast_snooze, Toast.LENGTH_LONG);
				toast.show();
			}

			break;

		}
	}

	/**
	 * 10 * 60 * 1000 = 600000 ms, which is 10 minutes.
	 */
	private long snoozeDelayMs() {

		return 10 * 60 * 1000;

	}

	/**
	 * Floating-button handler that writes Status 200 straight to the provider and confirms with a
	 * toast. It then has ReminderManager refresh alarms, closes the dialog and sends the "REFRESH"
	 * action broadcast.
	 */
	@Override
	public void onClick(View v) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("Status", 200);

		getActivity().getContentResolver().update(TasksContract.CONTENT_URI, contentValues, "_id = ? ", new String[]{String.valueOf(alarmId)});

		Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.task_completed), Toast.LENGTH_LONG);
		toast.show();
		ReminderManager.getInstance().refreshAlarms(getActivity());
		getDialog().dismiss();

		getActivity().sendBroadcast(new Intent("REFRESH"));
	}

	/**
	 * Button colors are set here because the builder has no per-button color setting, and by
	 * resume the dialog is shown, so getButton returns the button views.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((AlertDialog) getDialog()).getButton(
				AlertDialog.BUTTON_NEGATIVE).setTextColor(
				getResources().getColor(R.color.accent));

		((AlertDialog) getDialog()).getButton(
				AlertDialog.BUTTON_POSITIVE).setTextColor(
				getResources().getColor(R.color.accent));

	}
}
