/*
 * Gives ORMLite DAOs over the "account.db" database, which holds GuestbookItem and PlayProgress
 * tables. One lazily built helper, created from the application context, backs every DAO request.
 * Upgrading drops and rebuilds only the PlayProgress table.
 */
package com.evmeria.android.ilisten.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.utils.GuestbookItem;
import com.evmeria.android.utils.PlayProgress;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public final class AccountDbHelper extends OrmLiteSqliteOpenHelper {

	private AccountDbHelper(Context context) {
		// Schema version 4; the raw resource supplies ORMLite table configuration.
		super(context, "account.db", null, 4, R.raw.ormlite_config);
	}

	/**
	 * 唯一实例
	 */
	private static AccountDbHelper instance = null;

	/**
	 * Private and synchronized, so getRuntimeDao is the only way in and creation happens once.
	 */
	private static synchronized AccountDbHelper getInstance() {
		if (null == instance) {
			instance = new AccountDbHelper(MyApplication.getContext());
		}

		return instance;
	}

	@SuppressWarnings("unchecked")
	public static RuntimeExceptionDao getRuntimeDao(Class clazz) {
		return getInstance().getRuntimeExceptionDao(clazz);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// 创建表
			TableUtils.createTableIfNotExists(connectionSource, GuestbookItem.class);
			TableUtils.createTableIfNotExists(connectionSource, PlayProgress.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Any version change discards stored PlayProgress rows; GuestbookItem data is kept.
			// The true flag ignores errors such as a missing table.
			TableUtils.dropTable(connectionSource, PlayProgress.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

}
