/*
 * Builds the app's storage paths once, at class initialisation, from the external storage root. It
 * also holds two public status flags that start false.
 */
package com.evmeria.android.ilisten.config;

import android.os.Environment;

/**
 * 存储路径配置
 * 
 */
public final class StoragePaths {

	/**
	 * Read when the class loads; paths built from it do not change afterwards.
	 */
	public static final String storageRoot = Environment
			.getExternalStorageDirectory().getPath(); // 存储根目录

	public static final String appDir = storageRoot + "/appshare.ilisten"; // appshare存储根目录

	public static final String logDir = appDir + "/log/"; // 客户端日志目录

	public static final String cacheDir = appDir + "/cache/data/"; // 缓存目录

	public static final String imageDir = appDir + "/imgs/"; // 图片缓存目录

	public static final String tmpDir = appDir + "/tmp/"; // 临时目录

	public static final String lyricDir = appDir + "/lyric/"; // 歌词目录

	/**
	 * Both flags start false; nothing in this class sets them.
	 */
	public static boolean loaded = false;

	public static boolean ready = false;
}
