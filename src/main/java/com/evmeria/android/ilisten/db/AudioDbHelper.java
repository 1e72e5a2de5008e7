/*
 * Writes audio records into the "t_audios" table of "auido.db", sharing its schema code with
 * AudioDatabase. saveAudio checks by id whether a row exists, then updates or inserts one built
 * from the JsonMap fields. recordUsage marks a row as used, counts the use and stamps the time.
 * Each call opens the database, stores it in the field, and closes it before returning.
 */
package com.evmeria.android.ilisten.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeria.android.common.json.JsonMap;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AudioDbHelper extends SQLiteOpenHelper {

	/**
	 * Reassigned by each method call and closed before it returns.
	 */
	private SQLiteDatabase database;
	
	public AudioDbHelper(Context ctx){
		// Schema version 8; creation and upgrade are delegated to AudioDatabase.
		super(ctx, "auido.db", null, 8);
	}

	/**
	 * The same file as AudioDatabase, so both helpers create and upgrade one schema: whichever
	 * opens it first builds every table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		new AudioDatabase(null).onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// AudioDatabase is built with a null context only to run its schema steps on this db.
		new AudioDatabase(null).onUpgrade(db, oldVersion, newVersion);
	}
	
	/**
	 * A null map is ignored; otherwise an id already present is updated, and an absent one
	 * inserted.
	 */
	public void saveAudio(JsonMap audio) {
		if (audio != null) {
			String id = audio.getString("id");
			boolean isExist = false;
			database = this.getReadableDatabase();
			Cursor cursor = database.query("t_audios", null, "id=?", new String[]{id}, null, null, null, null);
			// Both branches close the cursor and the readable handle before the writable one
			// opens.
			if (cursor.getCount() > 0) {
				isExist = true;
				cursor.close();
				database.close();
			} else {
				isExist = false;
				if (!cursor.isClosed()) {
					cursor.close();
				}
				database.close();
			}
			database = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("id", audio.getString("id"));
			cv.put("name", audio.getString("name"));
			cv.put("filetype", audio.getString("filetype"));
			cv.put("play_url", audio.getString("play_url"));
			cv.put("icon_url", audio.getString("icon_url"));
			// Numeric fields are read with getInt; the rest are stored as strings.
			cv.put("totaltime", audio.getInt("totaltime"));
			cv.put("filesize", audio.getInt("filesize"));
			cv.put("filesize_label", audio.getString("filesize_label"));
			cv.put("author_id", audio.getString("author_id"));
			cv.put("author_name", audio.getString("author_name"));
			cv.put("price", audio.getString("price"));
			cv.put("price_label", audio.getString("price_label"));
			cv.put("age", audio.getString("age"));
			cv.put("age_label", audio.getString("age_label"));
			cv.put("rank", audio.getString("rank"));
			cv.put("rank_count", audio.getInt("rank_count"));
			cv.put("tags", audio.getString("tags"));
			cv.put("taxonomys", audio.getString("taxonomys"));
			cv.put("create_ts", audio.getString("create_ts"));
			cv.put("commenttimes", audio.getInt("commenttimes"));
			cv.put("diggup_times", audio.getInt("diggup_times"));
			cv.put("digdown_times", audio.getInt("digdown_times"));
			cv.put("favtimes", audio.getInt("favtimes"));
			cv.put("usetimes", audio.getInt("usetimes"));
			try {
				if (isExist) {
					database.update("t_audios", cv, "id=?", new String[]{audio.getString("id")});
				} else {
					database.insert("t_audios", null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.close();
			}
		}
	}
	
	/**
	 * Sets m_type1 to '1', adds one to m_usetimes, and stamps m_times1 with local time such as
	 * "2000-01-31 14:05:09"; an unknown id changes no rows.
	 */
	public void recordUsage(String audioId) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(Calendar.getInstance().getTime());
		database = this.getWritableDatabase();
		String sql = "update t_audios set m_type1='1' , m_usetimes=m_usetimes+1 "+
				",m_times1=? where "+
				"id=?";
		database.execSQL(sql, new Object[]{date, audioId});
		database.close();
	}
}
