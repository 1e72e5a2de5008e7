/*
 * Reads audio records held in JsonMap objects, treating a record with a non-empty chapter_id as a
 * single chapter and any other record as a whole audio item. Most getters call hasChapterId first
 * and then read either chapter keys such as audio_id or item keys such as id. Download state comes
 * from asking AudioFileUtil for a file under a local key. A multi-chapter item counts as local
 * when any of its chapters is.
 */
package com.evmeria.android.utils;

import android.text.TextUtils;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.download.AudioFileUtil;
import com.evmeria.android.model.CachedMap;

import java.util.ArrayList;

/**
 * 音频的各种工具方法
 * 
 */
public final class AudioChapterUtil {

	public static String TAG = "AudioUtil";

	/**
	 * Counts the chapters whose file is on disk and maps that count to a state. It returns 3 only
	 * when no chapter is local and AudioFileUtil reports the album as downloading. Example: 5
	 * chapters with 2 local gives 2, and 5 of 5 gives 1.
	 */
	private static int countLocalChapterState(String audioId, ArrayList list) {

		int len = list.size();

		int localCount = 0;
		for (Object obj : list) {
			JsonMap info = (JsonMap) obj;

			if (isLocalAudio(info)) {
				localCount++;
			}
		}

		// 0 未下载，1 全部下载，2 部分下载，3 下载中
		int localChapterState = 0;
		if (localCount == 0) {

			if (AudioFileUtil.isDownloading(audioId)) {
				localChapterState = 3;
			} else {
				localChapterState = 0;
			}
		} else {
			if (localCount < len) {
				// 部分下载
				localChapterState = 2;
			} else {
				// 全部下载
				localChapterState = 1;
			}
		}

		return localChapterState;
	}

	/**
	 * Returns the index of the first chapter whose audio is on disk, or -1 for a null list or when
	 * no chapter is local; null elements count as not local.
	 */
	public static int indexOfLocalChapter(ArrayList list) {

		if (list == null) {
			return -1;
		}

		for (int i = 0; i < list.size(); i++) {
			if (isLocalAudio((JsonMap) list.get(i))) {
				return i;
			}
		}

		return -1;
	}

	public static String joinWithUnderscore(String id, String chapterId) {
		return id + "_" + chapterId;
	}

	public static boolean hasChapterId(JsonMap info) {
		if (info != null && !StringUtils.isEmpty(info.getString("chapter_id"))) {
			return true;
		}

		return false;
	}

	/**
	 * Compares the last entry of audioItem's "chapters" with chapterItem's chapter id. If either map is null
	 * the result is true.
	 */
	public static boolean isSameLastChapter(JsonMap audioItem, JsonMap chapterItem) {

		if (audioItem != null && chapterItem != null) {
			ArrayList chapters = (ArrayList) audioItem.get("chapters");
			JsonMap thisChapter = (JsonMap) chapters.get(chapters.size() - 1);
			String thisChapterId = getChapterId(thisChapter);
			String otherChapterId = getChapterId(chapterItem);
			return thisChapterId.equals(otherChapterId);
		}

		return true;
	}

	public static boolean containsUnderscore(String key) {

		if (!StringUtils.isEmpty(key)) {
			return key.contains("_");
		}

		return false;
	}

	public static boolean isFreePrice(JsonMap info) {

		JsonMap audioInfo = getAudioItem(info);

		return getPriceFen(audioInfo) <= 0;
	}

	/**
	 * Splits at the first underscore only, so "12_34_5" gives "12" and "34_5". An empty key, or
	 * one without an underscore, gives null.
	 */
	public static String[] splitByUnderscore(String key) {

		if (!StringUtils.isEmpty(key) && key.contains("_")) {
			int i = key.indexOf("_");
			String[] result = new String[2];
			result[0] = key.substring(0, i);
			result[1] = key.substring(i + 1);
			return result;
		}

		return null;
	}

	/**
	 * A chapter with an audio map is free when its price is 0 or less and price_type is not 1, or
	 * else when is_free is non-zero. price_type is read only from a CachedMap and is 0 otherwise.
	 * A chapter without an audio map uses is_free alone, and a whole item uses its price alone.
	 */
	public static boolean isFreeItem(JsonMap item) {

		boolean isFree = false;

		if (hasChapterId(item)) {

			if (item.get("audio") != null) {
				JsonMap audio = (JsonMap) item.get("audio");

				int priceType = 0;

				if (audio instanceof CachedMap) {
					priceType = audio.getInt("price_type");
				}

				if (getPriceFen(audio) <= 0 && priceType != 1) {
					isFree = true;
				} else if (item.getInt("is_free") != 0) {
					isFree = true;
				}
			} else {
				if (item.getInt("is_free") != 0) {
					isFree = true;
				}
			}
		} else {
			if (getPriceFen(item) <= 0) {
				isFree = true;
			}
		}

		return isFree;
	}

