/*
 * Holds the CREATE TABLE statements for the scene list and scene content tables, and runs each one
 * on the database passed in. Rows in t_scene_content point to a scene through scene_id, which
 * references t_scene_list.scene_id.
 */
package com.evmeria.android.ilisten.db;

import android.database.sqlite.SQLiteDatabase;

public final class SceneSchema {
	/**
	 * Here id is the primary key, is_local and is_user default to 0, and createtime and updatetime
	 * default to the local time when the row is inserted.
	 */
	private static String sceneListSql = "CREATE TABLE 't_scene_list' ("
			+ "'id' VARCHAR(8), "
			+ "'scene_id' VARCHAR(8) NOT NULL,"
			+ "'scene_name'  VARCHAR(32) NOT NULL, "
			+ "'scene_icon'  VARCHAR(255) NOT NULL, "
			+ "'scene_background' VARCHAR(255) NOT NULL, "
			+ "'age_from' VARCHAR(8) NOT NULL, "
			+ "'age_to' VARCHAR(8) NOT NULL, "
			+ "'is_default' VARCHAR(8) NOT NULL, "
			+ "'is_local' VARCHAR(8) NOT NULL DEFAULT 0, "
			+ "'is_user' VARCHAR(8) NOT NULL DEFAULT 0, "
			+ "'tag' VARCHAR(32), "
			+ "'createtime'  DATETIME NOT NULL DEFAULT (datetime('now','localtime')),"
			+ "'updatetime'  TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')), "
			+ "PRIMARY KEY ('id') " 
			+ ");";
		
	
	
    public static void createSceneListTable(final SQLiteDatabase db) {
        // 创建当前场景列表
        db.execSQL(sceneListSql);
    }

	public static void createSceneContentTable(final SQLiteDatabase db) {
		// The _id column autoincrements, and createtime is filled with the local time on insert.
		final String sceneContentSql = "CREATE TABLE t_scene_content("
				+ "[_id] integer PRIMARY KEY AUTOINCREMENT, "
				+ "[scene_id] VARCHAR(32), "
				+ "[audio_id] VARCHAR(32), "
				+ "[time] VARCHAR(32), "
				+ "[createtime] DATETIME NOT NULL DEFAULT (datetime('now','localtime')), "
				+ "[tag] VARCHAR(4), "
				+ "[description] VARCHAR(64) "
				+ ",FOREIGN KEY(scene_id) REFERENCES t_scene_list(scene_id) "
				+ ");";// 场景内容表
		db.execSQL(sceneContentSql);
	}

}
