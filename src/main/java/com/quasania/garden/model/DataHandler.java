/*
 * Stores downloaded bitmaps in one SQLite table and serves them through a content provider. The
 * static UriMatcher maps the table path to one code and the table path plus a numeric id to
 * another. Query, insert, update and delete act on the table only for the whole-table code and
 * return null or 0 for any other URI. onCreate builds the inner open helper, which uses the
 * provider's context, and opens the database that every operation then shares.
 */
package com.quasania.garden.model;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DataHandler extends ContentProvider {
	/**
	 * The shared handle for all operations, opened in onCreate and fetched again at the start of
	 * each query.
	 */
	private SQLiteDatabase db;
	private DataBaseHandler dbHandler;
	private static final String AUTHORITY = "com.quasania.garden";

	/**
	 * This URI has no path, so it matches no registered pattern; callers reach the table through
	 * SaveDownloadBitmaps.CONTENT_URI.
	 */
	public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	private static UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(90);// code returned for URIs that match nothing
		uriMatcher.addURI(AUTHORITY, SaveDownloadBitmaps.TABLE, SaveDownloadBitmaps.TABLE_MATCH);
		// "/#" matches the table path followed by one numeric segment, such as
		// .../SaveDownloadBitmaps/7.
		uriMatcher.addURI(AUTHORITY, SaveDownloadBitmaps.TABLE + "/#", SaveDownloadBitmaps.TABLE_ID_MATCH);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int returnId = 0;
		switch (uriMatcher.match(uri)) {
		case SaveDownloadBitmaps.TABLE_MATCH:
			// A null selection deletes every row; the count of deleted rows is returned.
			returnId = db.delete(SaveDownloadBitmaps.TABLE, selection, selectionArgs);
			break;
		case SaveDownloadBitmaps.TABLE_ID_MATCH:
			break;
		}

		return returnId;

	}

	@Override
	public String getType(Uri uri) {
		String url = null;
		switch (uriMatcher.match(uri)) {
		case SaveDownloadBitmaps.TABLE_MATCH:
			// Yields "vnd.android.cursor.dir/vnd.SaveDownloadBitmaps".
			url = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + SaveDownloadBitmaps.TABLE;
			break;
		case SaveDownloadBitmaps.TABLE_ID_MATCH:
			break;
		}

		return url;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri returnUri = null;
		long id = 0;
		switch (uriMatcher.match(uri)) {
		case SaveDownloadBitmaps.TABLE_MATCH:
			// db.insert gives the new row id, or -1 if the row is not inserted; the id is appended
			// to the request URI, so row 12 gives .../SaveDownloadBitmaps/12.
			id = db.insert(SaveDownloadBitmaps.TABLE, null, values);
			returnUri = Uri.withAppendedPath(uri, String.valueOf(id));
			break;
		case SaveDownloadBitmaps.TABLE_ID_MATCH:

			break;
		}
		return returnUri;
	}

	@Override
	public boolean onCreate() {
		this.dbHandler = new DataBaseHandler();
		db = dbHandler.getWritableDatabase();
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		db = dbHandler.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case SaveDownloadBitmaps.TABLE_MATCH:
			// No grouping or having is applied, and the caller owns and must close the returned
			// cursor.
			c = db.query(SaveDownloadBitmaps.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case SaveDownloadBitmaps.TABLE_ID_MATCH:

			break;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int returnId = 0;

		switch (uriMatcher.match(uri)) {
		case SaveDownloadBitmaps.TABLE_MATCH:
			// Returns the number of rows changed by the selection.
			returnId = db.update(SaveDownloadBitmaps.TABLE, values, selection, selectionArgs);

			break;
		case SaveDownloadBitmaps.TABLE_ID_MATCH:

			break;
		}

		return returnId;
	}

	/**
	 * An inner class, so its constructor can reach the provider's getContext(); it opens the
	 * database file "SurveyXMLStoreDATA" at version 1.
	 */
	public class DataBaseHandler extends SQLiteOpenHelper {

		public DataBaseHandler() {
			super(getContext(), "SurveyXMLStoreDATA", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			if (db != null) {
				getContext().getResources();

				try {

					// The column names match the constants in SaveDownloadBitmaps, and _id
					// increases with each insert.
					db.execSQL("create table SaveDownloadBitmaps (_id INTEGER PRIMARY KEY AUTOINCREMENT, bitmap blob , project_id varchar , hash_code varchar);");

				} catch (Exception e) {
					// A failed create is only printed, and the helper carries on.
					System.out.println("Exception e " + e.toString());
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	/**
	 * Column names and the table URI for callers; the match codes and table name stay private for
	 * the provider's own use.
	 */
	public static class SaveDownloadBitmaps {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + SaveDownloadBitmaps.TABLE);

		private static final int TABLE_MATCH = 5;
		private static final int TABLE_ID_MATCH = 11;
		private static final String TABLE = "SaveDownloadBitmaps";
		public static final String PROJECT_ID = "project_id";
		public static final String BITMAP = "bitmap";
		public static final String HASHCODE = "hash_code";
		public static final String _ID = "_id";
	}

}
