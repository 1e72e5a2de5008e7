/*
 * Static helpers and shared caches for finding audio on device storage. isDownloading scans
 * audioCache for an unfinished item of an audio id. getLocalAudioPath looks up a chapter file
 * under each storage volume, checks its header with TokenChecker and remembers approved paths in
 * localPathMap. All shared collections are synchronized wrappers, so single calls are locked, but
 * iteration must hold the wrapper's lock.
 */
package com.evmeria.android.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.evmeria.android.audio.AudioItem;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.Loggers;
import com.evmeria.android.verify.TokenChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AudioFileUtil {
	/**
	 * Keys are strings made of an audio id, "_" and more text; values are AudioItem. isDownloading
	 * matches keys by that prefix.
	 */
	public static Map audioCache = Collections.synchronizedMap(new HashMap());

	public static Set audioSet = Collections.synchronizedSet(new HashSet());

	public static Boolean storageCheckFlag = null;

	/** 默认的外部存储路径 */
	public static final String[] storagePaths =  {
		Environment.getExternalStorageDirectory().getPath()
	};
	
	public static List audioList = Collections.synchronizedList(new ArrayList());

	public static boolean isDownloading(String audioId) {
		boolean isDownloading = false;
		if (!TextUtils.isEmpty(audioId)) {
			// The underscore stops id "12" from matching keys of id "123".
			String audioIdSplit = audioId + "_";
			// A synchronized map must be locked while its key set is iterated.
			synchronized (audioCache) {
				Iterator iterator = audioCache.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					if (key.startsWith(audioIdSplit)) {
						AudioItem audioItem = TextUtils.isEmpty(key) ? null : (audioCache.containsKey(key) ? (AudioItem) audioCache.get(key) : null);
						if (audioItem != null && !audioItem.isFinished()) {
							isDownloading = true;
							break;
						}
					}
				}
			}
		}
		return isDownloading;
	}

	/**
	 * Returns every storage volume path. It falls back to the primary external storage directory
	 * when the API level is below 11, or when the reflective call fails or returns nothing.
	 */
	private static String[] getStoragePaths() {

		String[] paths = null;
		if (Build.VERSION.SDK_INT < 11) {
			paths = storagePaths;
		} else {
			// getVolumePaths 为隐藏接口，需通过反射调用
			StorageManager storageManager = (StorageManager) MyApplication.getInstance().getSystemService(Context.STORAGE_SERVICE);
			try {
				paths = (String[]) (storageManager.getClass().getMethod("getVolumePaths")).invoke(storageManager);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (paths == null || paths.length == 0) {
				paths = storagePaths;
			}
		}
		return paths;
	}
	
	/**
	 * Checks each volume in order for appshare.ilisten/audio/<id>.audio and returns the first file
	 * that exists, or null when none has it or the id is empty.
	 */
	public static File getLocalAudioFile(String audioId) {
		File localFile = null;
		if( !TextUtils.isEmpty(audioId) ){
			File dir = null;
			final String[] paths = getStoragePaths();
			if (paths == null || paths.length == 0) {
				return localFile;
			}
			for (String path : paths) {
				final File file = new File(path + "/appshare.ilisten/audio/" + audioId + ".audio");
				if (file.exists()) {
					dir = file;
					break;
				}
			}
			localFile = dir;
		}
		return localFile;
	}
	
	/**
	 * Caches chapter id to file path for files whose header matched the app key; user-id matches
	 * are not stored.
	 */
	public static Map localPathMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Returns null when the id is empty or no file exists, and an empty string when a file exists
	 * but its header fails both checks or cannot be read. Otherwise it returns the absolute path.
	 */
	public static String getLocalAudioPath(String audioChapterId) {
		String path = null;
		
		if( TextUtils.isEmpty(audioChapterId) ){
			return path;
		}
		
		// A cached path is used only while its file still exists; otherwise the volumes are
		// searched again.
		if( !TextUtils.isEmpty(path = (String) localPathMap.get(audioChapterId))){
			if( new File(path).exists() ){
				Loggers.taggedLogger.log("isCanUseLocalAudioFile", "mapLocalPath:"+path);
				return path;
			}
		}
		
		File audioIdLocalFile = getLocalAudioFile(audioChapterId);
		Loggers.taggedLogger.log("isCanUseLocalAudioFile", "audioChapterId:"+audioChapterId+" ,localFile:"+audioIdLocalFile);
		if (audioIdLocalFile != null) {
			try {
				TokenChecker audioHeader = TokenChecker.fromFile(audioIdLocalFile);
				// App-key matches are cached and reused, while a match on the user id alone is
				// checked again on every call.
				if( audioHeader.matchesAppKey() ){
					Loggers.taggedLogger.log("isCanUseLocalAudioFile", "audioHeader.checkDeviceId():true");
					path = audioIdLocalFile.getAbsolutePath();
					localPathMap.put(audioChapterId, path);
				}else if (audioHeader.matchesUserId()) {
					Loggers.taggedLogger.log("isCanUseLocalAudioFile", "audioHeader.checkUserId():true");
					path = audioIdLocalFile.getAbsolutePath();
				}else{
					Loggers.taggedLogger.log("isCanUseLocalAudioFile", "false_1279");
					path = "";
				}
			} catch (FileNotFoundException e) {
				Loggers.taggedLogger.log("isCanUseLocalAudioFile", "false_FileNotFoundException");
				e.printStackTrace();
				path = "";
			} catch (IOException e) {
				Loggers.taggedLogger.log("isCanUseLocalAudioFile", "false_IOException");
				e.printStackTrace();
				path = "";
			}
		} else {
			path = null;
		}
		return path;
	}

	
}
