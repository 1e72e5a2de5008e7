/*
 * Sends an API call as an HTTP POST to MyApplication.apiHost plus "api.php" and hands the JSON
 * reply to a JsonResultListener. request builds an XML method-call body with buildRequestBody,
 * runs it through the shared HttpClientHolder via execute, and then chooses what to do from the
 * first character of the trimmed reply. It works synchronously, blocking the caller until the
 * reply is read, and reports the outcome as a RequestStatus. getInstance lazily creates the single
 * instance that owns the client.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.evmeria.android.core.HttpClientHolder;
import com.evmeria.android.core.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NetworkClient {
	private HttpClientHolder httpClient = null;
	private static NetworkClient instance;

	private NetworkClient() {
		this.httpClient = new HttpClientHolder();
	}

	public static NetworkClient getInstance() {
		if (instance == null) {
			instance = new NetworkClient();
		}
		return instance;
	}

	private HttpResponse execute(HttpPost postMethod) {
		try {
			// Any exception aborts the post and yields null, which request treats the same as a
			// non-200 status.
			return this.httpClient.execute(postMethod);
		} catch (IOException e) {
			postMethod.abort();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			postMethod.abort();
		}
		return null;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (connectivity.getActiveNetworkInfo() != null)
				&& (connectivity.getActiveNetworkInfo().isAvailable());
	}

	private static byte[] buildRequestBody(HashMap data, String method) {
		StringBuffer sb_header = new StringBuffer();

		sb_header
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall>");
		sb_header.append("<methodName>");
		sb_header.append(method);
		sb_header.append("</methodName>");
		sb_header.append("<params><param><value><string>");

		StringBuffer sb_data = new StringBuffer();
		// The payload is one string of semicolon-separated key=value pairs, with the fixed client
		// fields first and the caller's entries after them. For example, data {audio_id=7} makes
		// the string end with ";audio_id=7".
		sb_data.append("caller=5003;");
		sb_data.append("format=json;");
		sb_data.append("ver=1.0;");
		sb_data.append("prd_ver=3.0.1114020;");
		sb_data.append("mode=" + Build.MODEL + ";");
		sb_data.append("device_id="
				+ MyApplication.getInstance().getMachineCode());
		// Keys and values are cast to String, so any other type throws ClassCastException, and
		// HashMap iteration gives no fixed order.
		if (data != null) {
			for (Iterator iterator = data.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				sb_data.append(";");
				sb_data.append((String) entry.getKey());
				sb_data.append("=");
				sb_data.append((String) entry.getValue());
			}
		}
		LogUtil.logDebug("NetWorkTools", "gettFormatedSendData : \n"
				+ sb_data.toString());
		sb_header.append(sb_data.toString());

		sb_header.append("</string></value></param></params></methodCall>");
		return sb_header.toString().getBytes();
	}

	public final RequestStatus request(String method, HashMap data,
			JsonResultListener listener) {
		RequestStatus connectResult = RequestStatus.NORMAL;
		HttpPost httpPost = new HttpPost(new StringBuilder(
				String.valueOf(MyApplication.apiHost)).append("api.php")
				.toString());
		LogUtil.logDebug(
				"NetWorkTools",
				new StringBuilder("HTTP URL : ")
						.append(httpPost.getURI().toString()).append(" ")
						.append(method).append("\n").toString());
		httpPost.setHeader("content_type", "text/xml");
		httpPost.setEntity(new ByteArrayEntity(buildRequestBody(data, method)));

		HttpResponse response = execute(httpPost);
		// On failure onFinish is called and ERROR is returned without reading the body.
		if ((response == null)
				|| (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
			connectResult = RequestStatus.ERROR;
			httpPost.abort();
			listener.onFinish();
		}
		if (connectResult == RequestStatus.NORMAL)
			try {
				String content = EntityUtils.toString(response.getEntity())
						.trim();
				LogUtil.logDebug("NetWorkTools", "response is \n" + content);
				if (content != null) {
					// Exactly one leading character is dropped when the body does not start with a
					// JSON bracket, so "x{...}" becomes "{...}". An empty body makes substring(1,
					// 0) throw, which the catch below turns into ERROR_PARSE.
					if (!(content.startsWith("{") || content.startsWith("["))) {
						content = content.substring(1, content.length());
					}
					if (content.startsWith("{")) {
						JSONObject jo = new JSONObject(content.toString());
						listener.onObjectResult(jo);
						listener.onFinish();
					} else if (content.startsWith("[")) {
						JSONArray ja = new JSONArray(content.toString());
						listener.onArrayResult(ja);
						listener.onFinish();
					} else {
						// A body that is still neither an object nor an array after the trim gives
						// ERROR_SERVER.
						listener.onFinish();
						return RequestStatus.ERROR_SERVER;
					}
				} else {
					return RequestStatus.ERROR_SERVER;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// JSON syntax errors, and exceptions thrown by the listener's result callbacks,
				// end here with ERROR_PARSE.
				connectResult = RequestStatus.ERROR_PARSE;
				listener.onFinish();
			}
		return connectResult;
	}
}
