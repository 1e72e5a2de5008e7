/*
 * Answers whether an audio item may be downloaded, returning 1 for downloadable, 0 for blocked and
 * 2 for unknown. The in-memory maps are checked first, then the local authorization database, and
 * as a last step an asynchronous server check is started. Answers from the database, and from
 * DownloadAuthListener, go into the two package-visible maps so that later queries stay in memory.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.db.AuthorizeDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadAuthCache {
	static Map<String, Integer> downloadableIds = new ConcurrentHashMap<String, Integer>();
	static Map<String, Integer> blockedIds = new ConcurrentHashMap<String, Integer>();
	private static Set<String> pendingIds = new HashSet<String>();
	private static Map<String, Integer> merged = new HashMap<String, Integer>();

	public static int queryDownloadStatus(String audioId) {
		// When an id is in both maps, the blocked value wins because mergeIds copies blockedIds
		// last.
		if (mergeIds().containsKey(audioId)) {
			if (mergeIds().get(audioId).intValue() == 1) {
				return 1;
			}
			if (mergeIds().get(audioId).intValue() == 0) {
				return 0;
			}
		}
		MyApplication.getInstance();
		// The database codes are inverted here: database 0 becomes status 1 and database 1 becomes
		// status 0. Any other value caches nothing and yields 2.
		int status = AuthorizeDatabase.isAuthorized(audioId);
		if (status == 0) {
			downloadableIds.put(audioId, Integer.valueOf(1));
			return 1;
		}
		if (status == 1) {
			blockedIds.put(audioId, Integer.valueOf(0));
			return 0;
		}
		return 2;
	}

	private static Map<String, Integer> mergeIds() {
		merged.clear();
		merged.putAll(downloadableIds);
		merged.putAll(blockedIds);
		return merged;
	}

	public static boolean canDownloadAudio(JsonMap audioItem) {
		if (audioItem == null) {
			return false;
		}
		String audioId = AudioChapterUtil.getItemId(audioItem);
		int authState = queryDownloadStatus(audioId);
		if (authState == 1)
			return true;
		if (authState == 0) {
			return false;
		}
		// In the unknown state a server check is started and false is returned at once, so the
		// answer only affects later calls.
		StatusListener listener = new DownloadAuthListener();
		HashMap param = new HashMap();
		param.put("audio_id", audioId);
		MyApplication.getInstance().getApiClient()
				.request("biz.checkAudioDownloadAuth", param, new CanDownloadCallback(audioId, listener));

		return false;
	}

	public static int getDownloadStatus(JsonMap audioItem) {
		String audioId = AudioChapterUtil.getItemId(audioItem);
		int authState = queryDownloadStatus(audioId);
		return authState;
	}
}
