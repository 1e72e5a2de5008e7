/*
 * Holds the chapter_id, is_free and is_auth values of one JSON object in final fields; instances
 * are built only through fromJson, and toString prints all three.
 */
package com.evmeria.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前章节能否下载等信息
 * "chapter_id":"319277",
 * "is_free":1,
 * "is_auth":0
 * 
 */
public final class CanDownloadInfo {

	public final String chapterId;

	public final int isFree;

	public final int isAuth;

	private CanDownloadInfo(String chapterId, int isFree, int isAuth) {
		this.chapterId = chapterId;
		this.isFree = isFree;
		this.isAuth = isAuth;
	}

	/**
	 * json_str = {"chapter_id":"288771",
	 * "is_free":0,
	 * "is_auth":0}
	 */
	public static CanDownloadInfo fromJson(JSONObject jsonObject) {
		// Stays null for a null object, or when is_free or is_auth is missing or not numeric,
		// because getInt then throws JSONException. chapter_id uses optString and becomes an empty
		// string when absent.
		CanDownloadInfo downloadInfo = null;

		if (jsonObject != null) {
			try {
				Loggers.taggedLogger.debug("getCanDownloadInfoByJSONObject", "jsonObject:" + jsonObject.toString());
				String chapterId = jsonObject.optString("chapter_id");
				int isFree = jsonObject.getInt("is_free");
				int isAuth = jsonObject.getInt("is_auth");
				downloadInfo = new CanDownloadInfo(chapterId, isFree, isAuth);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return downloadInfo;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CanDownloadInfo [chapterId=");
		sb.append(chapterId);
		sb.append(", isFree=");
		sb.append(isFree);
		sb.append(", isAuth=");
		sb.append(isAuth);
		sb.append("]");
		return sb.toString();
	}

}
