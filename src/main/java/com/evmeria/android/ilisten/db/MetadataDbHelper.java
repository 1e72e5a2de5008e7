/*
 * Creates and upgrades the SQLite file "metadata.db" (schema version 3), which holds tables for
 * home entries, product info, share text, splash data, words, credit rules, push messages and age
 * filters. Only push messages get Java read and write code here. insertPushMessages first calls
 * queryPushMessageIds, which opens a readable connection, collects every stored msg_id and closes
 * it. It then opens a writable connection and, in one transaction, inserts each incoming message
 * whose id was not in that list. Both methods store their connection in the shared database field
 * and close it before returning.
 */
package com.evmeria.android.ilisten.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeria.android.common.json.JsonMap;

import java.util.ArrayList;
import java.util.Iterator;

public final class MetadataDbHelper extends SQLiteOpenHelper {

    /**
     * The helper opens "metadata.db" at version 3; a device file with a lower version makes
     * SQLiteOpenHelper call onUpgrade.
     */
    public MetadataDbHelper(Context context) {
        super(context, "metadata.db", null, 3);
    }

    /**
     * Shared by both push-message methods; each one assigns a fresh connection here before use and
     * closes it at the end.
     */
    private SQLiteDatabase database;

    /**
     * Runs only when the database file does not exist yet, and creates all eight tables at once,
     * push_msg_x included.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 创建首页表
        db.execSQL(
                "CREATE TABLE [home] (" +
                        "[aid] VARCHAR(10), " +
                        "[title] VARCHAR(50), " +
                        "[image] VARCHAR(150), " +
                        "[target] VARCHAR(20), " +
                        "[params] VARCHAR(100)" +
                ");");
        // 创建应用信息表，记录应用名称，版本号，大小等信息
        db.execSQL(
                "CREATE TABLE [product_info] ( " +
                        "[prd_code] VARCHAR(4)," +
                        "[prd_api_caller] VARCHAR(4)," +
                        "[prd_name] VARCHAR(30), " +
                        "[prd_version] VARCHAR(10), " +
                        "[prd_size] varchar(10)," +
                        "[prd_price] decimal(6,2)," +
                        "[prd_requirement] VARCHAR(60), " +
                        "[prd_icon_url] VARCHAR(255), " +
                        "[prd_tags] VARCHAR(60)," +
                        "[prd_description] TEXT," +
                        "[new_feature] TEXT," +
                        "[prd_download_url] VARCHAR(255)," +
                        "[prd_info_url] VARCHAR(255)," +
                        "[prd_type] VARCHAR(20)," +
                        "[prd_mode] VARCHAR(20)," +
                        "[in_status] INT(4)," +
                        "[product_upgrade] VARCHAR(20)" +
                ");");
        // 创建分享文案表
        db.execSQL("CREATE TABLE [share_data] ([share_word] TEXT, [target] VARCHAR(20));");
        // 创建闪屏表
        db.execSQL(
                "CREATE TABLE [splash] (" +
                    "[aid] VARCHAR(10), " +
                    "[story_face] VARCHAR(100), " +
                    "[story_inro] TEXT, " +
                    "[target] VARCHAR(20), " +
                    " [params] VARCHAR(100)" +
                ") ;");
        // 创建分享文字表
        db.execSQL("CREATE TABLE [word] ([word] TEXT, [flag] VARCHAR(20));");
        // 创建积分说明表
        db.execSQL("CREATE TABLE [credit_info] ([action] VARCHAR(20), [rulename] VARCHAR(50),[credit] VARCHAR(30));");
        // 创建推送消息表
        db.execSQL(
                "CREATE TABLE [push_msg_x] ("  +
                        "[msg_id] VARCHAR(20)," +
                        "[msg] VARCHAR(50)," +
                        "[msg_title] VARCHAR(30)," +
                        "[target_url] VARCHAR(255)," +
                        "[msg_type] VARCHAR(20)," +
                        "[create_ts] VARCHAR(30)," +
                        "[state] CHAR(1)" +
                ");");
        // 创建年龄筛选表
        db.execSQL("CREATE TABLE [sift_age] ([id] VARCHAR(4), [des] VARCHAR(50),[code] VARCHAR(20));");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The branch depends on newVersion, not oldVersion, so an upgrade from 1 or from 2 to 3
        // both create push_msg_x; any other target version changes nothing.
        switch(newVersion) {
            case 3:
                db.execSQL("CREATE TABLE [push_msg_x] ("  +
                                "[msg_id] VARCHAR(20)," +
                                "[msg] VARCHAR(50)," +
                                "[msg_title] VARCHAR(30)," +
                                "[target_url] VARCHAR(255)," +
                                "[msg_type] VARCHAR(20)," +
                                "[create_ts] VARCHAR(30)," +
                                "[state] CHAR(1)" +
                        ");");
        }
    }

    /**
     * Returns the msg_id strings stored in push_msg_x, as a list of String. If an exception
     * occurs, it prints the stack trace and returns whatever was collected before it, which may be
     * an empty list.
     */
    private ArrayList queryPushMessageIds() {
        Cursor cursor = null;
        ArrayList messages = new ArrayList();
        this.database = this.getReadableDatabase();

        try {
            cursor = database.query("push_msg_x", new String[] { "msg_id" }, null, null, null, null, null);
            // With zero rows the loop is skipped and the empty list is returned.
            if(cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    messages.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            // Closed in finally, so insertPushMessages can open its own writable connection right
            // after this returns.
            this.database.close();
        }

        return messages;
    }

    /**
     * Each element must be a JsonMap. A ClassCastException, like any other exception inside the
     * loop, is caught below before success is marked, so the whole batch is rolled back.
     */
    public final void insertPushMessages(ArrayList messages) {
        // The ids are read once, before the transaction, and are not updated during the loop. So
        // two incoming messages with the same new msg_id, say "7", are both inserted.
        java.util.ArrayList existingIds = queryPushMessageIds();

        ContentValues values;
        this.database = this.getWritableDatabase();

        database.beginTransaction();

        try {
            Iterator iterator = messages.iterator();

            // The loop ends only through break, after success is marked, or through an exception.
            while(true) {
                if(iterator.hasNext()) {
                    JsonMap message = (JsonMap)iterator.next();
                    if(!existingIds.contains(message.getString("msg_id"))) {
                        values = new ContentValues();
                        values.put("msg_id", message.getString("msg_id"));
                        values.put("msg", message.getString("msg"));
                        values.put("msg_title", message.getString("msg_title"));
                        values.put("target_url", message.getString("target_url"));
                        values.put("msg_type", message.getString("msg_type"));
                        values.put("create_ts", message.getString("create_ts"));
                        // Every newly inserted message starts with state "0", whatever the
                        // incoming data holds.
                        values.put("state", "0");
                        this.database.insert("push_msg_x", null, values);
                    }
                } else {
                    this.database.setTransactionSuccessful();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This commits the inserts when setTransactionSuccessful ran, and otherwise discards all
        // of them.
        this.database.endTransaction();
        this.database.close();

    }
}
