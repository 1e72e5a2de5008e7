/*
 * Stores audiobook metadata, chapters and relation records in a local SQLite file, and reads
 * ranked book lists back out. saveAudio writes one t_audios row per id, first looking it up to
 * choose between insert and update. For multi-chapter books it passes the chapter list to
 * saveChapters, which upserts t_chapter rows inside one transaction. The four get methods query
 * rows flagged m_type1 '1', copy every column into JsonMap objects, run the URL columns through
 * CryptoUtil.decodeBase64, and close the handle when done. Every method takes the database field
 * fresh from the helper, and onCreate and onUpgrade also create the tables that AuthorizeDatabase
 * and SceneSchema rely on.
 */
package com.evmeria.android.ilisten.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeria.android.common.api.CryptoUtil;
import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.DbUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 有声书书籍数据库
 */
public final class AudioDatabase extends SQLiteOpenHelper {
    /**
     * Handle shared by every method; each one reassigns it from getReadableDatabase or
     * getWritableDatabase before use, so no method relies on the handle left by an earlier call.
     */
    private SQLiteDatabase database;

    /**
     * Opens auido.db at schema version 8: a missing file goes through onCreate, and a file with a
     * lower stored version goes through onUpgrade.
     */
    public AudioDatabase(Context context) {
        super(context, "auido.db", null, 8);
    }

    /**
     * Projection that renames stored columns back to the JSON keys saveAudio wrote them from, e.g.
     * m_type2 as is_multichapter and m_times4 as play_url_html.
     */
    private static final String listColumns[] = {
            "id",
            "name",
            "play_url",
            "icon_url",
            "m_type",
            "m_type3",
            "m_times3",
            "age_label",
            "m_usetimes",
            "taxonomys",
            "m_times1",
            "m_times",
            "filesize_label",
            "m_type2 as is_multichapter",
            "m_type4 as downloadable",
            "m_type5 as has_txt_content",
            "m_times4 as play_url_html"
    };

    /**
     * Every name here exists in the t_audios schema; diggup_times holds the chapter_count value
     * that saveAudio writes into it.
     */
    public final static String detailColumns[] = {"id", "name", "play_url", "icon_url", "totaltime", "filesize", "filesize_label", "author_id", "price", "price_label", "age_label", "rank", "rank_count", "taxonomys", "commenttimes", "diggup_times", "demo_url", "demo_url_html"};

    /**
     * Holds the same twelve t_chapter columns that saveChapters copies, with is_free placed before
     * the demo URL columns.
     */
    public final static String chapterColumns[] = {"audio_id", "chapter_id", "chapter_name_label", "totaltime", "totaltime_label", "filesize", "filesize_label", "audio_play_url", "audio_icon", "is_free", "audio_demo_url", "audio_demo_url_html"};

    public static AudioDatabase instance;

    /**
     * Builds the helper lazily from the application context on the first call and returns that
     * same object afterwards; AuthorizeDatabase also reaches the database through it.
     */
    public static AudioDatabase getInstance() {
        if (instance == null) {
            instance = new AudioDatabase(MyApplication.getInstance());
        }

        return instance;
    }


    /**
     * Records id in t_relation as type "2" with the current time, and does nothing for an empty
     * id.
     */
    public final void saveRelation(String id) {
        if (!StringUtils.isEmpty(id)) {
            // Only the part before the first underscore is kept, e.g. "1024_7" is stored as
            // "1024"; an id with no underscore is used whole.
            int separatorIndex = id.indexOf("_");
            if (separatorIndex != -1) {
                String refId = null;
                refId = id.substring(0, separatorIndex);
                separatorIndex += 1;
                id.substring(separatorIndex, id.length());
                id = refId;
            }

            this.database = this.getWritableDatabase();
            // Delete and insert share one transaction, so a committed save leaves one fresh type-2
            // row per ref_id, stamped with the latest time.
            this.database.beginTransaction();
            String where = "type=? and ref_id=?";
            String[] whereArgs = new String[2];
            whereArgs[0] = "2";
            whereArgs[1] = id;
            this.database.delete("t_relation", where, whereArgs);
            ContentValues values = new ContentValues();
            values.put("ref_id", id);
            values.put("type", "2");
            // Time is written as text in the yyyy-MM-dd HH:mm:ss pattern in the device's default
            // zone, so string order matches time order.
            values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
            this.database.insert("t_relation", null, values);
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        }
    }

