package com.taobao.newxp.cache;

import android.content.SharedPreferences;

import com.taobao.newxp.callback.SlotConfig;
import com.taobao.newxp.common.UMLog;

import java.util.List;

/**
 * On a cache hit, the result is delivered and then a background network load refills the cache. On
 * a miss, the network result goes to the wrapped callback.
 */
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
	public final void onResult(int arg1, List arg2) {
		if (arg1 == 1) {
			callback.onResult(arg1, arg2);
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
	 * Works on a cloned SlotConfig in a new loader, so this loader's slot stays untouched. If
	 * cloning fails, nothing is requested. With newPolicy, the next-page cache is dropped and the
	 * clone's sessionId is cleared.
	 */
	final void retryWithoutCache(boolean newPolicy) {
		PromoterLoader loaderInner;
		try {
			SlotConfig _slot = (SlotConfig) loader.slot.clone();
			loaderInner = new PromoterLoader();
			loaderInner.context = loader.context;
			loaderInner.setConfig(_slot);
			if (newPolicy) {
				SharedPreferences localSharedPreferences = loader.context
						.getSharedPreferences(loader.cacheKey, 0);
				synchronized (localSharedPreferences) {
					SharedPreferences.Editor editor = localSharedPreferences.edit();
					editor.remove(loader.nextPageKey);
					editor.commit();
				}
				_slot.sessionId = "";
			}

			PromoterTask preloadTask = new PromoterTask(loaderInner, null, 0, true);
			preloadTask.execute();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
}
