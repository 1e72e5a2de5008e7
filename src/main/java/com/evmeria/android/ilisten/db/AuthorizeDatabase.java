/*
 * Defines the table for purchased-album authorizations, which lives in the AudioDatabase file, and
 * checks whether a purchase is still valid. AudioDatabase.onCreate and onUpgrade create the table
 * from createTableSql. isAuthorized then queries it through AudioDatabase.getInstance and counts a
 * purchase only while it is inside a time window measured in seconds.
 */
package com.evmeria.android.ilisten.db;

import android.database.Cursor;

import com.evmeria.android.common.util.AppLog;
import com.evmeria.android.utils.DbUtil;
import com.evmeria.android.utils.SharedPrefUtil;

/**
 * 已购买专辑数据库
 *
 */
public final class AuthorizeDatabase {
    private static String tag = "AuthorizeDBHelper";
    public static String tableName = "t_authorize";
    /**
     * Keyed by id, and createtime and updatetime default to the local datetime. paytime is free
     * text that SQLite's datetime() must parse for the window check in isAuthorized.
     */
    public static String createTableSql = "CREATE TABLE '" + tableName + "' ("
            + "'id'  VARCHAR(8) NOT NULL,"
            + "'authorize_type'  SMALLINT(1) NOT NULL DEFAULT 0,"
            + "'isauthorized'  SMALLINT(1) NOT NULL DEFAULT 1, "
            + "'paytime'  VARCHAR(25) NOT NULL ,"
            + "'createtime'  DATETIME NOT NULL DEFAULT (datetime('now','localtime'))," //创建时间
            + "'updatetime'  TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime'))," // 更新
            + "PRIMARY KEY ('id') " + ");";
    // 数据缓存默认为7天（秒）
    public static int cacheTime = 604800;

    /**
     * 返回授权类型，未授权或出错时返回-1
     *
     * @param bookId     专辑id
     * @param cacheTimes 缓存时间（秒）
     * @return 授权类型
     */
    public static int isAuthorized(String bookId, Integer... cacheTimes) {
        // Stays -1 when no row matches or when any step throws.
        int authorizeType = -1;
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select * from ").append(tableName).append(" where id=?").append(" and isauthorized='1'");
            // The window length is spliced into the SQL as a number, so a row counts only while
            // paytime plus that many seconds is later than the local now; with 604800, a payment 8
            // days old is excluded.
            builder.append(" and datetime(paytime,'+");

            int authCacheTime;
            // An explicit first argument overrides the stored auth_cache_time preference. A null
            // first element fails unboxing, which lands in the catch and returns -1.
            if (cacheTimes != null && cacheTimes.length > 0) {
                authCacheTime = cacheTimes[0];
            } else {
                authCacheTime = SharedPrefUtil.getInt("auth_cache_time", cacheTime);
            }

            builder.append(authCacheTime);
            builder.append(" seconds') > datetime('now','localtime')");
            builder.append(" order by createtime");
            String querySql = builder.toString();
            cursor = AudioDatabase.getInstance().getWritableDatabase().rawQuery(querySql, new String[]{bookId});
            if (cursor != null && cursor.getCount() > 0) {
                // id is the primary key, so at most one row matches; the loop keeps the
                // authorize_type of the last row it reads.
                while (cursor.moveToNext()) {
                    authorizeType = cursor.getInt(cursor.getColumnIndex("authorize_type"));
                }
            }
        } catch (Exception e) {
            AppLog.error(tag, "isAuthorized Exception", e);
        } finally {
            DbUtil.closeCursor(cursor);
        }
        return authorizeType;
    }
}