    /**
     * Upserts one book into t_audios from its JSON map and reports whether the row and any
     * chapters were written; a null map returns false, and a map with is_local "1" returns true
     * without touching the database.
     */
    public final boolean saveAudio(JsonMap audio) {
        boolean saved = false;
        if (audio != null) {
            if ("1".equals(audio.getString("is_local"))) {  // 本地化没有保存数据库
                saved = true;
                return saved;
            } else {
                String id = audio.getString("id");
                this.database = this.getReadableDatabase();
                // The existence check by id decides between insert and update below; the cursor is
                // closed on both branches before any write.
                Cursor cursor = this.database.query("t_audios", null, "id=?", new String[]{id}, null, null, null, null);
                int exists = 0;
                if (cursor.getCount() > 0) {
                    exists = 1;
                    DbUtil.closeCursor(cursor);
                } else {
                    DbUtil.closeCursor(cursor);
                }

                ContentValues values = new ContentValues();
                values.put("id", audio.getString("id"));
                values.put("name", audio.getString("name"));
                values.put("filetype", audio.getString("filetype"));
                // URL fields are stored decoded, as getTopAudio and the others read them back, and
                // chapter URLs go through the same call in saveChapters; a plain http:// URL stays.
                values.put("play_url", CryptoUtil.decodeBase64(audio.getString("play_url")));
                values.put("icon_url", audio.getString("icon_url"));
                // The display label totaltime_label, not a number, goes into the totaltime column.
                values.put("totaltime", audio.getString("totaltime_label"));
                values.put("filesize_label", audio.getString("filesize_label"));
                values.put("author_id", audio.getString("author_id"));
                values.put("author_name", audio.getString("author_name"));
                values.put("price", audio.getString("price"));
                values.put("price_label", audio.getString("price_label"));
                values.put("age_label", audio.getString("age_label"));
                values.put("rank", audio.getString("rank"));
                values.put("rank_count", Integer.valueOf(audio.getInt("rank_count")));
                values.put("tags", audio.getString("tags"));
                values.put("taxonomys", audio.getString("taxonomys"));
                values.put("create_ts", audio.getString("create_ts"));
                values.put("commenttimes", Integer.valueOf(audio.getInt("commenttimes")));
                // Chapter counts are kept in the digg columns: chapter_count_onself goes to
                // digdown_times and chapter_count goes to diggup_times.
                values.put("digdown_times", Integer.valueOf(audio.getInt("chapter_count_onself")));
                values.put("diggup_times", audio.getString("chapter_count"));
                // m_type2, m_type4, m_type5 and m_times4 hold the flags and the html URL, and
                // listColumns aliases them back to these same keys.
                values.put("m_type2", audio.getString("is_multichapter"));
                values.put("m_type4", audio.getString("downloadable"));
                values.put("m_type5", audio.getString("has_txt_content"));
                values.put("m_times4", audio.getString("play_url_html"));
                // md5_file is kept in m_times3, which listColumns also selects.
                values.put("m_times3", audio.getString("md5_file"));
                values.put("demo_url", CryptoUtil.decodeBase64(audio.getString("demo_url")));
                values.put("demo_url_html", CryptoUtil.decodeBase64(audio.getString("demo_url_html")));
                // Paid books get m_times2 set to "1". For free books the key is left out of
                // values, so an insert leaves the column null and an update keeps whatever was
                // stored.
                if (!AudioChapterUtil.isFreePrice(audio)) {
                    values.put("m_times2", "1");
                }

                // An exception while writing the row fails the save, and no chapters are saved.
                try {
                    this.database = this.getWritableDatabase();
                    // insert returns -1 on failure and update returns the number of rows changed,
                    // so -1 or 0 returns false and chapters are skipped.
                    if (exists == 0) {
                        if (this.database.insert("t_audios", null, values) < 0) {
                            return saved;
                        }
                    } else if (this.database.update("t_audios", values, "id=?", new String[]{audio.getString("id")}) <= 0) {
                        return saved;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return saved;
                }

                // Single-chapter books, or multi-chapter books sent without a chapters entry,
                // count as saved once the row is written. Otherwise the result comes from
                // saveChapters, which is false for an empty list even though the book row exists.
                if (!"1".equals(audio.getString("is_multichapter")) || audio.get("chapters") == null) {
                    saved = true;
                } else {
                    ArrayList chapters = (ArrayList) audio.get("chapters");
                    saved = this.saveChapters(audio.getString("id"), chapters);
                }
            }
        }

        return saved;
    }

    /**
     * Upserts each chapter map for audioId into t_chapter in one transaction; it returns false
     * only for a null or empty list and true otherwise.
     */
    private boolean saveChapters(String audioId, ArrayList chapters) {
        boolean saved = true;
        if ((chapters == null) || (chapters.size() == 0)) {
            saved = false;
        } else {
            String[] columns = {"audio_id", "chapter_id", "chapter_name_label", "totaltime", "totaltime_label", "filesize", "filesize_label", "audio_play_url", "audio_icon", "audio_demo_url", "audio_demo_url_html", "is_free"};
            ArrayList existingIds = new ArrayList();
            this.database = this.getReadableDatabase();
            // Collects the chapter ids already stored for this book; they are used only for
            // contains lookups, so their order has no effect.
            Cursor cursor = this.database.rawQuery("select chapter_id from t_chapter where audio_id=? order by chapter_name_label asc", new String[]{audioId});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    existingIds.add(cursor.getString(0));
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            boolean hasExisting = existingIds.size() > 0 ? true : false;
            // One ContentValues is reused and cleared for each chapter, so keys set for one
            // chapter never carry over into the next.
            ContentValues values = new ContentValues();
            this.database = this.getWritableDatabase();
            this.database.beginTransaction();
            Iterator iterator = chapters.iterator();

            while (iterator.hasNext()) {
                JsonMap chapter = (JsonMap) iterator.next();
                values.clear();
                int i = 0;

                int count = columns.length;

                // Every listed column is copied as a string, including numeric ones such as
                // totaltime and filesize.
                while (i < count) {
                    String key = columns[i];
                    values.put(key, chapter.getString(key));
                    ++i;
                }

                // The three URL columns copied raw above are overwritten here with their decoded
                // form.
                values.put("audio_play_url", CryptoUtil.decodeBase64(chapter.getString("audio_play_url")));
                values.put("audio_demo_url", CryptoUtil.decodeBase64(chapter.getString("audio_demo_url")));
                values.put("audio_demo_url_html", CryptoUtil.decodeBase64(chapter.getString("audio_demo_url_html")));
                // md5_file is kept in the tag column.
                values.put("tag", chapter.getString("md5_file"));
                // Chapters already stored are updated by matching chapter_id alone, without
                // audio_id in the where clause; chapters not found are inserted.
                if (hasExisting && existingIds.contains(chapter.getString("chapter_id"))) {
                    this.database.update("t_chapter", values, "chapter_id=?", new String[]{chapter.getString("chapter_id")});
                } else {
                    this.database.insert("t_chapter", null, values);
                }
            }

            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        }

        return saved;
    }

    /**
     * Returns the first row flagged m_type1 '1' with the highest m_times1 as a map of every
     * column, or an empty map when no row matches.
     */
    public final JsonMap getTopAudio() {
        Cursor cursor;
        JsonMap map = null;
        map = new JsonMap();
        this.database = this.getReadableDatabase();
        // m_times1 is a VARCHAR column, so the sort compares text and "9" ranks above "10". The
        // limit "0,50" means offset 0 and count 50, but only the first row is read.
        cursor = this.database.query("t_audios", null, "m_type1=?", new String[]{"1"}, null, null, " m_times1 desc ", "0,50");
        if (cursor.getCount() > 0) {
            String[] columnNames = cursor.getColumnNames();
            cursor.moveToFirst();

            for (String value : columnNames) {
                map.put(value, cursor.getString(cursor.getColumnIndex(value)));
            }
            // After the raw copy, the URL entries are replaced in the map by their decoded form.
            map.put("play_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("play_url"))));
            map.put("demo_url_html", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url_html"))));
            map.put("demo_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url"))));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        // Closes the shared handle; the next call gets it again through getReadableDatabase.
        this.database.close();
        return map;
    }

    /**
     * Works like getTopAudio but ranks by m_usetimes, an INT column, and skips rows never used,
     * where m_usetimes is 0, the column default.
     */
    public final JsonMap getMostUsedAudio() {
        Cursor cursor;
        JsonMap map = null;
        map = new JsonMap();
        this.database = this.getReadableDatabase();
        cursor = this.database.query("t_audios", null, "m_type1=? and m_usetimes <> 0", new String[]{"1"}, null, null, " m_usetimes desc ", "0,50");
        if (cursor.getCount() > 0) {
            String[] columnNames = cursor.getColumnNames();
            cursor.moveToFirst();

            for (String value : columnNames) {
                map.put(value, cursor.getString(cursor.getColumnIndex(value)));
            }
            map.put("play_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("play_url"))));
            map.put("demo_url_html", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url_html"))));
            map.put("demo_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url"))));

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        this.database.close();
        return map;
    }

    /**
     * List form of getTopAudio: up to 50 maps in m_times1 text order, each with decoded URLs, or
     * an empty list when no row matches.
     */
    public final ArrayList getRecommendedAudios() {
        Cursor cursor;
        ArrayList list = new ArrayList();
        this.database = this.getReadableDatabase();
        cursor = this.database.query("t_audios", null, "m_type1=?", new String[]{"1"}, null, null, " m_times1 desc ", "0,50");
        if (cursor.getCount() > 0) {
            String[] columnNames = cursor.getColumnNames();

            // Starting before the first row, moveToNext visits every row in turn.
            while (cursor.moveToNext()) {
                JsonMap map = new JsonMap();

                for (String value : columnNames) {
                    map.put(value, cursor.getString(cursor.getColumnIndex(value)));
                }
                map.put("play_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("play_url"))));
                map.put("demo_url_html", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url_html"))));
                map.put("demo_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url"))));
                list.add(map);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        this.database.close();
        return list;
    }

    /**
     * List form of getMostUsedAudio: up to 50 maps with nonzero m_usetimes, highest first, or an
     * empty list when no row matches.
     */
    public final ArrayList getMostUsedAudios() {
        Cursor cursor;
        ArrayList list = new ArrayList();
        this.database = this.getReadableDatabase();
        cursor = this.database.query("t_audios", null, "m_type1=? and m_usetimes <> 0", new String[]{"1"}, null, null, " m_usetimes desc ", "0,50");
        if (cursor.getCount() > 0) {
            String[] columnNames = cursor.getColumnNames();

            while (cursor.moveToNext()) {
                JsonMap map = new JsonMap();

                for (String value : columnNames) {
                    map.put(value, cursor.getString(cursor.getColumnIndex(value)));
                }
                map.put("play_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("play_url"))));
                map.put("demo_url_html", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url_html"))));
                map.put("demo_url", CryptoUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("demo_url"))));
                list.add(map);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        this.database.close();
        return list;
    }

    /**
     * Builds the full current schema for a new file: books, chapters, relations, the authorize
     * table, the two scene tables and the playlist history table.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // t_audios has no primary key, so only saveAudio's lookup by id keeps one row per id.
        db.execSQL("CREATE TABLE t_audios ([id] VARCHAR(8) NOT NULL COLLATE NOCASE,[name] VARCHAR(32) NOT NULL COLLATE NOCASE,[filetype] VARCHAR(8) COLLATE NOCASE,[play_url] VARCHAR(255) COLLATE NOCASE,[icon_url] VARCHAR(255) COLLATE NOCASE,[totaltime] INT(4) COLLATE NOCASE,[filesize] INT(4) COLLATE NOCASE,[filesize_label] VARCHAR(10) COLLATE NOCASE,[author_id] VARCHAR(8) COLLATE NOCASE,[author_name] VARCHAR(32) COLLATE NOCASE,[price] VARCHAR(8) COLLATE NOCASE,[price_label] VARCHAR(16) COLLATE NOCASE,[age] VARCHAR(4) COLLATE NOCASE,[age_label] VARCHAR(16) COLLATE NOCASE,[rank] VARCHAR(4) COLLATE NOCASE,[rank_count] INT(4) COLLATE NOCASE,[tags] VARCHAR(255) COLLATE NOCASE,[taxonomys] VARCHAR(25) COLLATE NOCASE,[create_ts] VARCHAR(32) COLLATE NOCASE,[commenttimes] INT(4) COLLATE NOCASE DEFAULT (0),[diggup_times] INT(4) COLLATE NOCASE DEFAULT (0),[digdown_times] INT(4) COLLATE NOCASE DEFAULT (0),[favtimes] INT COLLATE NOCASE DEFAULT (0),[usetimes] INT COLLATE NOCASE DEFAULT (0),[m_usetimes] INT COLLATE NOCASE DEFAULT (0),[m_times]  VARCHAR(32) COLLATE NOCASE,[m_times1]  VARCHAR(32) COLLATE NOCASE,[m_times2]  VARCHAR(32) COLLATE NOCASE,[m_times3]  VARCHAR(32) COLLATE NOCASE,[m_times4]  VARCHAR(32) COLLATE NOCASE,[m_times5]  VARCHAR(32) COLLATE NOCASE,[m_type] VARCHAR(8) COLLATE NOCASE,[m_type1] VARCHAR(8) COLLATE NOCASE,[m_type2] VARCHAR(8) COLLATE NOCASE,[m_type3] VARCHAR(8) COLLATE NOCASE,[m_type4] VARCHAR(8) COLLATE NOCASE,[m_type5] VARCHAR(8) COLLATE NOCASE,[demo_url] VARCHAR(255) COLLATE NOCASE,[demo_url_html] VARCHAR(255) COLLATE NOCASE);");
        db.execSQL("CREATE TABLE [t_chapter] ([c_id] integer PRIMARY KEY AUTOINCREMENT, [audio_id] VARCHAR(4), [chapter_id] VARCHAR(8), [chapter_name_label] VARCHAR(32),[totaltime] INT(4), [totaltime_label] VARCHAR(8), [filesize] INT(4), [filesize_label] VARCHAR(8),[audio_play_url] VARCHAR(255),[audio_icon] VARCHAR(255), [is_free] CHAR(1) DEFAULT 0, [desplay_no] INT(4), [tag] VARCHAR(8), [type] VARCHAR(4),[download_ts] VARCHAR(32),[audio_demo_url] VARCHAR(255) COLLATE NOCASE,[audio_demo_url_html] VARCHAR(255) COLLATE NOCASE);");
        db.execSQL("CREATE TABLE [t_relation] ([r_id] integer PRIMARY KEY AUTOINCREMENT, [ref_id] VARCHAR(8), [type] VARCHAR(2), [time] VARCHAR(32), [tag] VARCHAR(4), [status] INT(4) DEFAULT 0, [description] VARCHAR(64) );");
        db.execSQL(AuthorizeDatabase.createTableSql);
        SceneSchema.createSceneListTable(db);
        SceneSchema.createSceneContentTable(db);
        // 增加最近播放列表表数据库
        db.execSQL("CREATE TABLE [t_playlist_his] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [playlist] VARCHAR(1024), [create_ts] LONG DEFAULT('0'), [tag] VARCHAR(4) );");
    }

    /**
     * Each table and column is created only when absent, so these steps work from any earlier
     * version and can run again without error.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 从版本5升级到版本6时不做处理，其余情况补建缺失的表和字段
        if (!(oldVersion == 5 && newVersion == 6)) {
            if (!DbUtil.tableExists(db, "t_chapter")) {
                db.execSQL("CREATE TABLE [t_chapter] ([c_id] integer PRIMARY KEY AUTOINCREMENT, [audio_id] VARCHAR(4), [chapter_id] VARCHAR(8), [chapter_name_label] VARCHAR(32),[totaltime] INT(4), [totaltime_label] VARCHAR(8), [filesize] INT(4), [filesize_label] VARCHAR(8),[audio_play_url] VARCHAR(255),[audio_icon] VARCHAR(255), [is_free] CHAR(1) DEFAULT 0, [desplay_no] INT(4), [tag] VARCHAR(8), [type] VARCHAR(4),[download_ts] VARCHAR(32),[audio_demo_url] VARCHAR(255) COLLATE NOCASE,[audio_demo_url_html] VARCHAR(255) COLLATE NOCASE);");
            }
            DbUtil.closeCursor(null);
            if (!DbUtil.tableExists(db, "t_relation")) {
                db.execSQL("CREATE TABLE [t_relation] ([r_id] integer PRIMARY KEY AUTOINCREMENT, [ref_id] VARCHAR(8), [type] VARCHAR(2), [time] VARCHAR(32), [tag] VARCHAR(4), [status] INT(4) DEFAULT 0, [description] VARCHAR(64) );");
            }
            DbUtil.closeCursor(null);
            // 场景列表和场景内容表
            if (!DbUtil.tableExists(db, "t_scene_list"))
                SceneSchema.createSceneListTable(db);
            DbUtil.closeCursor(null);
            if (!DbUtil.tableExists(db, "t_scene_content"))
                SceneSchema.createSceneContentTable(db);
            DbUtil.closeCursor(null);
            // 试听地址字段
            if (!DbUtil.columnExists(db, "t_audios", "demo_url"))
                db.execSQL("ALTER TABLE t_audios ADD [demo_url] VARCHAR(255) COLLATE NOCASE;");
            DbUtil.closeCursor(null);
            if (!DbUtil.columnExists(db, "t_audios", "demo_url_html"))
                db.execSQL("ALTER TABLE t_audios ADD [demo_url_html] VARCHAR(255) COLLATE NOCASE;");
            DbUtil.closeCursor(null);
            if (!DbUtil.columnExists(db, "t_chapter", "audio_demo_url"))
                db.execSQL("ALTER TABLE t_chapter ADD [audio_demo_url] VARCHAR(255) COLLATE NOCASE;");
            DbUtil.closeCursor(null);
            if (!DbUtil.columnExists(db, "t_chapter", "audio_demo_url_html"))
                db.execSQL("ALTER TABLE t_chapter ADD [audio_demo_url_html] VARCHAR(255) COLLATE NOCASE;");
            DbUtil.closeCursor(null);
            // 授权表及授权类型字段
            if (!DbUtil.tableExists(db, AuthorizeDatabase.tableName))
                db.execSQL(AuthorizeDatabase.createTableSql);
            DbUtil.closeCursor(null);
            // Adds authorize_type to an existing authorize table that lacks it; isAuthorized reads
            // this column.
            if (!DbUtil.columnExists(db, AuthorizeDatabase.tableName, "authorize_type"))
                db.execSQL("ALTER TABLE " + AuthorizeDatabase.tableName + " ADD [authorize_type] SMALLINT(1) NOT NULL DEFAULT 0;");
            DbUtil.closeCursor(null);
            // Uses the same definition as onCreate, so new and upgraded files end up with the same
            // history table.
            if (!DbUtil.tableExists(db, "t_playlist_his")) {
                db.execSQL("CREATE TABLE [t_playlist_his] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [playlist] VARCHAR(1024), [create_ts] LONG DEFAULT('0'), [tag] VARCHAR(4) );");
            }
            DbUtil.closeCursor(null);
        }
    }
}
