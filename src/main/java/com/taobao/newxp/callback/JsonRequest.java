/*
 * A Volley request that decodes the response body with the charset named in its headers and parses
 * it as a JSON object. It returns that object with cache headers taken from the response. Encoding
 * and JSON errors come back as ParseError responses instead of exceptions. register adds the
 * request to the shared runtime queue at most once per instance.
 */
package com.taobao.newxp.callback;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taobao.newxp.common.XpRuntime;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRequest extends BaseRequest {
	public static String[] tags;

	private boolean registered=false;
	private JsonRequest(String url) {
		super(url, null, (byte) 0);
	}

	/**
	 * marker is ignored, so both constructors build the same request.
	 */
	JsonRequest(String url, byte marker) {
		this(url);
	}

	@Override
	protected final Response parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
	
	public final void register(){
		if(registered){
			return;
		}
		XpRuntime.getInstance().getRequestQueue().add(this);
		registered=true;
	}

}
