/*
 * Keeps server replies offline in one SQLite table keyed by request URL. addUrlData stores or
 * replaces the reply for a URL, and getUrlData reads it back. getUrlData always returns an object,
 * with null data when the URL was never stored. Each method opens the database and closes it
 * before returning.
 */
package com.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offline store of synced server replies, one row per URL.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "offlineData";
	private static final String TABLE_URLS = "urls";
	private static final String KEY_ID = "id";
	private static final String KEY_URL = "url";
	private static final String KEY_DATA = "data";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE url column is what lets the insert below replace the old row for a URL
		// instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE_URLS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_URL + " TEXT UNIQUE, " + KEY_DATA + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored reply and starts the table empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_URLS);
		onCreate(db);
	}

	public void addUrlData(UrlWithJsonData urlData) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_URL, urlData.getUrl());
		values.put(KEY_DATA, urlData.getData());
		// On a duplicate URL, SQLite deletes the old row and inserts a new one, so the row also
		// gets a new id.
		db.insertWithOnConflict(TABLE_URLS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public UrlWithJsonData getUrlData(String url) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_URLS, new String[] { KEY_ID, KEY_URL, KEY_DATA }, KEY_URL + "=?",
				new String[] { url }, null, null, null);
		// Default for a URL with no row: the asked URL with null data.
		UrlWithJsonData result = new UrlWithJsonData(url, null);
		if (cursor.moveToFirst()) {
			// Column indexes follow the projection above: 0 id, 1 url, 2 data.
			result = new UrlWithJsonData(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
		}
		cursor.close();
		db.close();
		return result;
	}

	public int getUrlDataCount() {
		SQLiteDatabase db = getReadableDatabase();
		// Counts the rows without loading them.
		int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_URLS);
		db.close();
		return count;
	}

	public void deleteAllData() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_URLS, null, null);
		db.close();
	}
}
