/*
 * Handles the result of reading promoters from the local cache. A hit goes straight to the wrapped
 * callback, and a miss falls back to a network task whose result comes back through
 * NetworkFallbackCallback. After a successful delivery, retryWithoutCache starts a background
 * request with no callback on a copied loader, so the next page is fetched for later use.
 */
package com.taobao.newxp.cache;

import android.content.SharedPreferences;

import com.taobao.newxp.callback.SlotConfig;
import com.taobao.newxp.common.UMLog;

import java.util.List;

final class CacheFallbackCallback implements LoadCallback {

	final PromoterLoader loader;
	final LoadCallback callback;
	final boolean clearPreload;

	CacheFallbackCallback(PromoterLoader loader, LoadCallback callback, boolean clearPreload) {
		this.loader = loader;
		this.callback = callback;
		this.clearPreload = clearPreload;
	}

	@Override
	public final void onResult(int status, List promoters) {
		// Status 1 is the code these callbacks use for delivered data.
		if (status == 1) {
			callback.onResult(status, promoters);
			retryWithoutCache(clearPreload);
		} else {
			UMLog.info(loader.logTag,
					"Get from cache failed...");
			NetworkFallbackCallback networkCallback = new NetworkFallbackCallback(
					this);
			PromoterTask task = new PromoterTask(loader, networkCallback, 0,
					false);
			task.execute();
		}
	}

	/**
	 * Works on a clone of the slot config, so clearing the session id leaves the loader serving
	 * the current request untouched. A clone failure is only printed, and no request starts.
	 */
	final void retryWithoutCache(boolean newPolicy) {
		PromoterLoader preloadLoader;
		try {
			SlotConfig slotCopy = (SlotConfig) loader.slot.clone();
			preloadLoader = new PromoterLoader();
			preloadLoader.context = loader.context;
			preloadLoader.setConfig(slotCopy);
			if (newPolicy) {
				SharedPreferences prefs = loader.context
						.getSharedPreferences(loader.cacheKey, 0);
				synchronized (prefs) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove(loader.nextPageKey);
					editor.commit();
				}
				// The copy is already attached to preloadLoader, so this change reaches the
				// preload task.
				slotCopy.sessionId = "";
			}

			PromoterTask preloadTask = new PromoterTask(preloadLoader, null, 0, true);
			preloadTask.execute();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
}
