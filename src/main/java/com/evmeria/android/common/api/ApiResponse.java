/*
 * Holds one API result: a status that starts as NORMAL, the trimmed decrypted body, the trimmed
 * raw cached text and a parsed JSON view. parseObject and parseArray feed a ResponseData holder,
 * whose object getParsedData returns. isSuccess is true only while status is NORMAL.
 */
package com.evmeria.android.common.api;

import com.evmeria.android.common.json.JsonMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiResponse {

	public ResultCode status = ResultCode.NORMAL;
	private JsonHolder parser = new ResponseData();
	private String body;
	private String cachedBody;
	private long timestamp;

	public final JsonMap getParsedData() {
		return parser.getObject();
	}

	public final void setTimestamp(long time) {
		this.timestamp = time;

	}

	public final void setBody(String body) {
		// A null argument leaves the previous value in place rather than clearing it.
		if (body != null) {
			this.body = body.trim();
		}
	}

	public final void parseArray(JSONArray result) {
		parser.setItems(result);
	}

	public final void parseObject(JSONObject result) {
		parser.setObject(result);
	}

	public final String getBody() {
		return this.body;
	}

	public final void setCachedBody(String body) {
		if (body != null) {
			this.cachedBody = body.trim();
		}
	}

	public final String getCachedBody() {
		return this.cachedBody;
	}

	public final boolean isSuccess() {
		return this.status == ResultCode.NORMAL;
	}
}
