package com.evmeria.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has one callback per outcome: an object result, an array result, or failure.
 */
public interface JsonResultListener {
	public void onObjectResult(JSONObject object);
	public void onArrayResult(JSONArray array);
	public void onFailed();
}
