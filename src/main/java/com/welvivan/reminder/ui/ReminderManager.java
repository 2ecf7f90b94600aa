package com.welvivan.reminder.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.galtadex.reminder.service.AlarmService;
import com.welvivan.reminder.contentproviders.TasksContract;

/**
 * Holds the task that the add and edit dialogs build step by step, saves it, and keeps the alarm
 * set for the next pending task.
 */
public class ReminderManager {

	/** The task id that RepeatDialog gets for a task that is not saved yet. */
	public static final int newTaskId = -1;

	private static ReminderManager instance;

	private String categoryName;
	private int category;
	private String title;
	private String description;
	private long date;
	private int status;
	private int repeat;
	private byte[] scribble;

	public static synchronized ReminderManager getInstance() {
		if (instance == null)
			instance = new ReminderManager();
		return instance;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setScribble(byte[] scribble) {
		this.scribble = scribble;
	}

	/**
	 * A pending task due at the given time.
	 */
	public void setAlarm(long time) {
		date = time;
		status = 100;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/**
	 * Saves the built task, as a new row when taskId is newTaskId, else over that row, and keeps
	 * its repeat position (the list position within repeat_items) under its id. The next task then
	 * starts empty.
	 */
	public void updateRepeat(Context context, int taskId, int repeatPosition) {
		ContentValues values = new ContentValues();
		values.put("Label", categoryName);
		values.put("Cat", category);
		values.put("Name", title);
		values.put("Note", description);
		values.put("Date", date);
		values.put("Status", status);
		values.put("scribble", scribble);

		if (taskId == newTaskId)
			taskId = (int) ContentUris.parseId(context.getContentResolver().insert(TasksContract.CONTENT_URI, values));
		else
			context.getContentResolver().update(ContentUris.withAppendedId(TasksContract.CONTENT_URI, taskId), values,
					null, null);

		context.getSharedPreferences("repeat", Context.MODE_PRIVATE).edit()
				.putInt(String.valueOf(taskId), repeatPosition).apply();

		instance = new ReminderManager();
		refreshAlarms(context);
	}

	public void updateTask(int taskId, ContentValues values, Context context) {
		context.getContentResolver().update(ContentUris.withAppendedId(TasksContract.CONTENT_URI, taskId), values, null,
				null);
		refreshAlarms(context);
	}

	/**
	 * Sets the alarm for the earliest pending task.
	 */
	public void refreshAlarms(Context context) {
		Intent service = new Intent(context, AlarmService.class);
		service.setAction("create");
		context.startService(service);
	}
}
