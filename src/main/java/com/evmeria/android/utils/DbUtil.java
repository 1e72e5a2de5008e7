/*
 * Small SQLite helpers for schema checks; each opens a cursor and closes it in a finally block
 * through closeCursor.
 */
package com.evmeria.android.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DbUtil {

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Looks the name up in sqlite_master as a bound parameter; any matching row means the table
	 * exists.
	 */
	public static boolean tableExists(SQLiteDatabase db, String tableName) {
		String sql = "SELECT * FROM sqlite_master WHERE type='table' AND name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { tableName });
		try {
			return cursor.getCount() != 0;
		} finally {
			closeCursor(cursor);
		}
	}

	public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
		// LIMIT 0 returns no rows but still fills in the column names that getColumnIndex
		// searches.
		String sql = "SELECT * FROM " + tableName + " LIMIT 0";
		Cursor cursor = db.rawQuery(sql, null);
		try {
			return cursor.getColumnIndex(columnName) != -1;
		} finally {
			closeCursor(cursor);
		}
	}

}