	private static boolean isDownloadedKey(String key) {
		return AudioFileUtil.getLocalAudioFile(key) != null;
	}

	public static String getPlayUrl(JsonMap info) {
		String url = "";
		if (hasChapterId(info)) {
			url = info.getString("audio_play_url");
		} else {
			url = info.getString("play_url");
		}
		return url;
	}

	public static String getChapterName(JsonMap info) {

		if (info == null) {
			return "";
		}

		String name = "";

		if (hasChapterId(info)) {
			name = info.getString("chapter_name_label");
		} else {
			name = info.getString("name");
		}
		return name;
	}

	public static String getChapterId(JsonMap info) {

		if (info == null) {
			return "";
		}

		return info.getString("chapter_id");
	}

	public static String getItemId(JsonMap info) {

		if (info == null) {
			return "";
		}

		if (hasChapterId(info)) {
			return info.getString("audio_id");
		}

		return info.getString("id");
	}

	/**
	 * Returns a chapter's nested audio map, which may be null, and returns any other record
	 * unchanged.
	 */
	public static JsonMap getAudioItem(JsonMap item) {
		JsonMap audioItem = item;

		if (hasChapterId(item)) {
			audioItem = (JsonMap) item.get("audio");
		}

		return audioItem;
	}

	/**
	 * Falls back from the formatted totaltime_label to the raw totaltime; a value of exactly "0"
	 * becomes an empty string.
	 */
	public static String getTotalTime(JsonMap item) {

		String time = "";

		if (item != null) {

			String totalTime = item.getString("totaltime_label");
			if (com.evmeria.android.common.util.StringUtils
					.isEmpty(totalTime)) {
				totalTime = item.getString("totaltime");
			}

			// 默认0的时候，TextView不显示，设置为空字符串
			if (!"0".equals(totalTime)) {
				time = totalTime;
			}
		}

		return time;
	}

	/**
	 * Returns the chapter list only when is_multichapter, after trimming, is "1". Otherwise it
	 * returns null, even when a chapters entry exists.
	 */
	public static ArrayList getChapters(JsonMap item) {
		if (item != null) {
			String chapter = item.getString("is_multichapter");
			boolean isMultiChapter = false;
			if (chapter != null && "1".equals(chapter.trim())) {
				isMultiChapter = true;
			}

			if (isMultiChapter) {
				return (ArrayList) item.get("chapters");
			}
		}

		return null;
	}

	public static boolean hasChapters(JsonMap item) {
		return item.get("chapters") != null;
	}

	public static String getLocalKey(JsonMap info) {

		if (info == null) {
			return "";
		}

		if (hasChapterId(info)) {
			return info.getString("audio_id") + "_" + getChapterId(info);
		}

		return info.getString("id");
	}

	/**
	 * For a chapter or a single item, checks that AudioFileUtil returns a file under the same key
	 * getLocalKey builds. A multi-chapter item is local when its state is 1 or 2, so an item that
	 * is downloading with nothing stored yet is not local.
	 */
	public static boolean isLocalAudio(JsonMap info) {

		if (info == null) {
			return false;
		}

		if (!TextUtils.isEmpty(info.getString("chapter_id"))) {
			// 单章节
			String id = info.getString("audio_id");

			if (TextUtils.isEmpty(id)) {
				return false;
			}

			String chapter_num = info.getString("chapter_id");

			if (TextUtils.isEmpty(chapter_num)) {
				return false;
			}

			id = id + "_" + chapter_num;

			return isDownloadedKey(id);
		} else {

			boolean mayBeMulti = "1".equals(info.getString("is_multichapter"));
			// 多章节
			if (mayBeMulti) {
				String id = info.getString("id");
				if (TextUtils.isEmpty(id)) {
					return false;
				}

				ArrayList list = (ArrayList) info.get("chapters");

				Loggers.taggedLogger.info("isLocalAudio", "list:" + list);
				if (list == null || list.size() == 0) {
					return false;
				}

				int localChapterState = countLocalChapterState(id, list);
				Loggers.taggedLogger.info("isLocalAudio", "state:"
						+ localChapterState);

				return localChapterState == 1 || localChapterState == 2;

			} else {
				String id = info.getString("id");

				if (TextUtils.isEmpty(id)) {
					return false;
				}

				return isDownloadedKey(id);
			}

		}
	}

	/**
	 * Converts a decimal price string to whole fen by multiplying by 100 and rounding, so "2.5"
	 * gives 250. A null map or a blank price gives 0, and a non-numeric price throws
	 * NumberFormatException from Float.valueOf.
	 */
	private static int getPriceFen(JsonMap item) {

		int fen = 0;

		if (item != null) {
			String price = item.getString("price");
			if (price != null && !"".equals(price.trim())) {
				fen = Integer.valueOf(Math.round(Float.valueOf(price) * 100));
			}
		}

		return fen;
	}

}
