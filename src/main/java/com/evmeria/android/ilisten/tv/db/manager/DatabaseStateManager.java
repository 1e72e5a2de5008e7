/*
 * Copies the played audios of a given SQLite database into local Realm records, saving each in its
 * own transaction. It then closes that database and clears a static flag that callers can check to
 * know the copy is done.
 */
package com.evmeria.android.ilisten.tv.db.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmeria.android.ilisten.tv.db.realm.RealmDataUtils;
import com.evmeria.android.ilisten.tv.db.tables.AudioRecordEntity;

/**
 * Hands the old app's auido.db over to the local records once: each audio it played (m_type1 = '1') gets an
 * AudioRecordEntity, so that it can be made a favourite. The flag lives as long as the records it stands for.
 */
public final class DatabaseStateManager {

    private static boolean databaseAvailable = true;

    private DatabaseStateManager() {
    }

    public static boolean isDatabaseAvailable() {
        return databaseAvailable;
    }

    public static void setDatabaseAvailable(boolean available) {
        databaseAvailable = available;
    }

    public static void setDatabase(SQLiteDatabase db) {
        // Only the id column of rows whose m_type1 is '1' is read; each becomes a record with only
        // its audioId set, so its favourite flag and time stay 0.
        Cursor cursor = db.query("t_audios", new String[]{"id"}, "m_type1=?", new String[]{"1"}, null, null, null);
        while (cursor.moveToNext()) {
            AudioRecordEntity record = new AudioRecordEntity();
            record.setAudioId(cursor.getString(0));
            RealmDataUtils.getInstance().getHelper().save(record);
        }
        cursor.close();
        db.close();
        setDatabaseAvailable(false);
    }
}
