/*
 * Loads promoter lists for one slot, choosing among an in-memory preload holder, a
 * SharedPreferences cache and a network request. It also manages the cache entries those paths
 * share. load sets the context and cache keys that loadFromCache, saveToCache and clearCache read.
 * The file named by cacheKey holds a preload flag, a first-page entry, a next-page entry and an
 * update time, all keyed by the slot id or, failing that, the app key. Cached pages are deleted as
 * they are read.
 */
package com.taobao.newxp.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.callback.PromoterParser;
import com.taobao.newxp.callback.ReportBuilder;
import com.taobao.newxp.callback.SlotConfig;
import com.taobao.newxp.common.Constants;
import com.taobao.newxp.common.UMLog;
import com.taobao.newxp.common.XpRuntime;
import com.taobao.newxp.common.store.CacheStore;
import com.taobao.newxp.common.store.DefaultCacheStore;
import com.taobao.newxp.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PromoterLoader {

	final String logTag = PromoterLoader.class.getName();
	private static final CacheStore cacheStore = new DefaultCacheStore();

	public static int defaultSlot = -1;

	PromoterParser adapter = new PromoterParser();
	SlotConfig slot = new SlotConfig();
	public Context context;
	/**
	 * While this is above zero, removeInstalled filters installed apps regardless of
	 * slot.filterInstalled; at -1 or 0 the slot setting decides.
	 */
	private int preloadState = -1;
	public boolean forceNetwork = false;
	public boolean loading = false;
	public boolean useFirstPage = true;
	public LoadCallback callback = null;
	public Class promoterClass;
	private final String firstPagePrefix = "PROMOTERS_FIRST_PAGE_";
	private final String nextPagePrefix = "PROMOTERS_NEXT_PAGE_";

	public PromoterLoader(String slotId) {
		super();
		slot.slotId = slotId;
	}

	public PromoterLoader() {
		this("");
	}

	public static CacheStore getCacheStore() {
		return cacheStore;
	}

	/**
	 * Removes promoters that ask to be filtered when their package is installed and reports the
	 * removed ones in one batch. It returns how many removed promoters have promoterType 1; a null
	 * list returns 0.
	 */
	protected final int removeInstalled(List promoters) {
		int contained = 0;

		if (promoters == null) {
			return contained;
		}
		List installed = new ArrayList();

		// Walks backwards so that removing index i does not shift the items still to visit.
		for (int i = promoters.size() - 1; i >= 0; --i) {
			Promoter p = (Promoter) promoters.get(i);
			boolean checkInstalled = slot.filterInstalled;
			if (preloadState > 0) {
				checkInstalled = (preloadState != 0);
			}

			if ((p != null) && (p.filterIfInstalled) && (checkInstalled)
					&& (XpRuntime.getInstance().getDeviceInfo().isInstalled(p.appPackage))) {
				//Remove it.
				UMLog.debug(Constants.LOG_TAG,
						"Installed: " + ((Promoter) promoters.get(i)).title
								+ ". Remove from the list.");
				Promoter promoter = (Promoter) promoters.remove(i);
				installed.add(promoter);
				if (promoter.promoterType == 1) {
					contained ++;
				}
			}
		}
		
		if (installed.size() > 0) {
			new ReportBuilder(slot).setAction(-1).setTemplate(-1).setPage(-1)
					.setPromoters((Promoter[]) installed.toArray(new Promoter[] {}))
					.build().send();
		}

		return contained;
	}

	public final SlotConfig getConfig() {
		return slot;
	}

	/**
	 * Set by initCacheKeys: cacheKey names the SharedPreferences file, and the other keys name
	 * entries inside it.
	 */
	protected String cacheKey;
	private String firstPageKey = "";
	private String updateDateKey = "";
	String nextPageKey = "";
	protected String preloadKey = "";

	/**
	 * Reads and deletes one cached page, then parses it into promoters. Returns null when the
	 * entry is missing, expired, parses to nothing or throws.
	 */
	public final List loadFromCache(boolean isFirstRequest) {

		List promoters = null;
		try {
			SharedPreferences prefer = context.getSharedPreferences(cacheKey,
					Context.MODE_PRIVATE);
			JSONObject jToCache = null;

			String targetKey = null;
			if (isFirstRequest) {
				UMLog.info(logTag, "Request data from first-cache..");
				targetKey = firstPageKey;
				Long updateTime = prefer.getLong(updateDateKey, 0);
				// Expired once the age in seconds passes cacheDays days minus one hour; with
				// cacheDays 1 the limit is 82800 seconds. A missing timestamp reads as 0, so the
				// age is huge and the cache is cleared.
				boolean expired = (System.currentTimeMillis() - updateTime.longValue())
						/ 1000L > 86400 * slot.cacheDays - 3600;
				if (expired) {
					clearCache();
					UMLog.warn(logTag, "Cache data is inactivation...");
					return promoters;
				}
			} else {
				UMLog.info(logTag, "Request data from second-cache..");
				targetKey = nextPageKey;
			}

			String jsonCachedString = prefer.getString(targetKey, null);

			if (jsonCachedString == null) {
				return promoters;
			}

			//Remove preference key-value.
			synchronized (prefer) {
				// The entry is removed before parsing, so each cached page is served once, and a
				// page that fails to parse is lost as well.
				SharedPreferences.Editor editor = prefer.edit();
				editor.remove(targetKey);
				editor.commit();
				UMLog.debug(logTag, "destroy the used cache data.");
			}

			jToCache = new JSONObject(jsonCachedString);
			List arrayList = new ArrayList();
			//Parse the cached JSON.
			adapter.parse(slot, arrayList, promoterClass, jToCache);

			if (arrayList.size() > 0) {
				promoters = arrayList;
				return promoters;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return promoters;
	}

	protected void onPrepare() {
	}

	/**
	 * The forceNetwork parameter only resets the slot; whether the network task is forced comes
	 * from the forceNetwork field.
	 */
	public final void load(Context context, final com.taobao.newxp.cache.LoadCallback cb,
			boolean forceNetwork) {
		
		if (forceNetwork) {
			slot.reset();
		}

		XpRuntime.getInstance().init(context);
		this.context = context;

		String appKey = TextUtils.isEmpty(slot.slotId) ? slot.appKey : slot.slotId;
		AppInitializer.get(this.context, appKey).run();

		if (cacheStore != null) {
			cacheStore.init(context);
		}
		onPrepare();
		
		ListUtils.init(context);
		
		// The memory preload is used only when no session id is set. If it has no data or cb is
		// null, loading continues with the normal request below.
		if (preloadHolder != null && preloadHolder.isAvailable() && TextUtils.isEmpty(slot.sessionId)) {
			
			List p = preloadHolder.getData();
			UMLog.debug(logTag, "get data from preloadData." + (p == null ? "null" : p.size()));
			if (p != null && cb != null) {
				cb.onResult(1, p);
				return;
			} 
		} 
		
		UMLog.debug(logTag, "get data from requestData. mem-preload:" + (preloadHolder == null ? "null" : " isAvailable=" + preloadHolder.isAvailable()));

		final Context finalCtx = this.context;
		// An empty session id is passed on as clearPreload. On the cache path it makes the
		// background preload drop the stored next page and start without a session.
		final boolean clearPreload = TextUtils.isEmpty(slot.sessionId);
		final LoadCallback requestCallback = new NetworkCallback(this, clearPreload, finalCtx, cb);
		// Must run before the prefs are opened, because cacheKey depends on the current layout and
		// template types.
		initCacheKeys();
		// When CHINESE_ONLY is set and the locale is not Chinese, both the request callback and
		// this loader's own callback get status 0 and no list.
		if (Constants.CHINESE_ONLY && !XpRuntime.getInstance().getDeviceInfo().isChineseLocale()) {
			UMLog.error(Constants.LOG_TAG, "English os can not show ads");
			requestCallback.onResult(0, null);
			if (this.callback != null) {
				this.callback.onResult(0, null);
			}
		} else {
			SharedPreferences prefs = context
					.getSharedPreferences(cacheKey, 0);
			int hasPreLoad = prefs.getInt(preloadKey, 0);
			// A preload flag of 1 tries the cache first through CacheFallbackCallback, which falls
			// back to the network. Any other value goes straight to the network.
			if (hasPreLoad == 1) {
				final boolean newPolicy = TextUtils.isEmpty(slot.sessionId);
				LoadCallback getFromLocalCallback = new CacheFallbackCallback(this, requestCallback, newPolicy);
				PromoterTask localPromoter = new PromoterTask(this,getFromLocalCallback, 1, false);
				localPromoter.execute();
			} else {
				PromoterTask task = new PromoterTask(this, requestCallback, 0, this.clearOnFail);
				task.executeForced(this.forceNetwork);
			}
		}
	}

	private void initCacheKeys() {
		// cacheKey is rebuilt on every call, but the four entry keys are built only while one of
		// them is empty, so once set they keep the first slot id or app key used. For slot id abc,
		// preloadKey becomes PRELOAD_KEY_abc and firstPageKey becomes PROMOTERS_FIRST_PAGE_abc.
		cacheKey = "EXCHANGE_PRELOAD_ADS_" + slot.layoutType + "_" + slot.templateType;

		if (!TextUtils.isEmpty(preloadKey) && !TextUtils.isEmpty(firstPageKey)
				&& !TextUtils.isEmpty(nextPageKey)
				&& !TextUtils.isEmpty(updateDateKey)) {
			return;
		}
		
		if (TextUtils.isEmpty(slot.slotId)) {
			String cacheTmpKey = "";
			String appKey = slot.appKey;
			if (!TextUtils.isEmpty(appKey)) {
				cacheTmpKey = appKey;
				this.preloadKey = ("PRELOAD_KEY_" + cacheTmpKey);
				this.firstPageKey = (firstPagePrefix + cacheTmpKey);
				this.nextPageKey = (nextPagePrefix + cacheTmpKey);
				this.updateDateKey = ("PRELOAD_UPDATE_DATE_" + cacheTmpKey);
			} else {
				// With neither id set, the entry keys stay empty.
				UMLog.error(logTag, "No found Slot_id or Appkey!!!!!");
			}
		} else {
			String cacheTmpKey = slot.slotId;
			this.preloadKey = ("PRELOAD_KEY_" + cacheTmpKey);
			this.firstPageKey = (firstPagePrefix + cacheTmpKey);
			this.nextPageKey = (nextPagePrefix + cacheTmpKey);
			this.updateDateKey = ("PRELOAD_UPDATE_DATE_" + cacheTmpKey);
		}
	}

	/**
	 * Clear out the cached data.
	 */
	public final void clearCache() {
		// preloadKey is not removed, so a later load still takes the cache path and falls back to
		// the network once the page entries are gone.
		UMLog.debug(logTag, "remove cache....[" + cacheKey + "]");
		SharedPreferences prefer = context.getSharedPreferences(cacheKey, 0);
		synchronized (prefer) {
			SharedPreferences.Editor editor = prefer.edit();
			editor.remove(firstPageKey);
			editor.remove(nextPageKey);
			editor.remove(updateDateKey);
			editor.commit();
		}
	}

	/**
	 * Saves the JSON data to the first-page or next-page cache.
	 */
	protected final boolean saveToCache(boolean useFirstCache, JSONObject jToCache) {
		boolean isPut = false;

		SharedPreferences prefer = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
		if (jToCache != null) {
			UMLog.debug(logTag, "save json to cache....");
			synchronized (prefer) {
				SharedPreferences.Editor editor = prefer.edit();
				// Saving either page renews the shared timestamp, which also extends the first
				// page's expiry checked in loadFromCache.
				editor.putLong(updateDateKey, System.currentTimeMillis());
                
				if (useFirstCache) {
					editor.putString(firstPageKey, jToCache.toString());
				} else {
					editor.putString(nextPageKey, jToCache.toString());
				}
				editor.commit();
				isPut = true;
			}
		}
		// False only when jToCache is null.
		return isPut;
	}

	PageSource preloadHolder;

	public final void setPreloadHolder(PageSource preloadHolder) {
		this.preloadHolder = preloadHolder;
		if (this.preloadHolder != null) {
			this.preloadHolder.loader = this;
		}
	}

	public final void setConfig(SlotConfig slot) {
		// Replaces the whole config. initCacheKeys then refreshes cacheKey, while entry keys that
		// are already set stay as they were.
		this.slot = slot;
		XpRuntime.getInstance().refresh();
		//For the cache keys.
		initCacheKeys();
	}

	public final void setKeyword(String keyword) {
		this.slot.keyword = keyword;
	}

	public final void reportNoMatch(Promoter... promoters) {
		// Nothing is sent for a null or empty array; otherwise one report with action -4 covers
		// all the given promoters.
		if ((promoters == null) || (promoters.length == 0)) {
			UMLog.warn(logTag, "unable send impression report.[promoters="
					+ (promoters == null ? 0 : promoters.length) + "]");
			return;
		}

		UMLog.debug(logTag, "report nomatch");
		new ReportBuilder(slot).setAction(-4).setPromoters(promoters).build().send();
	}

	public boolean autoLoad = false;
	public boolean clearOnFail = false;

	public final PageSource getPreloadHolder() {
		return this.preloadHolder;
	}

    //预加载状态复位
	public final void resetPreloadState() {
		// Setting 0 leaves removeInstalled following slot.filterInstalled.
		preloadState = 0;

	}
}
