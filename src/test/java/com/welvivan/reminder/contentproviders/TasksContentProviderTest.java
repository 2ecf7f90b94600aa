/*
 * Exercises the tasks content provider through a ContentResolver under Robolectric, with
 * AppTestSupport helpers supplying the context and inserting and counting rows. One test checks
 * that an id-suffixed URI reads, updates and deletes a single row, that the table URI honours a
 * selection, and that an unmatched path throws IllegalArgumentException. Another hand-builds a
 * version 1 database file and checks that a scribble column can then be queried. The last checks
 * that an update on an item URI reaches an observer of the table URI.
 */
package com.welvivan.reminder.contentproviders;

import static com.galtadex.reminder.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksContentProviderTest {

	private final ContentResolver resolver = context().getContentResolver();

	@Test
	public void itemUrisReachOneRowAndUnknownUrisAreRefused() {
		int first = insertTask(3, "First", 1000, 100, null);
		int second = insertTask(4, "Second", 2000, 100, null);
		Uri secondUri = ContentUris.withAppendedId(TasksContract.CONTENT_URI, second);

		// Two rows exist, so a count of one shows the id in the URI restricts the query.
		Cursor cursor = resolver.query(secondUri, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("Name", "Renamed");
		assertEquals(1, resolver.update(secondUri, values, null, null));
		// These checks rely on the rows coming back in insertion order: the first row is untouched
		// and only the second is renamed.
		cursor = resolver.query(TasksContract.CONTENT_URI, new String[] { "Name" }, null, null, null);
		cursor.moveToFirst();
		assertEquals("First", cursor.getString(0));
		cursor.moveToNext();
		assertEquals("Renamed", cursor.getString(0));
		cursor.close();

		assertEquals(1, resolver.delete(secondUri, null, null));
		// One row left proves the item-URI delete removed only the second row.
		assertEquals(1, taskCount());
		assertEquals(1, resolver.delete(TasksContract.CONTENT_URI, "_id = ?", new String[] { String.valueOf(first) }));

		// The path Other matches no provider route, so both calls below must throw.
		Uri unknown = Uri.parse("content://com.welvivan.ireminder.tasksprovider/Other");
		try {
			resolver.query(unknown, null, null, null, null);
			fail("query");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.insert(unknown, values);
			fail("insert");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aVersionOneDatabaseGetsTheScribbleColumn() {
		// The file is created before the provider first opens it, so the provider finds the older
		// schema without the scribble column.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath("tasks.db"), null);
		old.execSQL("create table Tasks(_id integer primary key autoincrement, Label text not null, "
				+ "Cat integer not null, Name text not null, Date integer not null, Status integer not null, "
				+ "Email text, Phone text, Note text)");
		old.execSQL("insert into Tasks(Label, Cat, Name, Date, Status) values ('Work', 4, 'Kept', 5, 100)");
		old.setVersion(1);
		old.close();

		// Naming scribble in the projection makes this query fail unless the column was added; the
		// row inserted above must also survive.
		Cursor cursor = resolver.query(TasksContract.CONTENT_URI, new String[] { "Name", "scribble" }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Kept", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void anUpdateNotifiesTheObserversOfTasks() {
		int id = insertTask(3, "Watched", 1000, 100, null);
		// A one-element array lets the anonymous observer set a flag that the test reads
		// afterwards.
		final boolean[] changed = { false };
		// Passing true also matches descendant URIs, so a change reported on the item URI reaches
		// this table-level observer.
		resolver.registerContentObserver(TasksContract.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changed[0] = true;
			}
		});
		ContentValues values = new ContentValues();
		values.put("Status", 200);
		resolver.update(ContentUris.withAppendedId(TasksContract.CONTENT_URI, id), values, null, null);
		assertTrue(changed[0]);
	}
}
