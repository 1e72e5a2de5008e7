/*
 * Static entry point for the library. loadCache reads every string stored in the "ca"
 * SharedPreferences file, parses each one as a JSON object and merges all of their keys into one
 * map. init starts asynchronous setup through one shared MunionInitializer.
 */
package com.taobao.munion;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.munion.init.InitCallback;
import com.taobao.munion.init.MunionInitializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class Munion {
	public static String baseUrl = "http://w.m.example";
	
	/**
	 * Static, so every init call goes through the same initializer and its initialization state
	 * and counters persist across calls.
	 */
	static final MunionInitializer initializer = new MunionInitializer();

	public static Map loadCache(final Context context){
		Map cache = null;
		try {
			SharedPreferences preferences = context.getSharedPreferences("ca", 0);
			Map<String,String> allMap = (Map<String, String>) preferences.getAll();
			
			// Returns null, not an empty map, when the preferences file holds no entries.
			if (allMap != null && allMap.size() > 0) {
				cache = new HashMap();
				Iterator iter = allMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry element = (Map.Entry) iter.next();
					String jsonStr = (String) element.getValue();
					if (!TextUtils.isEmpty(jsonStr)) {
						JSONObject json = new JSONObject(jsonStr);
						Iterator<String> keys = json.keys();
						while (keys.hasNext()) {
							try {
								String key = keys.next();
								// A key found in several stored JSON objects keeps the value from
								// whichever entry the iteration reaches last.
								cache.put(key, json.optString(key));
							} catch (Exception e) {
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A stored value that is not a String or not valid JSON stops the whole scan here, and
			// the map built so far is returned.
			e.printStackTrace();
		}
		return cache;
	}
	
	public static void init(Context context, InitCallback callback){
		context = context.getApplicationContext();            // 转化为 application context，并且开始执行一个异步任务
		initializer.startInit(context, callback);
	}
}
