package com.evmeria.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has one callback per outcome: an object result or an array result, and onFinish once the
 * request is over, whether it succeeded or not.
 */
public interface JsonResultListener {
	public void onObjectResult(JSONObject object);
	public void onArrayResult(JSONArray array);
	public void onFinish();
}
