/*
 * Exposes one SQLite table of tasks through the Android content-provider interface. Every method
 * first maps the URI with the shared static matcher, either to the whole table or to one row named
 * by a numeric last path segment. For a row URI, the row id goes into the WHERE clause ahead of
 * any selection the caller gives. The helper built in onCreate must exist before any other call.
 * Writes notify the content resolver, and query registers its cursors for the queried URI so they
 * can refresh.
 */
package com.welvivan.reminder.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class TasksContentProvider extends ContentProvider {

	/**
	 * Opens tasks.db at schema version 2 and hands table creation and upgrades to TasksContract; a
	 * version-1 database therefore goes through onUpgrade.
	 */
	private static class TasksDatabaseHelper extends SQLiteOpenHelper {
		public TasksDatabaseHelper(Context context) {
			super(context, "tasks.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// create a table
			TasksContract.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// upgrade the table
			TasksContract.upgradeTable(db, oldVersion, newVersion);
		}
	}

	private static final int TASKS = 1;

	private static final int TASKS_ID = 2;

	/**
	 * Maps .../Tasks to TASKS and .../Tasks/<digits> to TASKS_ID; any other URI gives NO_MATCH,
	 * which every method below rejects with IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(
				"com.welvivan.ireminder.tasksprovider",
				"Tasks", TASKS);
		uriMatcher.addURI(
				"com.welvivan.ireminder.tasksprovider",
				"Tasks/#", TASKS_ID);
	}
	private TasksDatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String id = null;
		String table = null;
		switch (uriMatcher.match(uri)) {
		case TASKS:
			table = "Tasks";
			break;
		case TASKS_ID:
			table = "Tasks";
			id = "_id";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int rowsDeleted = 0;

		String where = selection;

		// Example: .../Tasks/7 with selection "Status=1" gives "_id=7 AND (Status=1)", and with an
		// empty selection just "_id=7"; get(1) is the segment after "Tasks".
		if (id != null) {
			where = id + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
		}

		// With a table URI and a null selection, SQLite deletes every row; if SQLite throws, -1 is
		// returned and no change is notified.
		try {
			// execute the delete
			rowsDeleted = dbHelper.getWritableDatabase().delete(table, where,
					selectionArgs);

			// notify the content resolver of the change
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (SQLException ex) {
			// error
			rowsDeleted = -1;
		}
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		// A table URI gets the directory MIME type and a row URI gets the single-item type.
		switch (uriMatcher.match(uri)) {
		case TASKS:
			type = "vnd.android.cursor.dir/todos";
			break;
		case TASKS_ID:
			type = "vnd.android.cursor.item/todo";
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Both URI forms insert a new row into Tasks; only the row form passes "_id" as the
		// null-column hack, so an empty value set can still be inserted.
		String nullColumnHack = null;
		Uri baseUri = null;
		switch (uriMatcher.match(uri)) {
		case TASKS:
			baseUri = TasksContract.CONTENT_URI;
			break;
		case TASKS_ID:
			nullColumnHack = "_id";
			baseUri = TasksContract.CONTENT_URI;
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}

		try {
			// execute the insert and return the _id of the new row
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// A null value set is replaced with an empty one, so the insert call always gets a
			// non-null ContentValues.
			if (values == null) {
				values = new ContentValues();
			}

			long rowId = db.insert("Tasks", nullColumnHack, values);

			// insert returns -1 on failure; only a positive id is turned into a row URI, for
			// example id 12 gives .../Tasks/12.
			if (rowId > 0) {
				// Return a URI to the newly created row on success
				Uri uriInstance = ContentUris.withAppendedId(baseUri, rowId);

				// Notify the resolver that the data has changed for that URI
				getContext().getContentResolver().notifyChange(uriInstance,
						null);

				// return the URI
				return uriInstance;
			}
		} catch (SQLException e) {
			 e.printStackTrace();
		}

		// Reached after a non-positive row id or a caught SQLException, so callers get an
		// exception, never a null URI.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// create a TasksDatabaseHelper object
		dbHelper = new TasksDatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;

		// set the table
		String id = null;
		String table = null;
		// Table queries sort by Date unless the caller passes an order; a single-row query gets an
		// empty default order.
		String sortDefault = null;

		switch (uriMatcher.match(uri)) {
		case TASKS:
			table = "Tasks";
			sortDefault = "Date";
			break;
		case TASKS_ID:
			table = "Tasks";
			id = "_id";
			sortDefault = "";
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table);

		String orderBy;

		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = sortDefault;
		} else {
			orderBy = sortOrder;
		}

		String where = selection;

		if (id != null) {
			where = id + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
		}
		// If SQLite throws, the exception is swallowed and null is returned, so callers must
		// handle a null cursor.
		try {
			// query and get cursor
			cursor = builder.query(dbHelper.getReadableDatabase(),  
					projection, where, selectionArgs, null, null, orderBy);

			// Registering the cursor on this URI lets change notifications sent by insert, update
			// and delete reach its observers.
			if (cursor != null) {
				// watch the URI for changes
				cursor.setNotificationUri(getContext().getContentResolver(),
						uri);
			}

		} catch (SQLException ex) {
			 
		}
 
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Both URI forms update Tasks; the row form only narrows the WHERE clause to that id, as
		// in delete.
		String id = null;
		switch (uriMatcher.match(uri)) {
		case TASKS:
			break;
		case TASKS_ID:
			id = "_id";
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}

		int rowsChanged = 0;

		try {
			String where = selection;

			if (id != null) {
				where = id + "=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ")" : "");
			}

			// execute the update
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// Returns the number of rows changed; on SQLException, -1 is returned and no change is
			// notified.
			rowsChanged = db.update("Tasks", values, where, selectionArgs);

			// notify the content resolver of the change
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (SQLException ex) {
			// error, as delete reports it
			rowsChanged = -1;
		}

		return rowsChanged;
	}

}
