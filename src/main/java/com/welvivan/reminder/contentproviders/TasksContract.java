/*
 * Holds the provider's content URI, the SQL that creates the Tasks table, and the upgrade step
 * that adds the scribble column.
 */
package com.welvivan.reminder.contentproviders;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TasksContract {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.welvivan.ireminder.tasksprovider/Tasks");

	public static void createTable(SQLiteDatabase db) {

		// creating a table called Tasks
		// the primary key is _id
		String sql = "create table Tasks(_id integer primary key autoincrement, "
				+ "Label text not null, Cat integer not null, Name text not null, "
				+ "Date integer not null,"
				+ "Status integer not null,Email text , "
				+ "Phone text , Note text,  scribble blob  "
				+ ");";

		// executes the sql statement
		db.execSQL(sql);

	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Runs the same way whatever oldVersion and newVersion are; createTable already includes
		// scribble for new databases.
		String sql = " ALTER TABLE Tasks ADD COLUMN scribble blob default '' ;";
		db.execSQL(sql);

	}
}
