package com.taobao.munion.base.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request{
	private Listener listener;

	/**
	 * Creates a new request for the given URL.
	 *
	 * @param url URL to fetch the string at
	 */
	private StringRequest(String url) {
		super(url, null);
	}

	/**
	 * @param listener Listener to receive the String response
	 */
	public StringRequest(String url, Listener listener) {
		this(url);
		this.listener = listener;
	}

	@Override
	protected final Response parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes the body with the charset named in the response headers.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			VolleyLog.d("Request:%s   ResponseCode:%s",getUrl(),response.statusCode);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset falls back to the platform default instead of failing the
			// request.
			parsed = new String(response.data);
		}
		// Cache metadata for the parsed string is taken from the response headers.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected final void deliverResponse(Object response){
		String res=(String)response;
		if (listener != null) {
			listener.onResponse(res);
		}
	}
}
