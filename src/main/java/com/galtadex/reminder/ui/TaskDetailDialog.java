/*
 * Shows one task's details and offers delete, edit and a completion toggle. onCreateDialog first
 * reads only the Cat column. Category 10 selects the scribble layout, which has Cancel instead of
 * Edit, and leaves the floating button unwired. onActivityCreated then calls loadDetails, which
 * reads the full row to fill the views. It also sets completed and categoryId, which the click
 * handlers use later. Delete removes the row, refreshes alarms and the drawer, and reselects the
 * category. Edit opens CategoryDialog in edit mode. The floating button flips Status between 200
 * and 100 and broadcasts "REFRESH".
 */
package com.galtadex.reminder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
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

/**
 * Class that deals with showing details of the selected task
 *
 * @see android.support.v4.app.DialogFragment
 * @see android.content.DialogInterface.OnClickListener
 * @see android.view.View.OnClickListener
 */


public class TaskDetailDialog extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    private int taskId;
    private View detailView;
    /**
     * Set by loadDetails from the Cat column and used after a delete to reselect the drawer item;
     * it stays null if no row was read.
     */
    private Integer categoryId;
    /**
     * Day of month, full month name, then 24-hour hour and minute, in the device locale.
     */
    private final String dateFormat = "dd MMMM , HH:mm ";
    /**
     * True when the row's Status is 200. The floating button uses it to decide which Status to
     * write.
     */
    private boolean completed;
    private ButtonFloat editFab;
    /**
     * True only when the task's Cat is 10. It chooses the layout and buttons and limits which
     * views are styled.
     */
    private boolean isScribble;


    /**
     * The id arrives as text. Integer.valueOf throws NumberFormatException on a non-numeric value.
     */
    public TaskDetailDialog(String taskId) {
        this.taskId = Integer.valueOf(taskId);
        // A fragment that the system recreates gets its arguments back, not this constructor.
        Bundle arguments = new Bundle();
        arguments.putInt("taskId", this.taskId);
        setArguments(arguments);
    }

    public TaskDetailDialog() {
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            taskId = getArguments().getInt("taskId");
        }
        // Only the Cat column is needed here, to pick the layout before any view is built.
        Cursor cur = getActivity().getContentResolver().query(TasksContract.CONTENT_URI, new String[]{
                        "Cat"},
                "_id = ? ", new String[]{String.valueOf(taskId)}, null);
        if (cur != null) {
            if (cur.moveToNext()) {
                // If no row matches, isScribble stays false and the regular layout is used.
                isScribble = cur.getInt(cur.getColumnIndex("Cat")) == 10;
            }
            cur.close();
        }

        /**
         * Builds content view based on task category.
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!isScribble) {
            detailView = View.inflate(getActivity(), R.layout.fragment_detail_view, null);
        } else {
            detailView = View.inflate(getActivity(), R.layout.fragment_detail_view_scribble, null);
        }
        editFab = (ButtonFloat) detailView.findViewById(R.id.fab);
        // Only the regular layout gets a working floating button; for scribbles it is left without
        // a listener.
        if (!isScribble) {
            editFab.setOnClickListener(this);
        }
        builder.setView(detailView);
        // Scribble tasks get Cancel instead of Edit. onClick has no case for the neutral button,
        // so Cancel only closes the dialog.
        if (!isScribble) {
            builder.setPositiveButton(getActivity().getString(R.string.edit), this);
        } else {
            builder.setNeutralButton(getActivity().getString(R.string.cancel), this);
        }
        builder.setNegativeButton(getActivity().getString(R.string.delete), this);

        return builder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog, so detailView already exists when loadDetails fills it.
        loadDetails();
    }

    /**
     * Details loader method
     * builds content view according to task category.
     * In case of category == scribble - displays the stored scribble image.
     * In normal cases - displays detailed info about task.
     */
    private void loadDetails() {
        TextView title = (TextView) detailView.findViewById(R.id.details_tv_title);
        TextView type = (TextView) detailView.findViewById(R.id.details_tv_category);
        TextView date = (TextView) detailView.findViewById(R.id.details_tv_date);
        TextView leftText = (TextView) detailView.findViewById(R.id.details_tv_days_left_key);
        TextView descriptionKey = (TextView) detailView.findViewById(R.id.details_tv_description_key);
        TextView descriptionValue = (TextView) detailView.findViewById(R.id.details_tv_description_value);
        TextView daysLeft = (TextView) detailView.findViewById(R.id.details_tv_days_left_value);
        ImageView scribble = (ImageView) detailView.findViewById(R.id.iv_details_scribble);

        Cursor cursor = getActivity().getContentResolver().query(TasksContract.CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(taskId)}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Cat is stored as text and parsed with Integer.valueOf.
                categoryId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Cat")));
                if (!isScribble) {
                    type.setText(cursor.getString(cursor.getColumnIndex("Label")));
                } else {
                    scribble.setImageBitmap(decodeScribble(cursor.getBlob(cursor.getColumnIndex("scribble"))));
                }
                title.setText(cursor.getString(cursor.getColumnIndex("Name")));
                // Status 200 marks a completed task and any other value counts as pending. These
                // are the same codes the floating button writes.
                completed = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Status"))) == 200;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.valueOf(cursor.getString(cursor.getColumnIndex("Date"))));
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
                // Due time minus now in milliseconds. A negative value means the due time has
                // passed.
                long difference = Long.valueOf(cursor.getString(cursor.getColumnIndex("Date"))) - System.currentTimeMillis();

                /**
                 * Deals with task completion
                 */
                date.setText(sdf.format(calendar.getTime()));
                // Completion is checked first, so a finished task that is past its due time shows
                // "done", not "overdue".
                if (Integer.valueOf(cursor.getString(cursor.getColumnIndex("Status"))) == 200) {
                    daysLeft.setTextColor(getActivity().getResources().getColor(R.color.green));
                    leftText.setTextColor(getActivity().getResources().getColor(R.color.green));
                    daysLeft.setVisibility(View.GONE);
                    leftText.setText(R.string.done);
                    leftText.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (!isScribble) {
                        // The icon shows what the floating button will do: clear for a completed
                        // task, done for a pending one.
                        editFab.setDrawableIcon(getActivity().getResources().getDrawable(R.drawable.ic_content_clear));
                    }
                } else if (difference < 0) {
                    /**
                     * Deals with task overdue
                     */
                    if (!isScribble) {
                        daysLeft.setTextColor(getActivity().getResources().getColor(R.color.warn));
                        leftText.setTextColor(getActivity().getResources().getColor(R.color.warn));
                    }
                    daysLeft.setVisibility(View.GONE);
                    leftText.setText(R.string.overdue);
                    leftText.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (!isScribble) {
                        editFab.setDrawableIcon(getActivity().getResources().getDrawable(R.drawable.ic_action_done));
                    }
                } else {
                    /**
                     * Deals with ongoing task.
                     */
                    if (!isScribble) {
                        daysLeft.setTextColor(getActivity().getResources().getColor(R.color.primary_dark));
                        leftText.setTextColor(getActivity().getResources().getColor(R.color.black));
                    }
                    daysLeft.setVisibility(View.VISIBLE);
                    date.setText(sdf.format(calendar.getTime()));
                    // Reached only when difference is zero or more. updateDaysLeft sets the
                    // caption and returns the count shown.
                    daysLeft.setText(String.valueOf(updateDaysLeft(difference, leftText)));
                    if (!isScribble) {
                        editFab.setDrawableIcon(getActivity().getResources().getDrawable(R.drawable.ic_action_done));
                    }
                }

                if (!isScribble) {
                    String description = cursor.getString(cursor.getColumnIndex("Note"));
                    // A null or empty note hides both the description label and its value.
                    if (description != null) {
                        if (description.length() != 0) {
                            descriptionValue.setText(description);
                            descriptionKey.setVisibility(View.VISIBLE);
                        } else {
                            descriptionKey.setVisibility(View.GONE);
                            descriptionValue.setVisibility(View.GONE);
                        }
                    } else {
                        descriptionKey.setVisibility(View.GONE);
                        descriptionValue.setVisibility(View.GONE);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Updates days left to remind current task information.
     *
     * @param difference time until the task is due, in milliseconds
     * @param leftText label that gets the days or hours caption
     * @return remaining days, or remaining hours when less than a day is left
     */

    private long updateDaysLeft(long difference, TextView leftText) {
        // Integer division truncates. For example, 25 hours (90,000,000 ms) gives 1 day. 2 hours
        // (7,200,000 ms) gives 0 days and falls to the hours branch, which returns 2. Under an
        // hour, 0 hours is returned.
        long remainingDays = difference / (24 * 3600000);
        if (remainingDays != 0) {
            leftText.setText(R.string.days_left);
        } else {
            leftText.setText(R.string.hours_left_details);
            remainingDays = difference / 3600000;
        }
        return remainingDays;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the scribble dialog was given a neutral button, so it is colored only in that case.
        if (isScribble) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.accent));
        }
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.accent));
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.accent));
    }

    /**
     * Method that deals with different buttons
     * Manages - Edit, Delete and Cancel buttons
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_NEGATIVE:
                // After the row is deleted, the alarms are refreshed, and the drawer is refreshed
                // and set back to the task's category. Both casts require the host activity to be
                // MainActivity.
                getActivity().getContentResolver().delete(TasksContract.CONTENT_URI, "_id = ? ", new String[]{String.valueOf(taskId)});
                Toast.makeText(getActivity(), getActivity().getString(R.string.task_delete), Toast.LENGTH_LONG).show();
                ReminderManager.getInstance().refreshAlarms(getActivity());
                ((MainActivity) getActivity()).refreshNavDrawer();
                ((MainActivity) getActivity()).selectItem(categoryId);
                break;
            case Dialog.BUTTON_POSITIVE:
                // Editing starts again from the category step, with editMode true and the same
                // taskId.
                CategoryDialog categoryDialog = new CategoryDialog(true, taskId);
                categoryDialog.show(getFragmentManager(), CategoryDialog.class.getSimpleName());
                break;
        }
    }

    /**
     * Floating button - toggles the task between completed and pending.
     */
    @Override
    public void onClick(View view) {
        ContentValues values = new ContentValues();
        // Toggles between the two Status codes: 200 when the task was pending, 100 when it was
        // completed.
        if (!completed) {
            values.put("Status", 200);
        } else {
            values.put("Status", 100);
        }
        getActivity().getContentResolver().update(TasksContract.CONTENT_URI, values, "_id = ? ", new String[]{String.valueOf(taskId)});
        if (!completed) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.task_completed), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.task_pending), Toast.LENGTH_LONG).show();
        }
        ReminderManager.getInstance().refreshAlarms(getActivity());
        getDialog().dismiss();
        // After the dialog closes, a plain "REFRESH" broadcast is sent so that receivers listening
        // for that action can reload.
        getActivity().sendBroadcast(new Intent("REFRESH"));
    }


    /**
     * Scribble decoder method for {@link com.galtadex.reminder.ui.TaskDetailDialog#detailView}
     * @param imageData - holds serialised image data.
     * @return {@link android.graphics.Bitmap} - scribble image
     */
    private Bitmap decodeScribble(byte[] imageData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The inMutable option exists only from Honeycomb (API 11) on, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = false;
        }
        // decodeByteArray returns null for bytes it cannot decode, and the image view is then left
        // empty.
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
    }

}
