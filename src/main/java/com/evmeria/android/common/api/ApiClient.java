/*
 * Builds signed API requests, sends them and rebuilds responses from the cache. request starts a
 * RequestTask on a new thread and gives it a ResponseHandler, which turns the result into a
 * callback. The task calls buildParams, then createRequest, which uses GET for token-free methods
 * and POST otherwise, both carrying the payload from buildSignedJson. Configuration lives in
 * static fields written by the constructor, so every task reads the endpoints, common parameters,
 * token provider and cache set by the last constructed client. loadFromCache uses the inherited
 * decryptResponse to turn a stored body back into an ApiResponse.
 */
package com.evmeria.android.common.api;

import android.content.Context;
import android.os.Handler;

import com.evmeria.android.common.util.EncodeUtils;
import com.evmeria.android.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient extends HttpRequester {

	public static String postApi = "http://api.service.example/api.php";
	public static String getApi = "http://newapi.service.example/api.php";
	private String host = "";
	static TokenProvider tokenProvider;
	static RequestCache requestCache;
	static HashMap commonParams = new HashMap();
	/**
	 * Filled by the constructor; RequestTask checks it to skip the cache entirely.
	 */
	static ArrayList noCacheApis = new ArrayList();
	private static ArrayList tokenFreeApis = new ArrayList();
	public static String TAG = "HttpTools";

	/**
	 * Throws IllegalArgumentException for null common params, token provider or cache and for an
	 * empty endpoint or skey, before any static field is written. The two name arrays may be null
	 * and are then skipped.
	 */
	public ApiClient(String postApi, String getApi, HashMap commonParams,
			String[] noCacheApis, String[] tokenFreeApis,String skey,
			TokenProvider tokenProvider, RequestCache requestCache, Context context) {
		super();
		if (commonParams == null) {
			throw new IllegalArgumentException("commonPramas is null");
		}
		if (StringUtils.isEmpty(postApi)) {
			throw new IllegalArgumentException("postApi is empty");
		}
		if (StringUtils.isEmpty(getApi)) {
			throw new IllegalArgumentException("getApi is empty");
		}
		if (StringUtils.isEmpty(skey)) {
			throw new IllegalArgumentException("skey is empty");
		}
		
		if (tokenProvider == null) {
			throw new IllegalArgumentException("httpToolsHandler is null");
		}
		if (requestCache == null) {
			throw new IllegalArgumentException("apiCacheInteface is null");
		}
		this.tokenProvider = tokenProvider;
		this.commonParams = commonParams;
		this.requestCache = requestCache;
		this.postApi = postApi;
		this.getApi = getApi;
		super.init(skey, context);
		if (noCacheApis != null) {
			for (String noCache : noCacheApis) {
				this.noCacheApis.add(noCache);
			}
		}
		if (tokenFreeApis != null) {
			for (String tokenFree : tokenFreeApis) {
				this.tokenFreeApis.add(tokenFree);
			}
		}
	}

	// 异步请求
	public final void request(String api, Map params, ApiCallback callback) {
		// The handler is created here, on the caller's thread, so callbacks run on that thread's
		// Looper; the worker thread only posts messages to it.
		Handler handler = new ResponseHandler(this, callback);
		Thread thread = new Thread(new RequestTask(this, params, api, handler,
				callback));
		thread.start();
	}

	/**
	 * Returns null when nothing is cached, when decryption yields an empty string, or when the
	 * body is neither a JSON object nor a JSON array or fails to parse. Otherwise the response
	 * keeps both the raw cached text and the decrypted body.
	 */
	ApiResponse loadFromCache(String api, Map params) {
		ApiResponse apiResult = null;
		String apiCache = requestCache.readCache(api, params);
		if (!StringUtils.isEmpty(apiCache)) {
			ApiResponse cached = new ApiResponse();
			cached.setCachedBody(apiCache);
			String res = decryptResponse(apiCache);
			if (!StringUtils.isEmpty(res)) {
				cached.setBody(res);
				if (res.startsWith("{")) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(res);
						cached.parseObject(obj);
					} catch (JSONException err) {
						return null;
					}
					// A cached object whose code equals the inherited tokenErrorCode is marked
					// ERROR_SERVER, so RequestTask will not serve it and fetches a fresh copy
					// instead.
					int resultCode = obj.optInt("code");
					if (resultCode == tokenErrorCode) {
						cached.status = ResultCode.ERROR_SERVER;
					}
				} else if (res.startsWith("[")) {
					try {
						JSONArray arr = new JSONArray(res);
						cached.parseArray(arr);
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				} else {
					return null;
				}
				apiResult = cached;
			}
		}
		return apiResult;
	}

	
	private byte[] encodeBody(Map params, String methodName){
		// getBytes uses the platform default charset.
		return buildSignedJson( params,methodName).getBytes();
	}
	

	/**
	 * Token-free methods go out as GET, with the encoded payload as the URL-encoded q parameter.
	 * Every other method, and a token-free call whose URL encoding fails, falls through to POST
	 * with the payload bytes as the body.
	 */
	HttpRequestBase createRequest(String methodName, Map params) {
		HttpRequestBase request = null;
		boolean isNoTokenApi = isTokenFreeApi(methodName);
		if (isNoTokenApi) {
			try {
				request = new HttpGet(getApi+"?q="+URLEncoder.encode(buildSignedJson( params,methodName),"UTF-8"));
				request.setHeader("content_type", "text/xml");
				return request;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			request = new HttpPost(postApi);
			request.setHeader("content_type", "text/xml");
			if (!StringUtils.isEmpty(host)) {
				request.setHeader("Host", host);
			}
			
			((HttpPost)request).setEntity(new ByteArrayEntity(encodeBody(params,methodName)));
		return request;
	}

	/**
	 * Copies params into a TreeMap so that sign receives a key-sorted map, and replaces _method
	 * with method. Token-free methods then have token, device_id and mode removed; all other
	 * methods get a millisecond timestamp. The signature is computed before sign is added, so it
	 * never covers itself, and the JSON text is passed through EncodeUtils.encode.
	 */
	private String buildSignedJson(Map params, String methodName) {
		String result ;
		TreeMap map=new TreeMap(params) ;

		map.remove("_method");

		map.put("method", methodName);
		if (ApiClient.isTokenFreeApi(methodName)) {
			map.remove("token");
			map.remove("device_id");
			map.remove("mode");
		} else {
			map.put("timestamp", String.valueOf(System.currentTimeMillis()));
		}
		String sign=sign(map);
		
		map.put("sign", sign);

		JSONObject json=new JSONObject(map);
		result=json.toString();
		
		return EncodeUtils.encode(result.getBytes());
	
	}

	/**
	 * Exact string match against the names collected by the constructor.
	 */
	public static boolean isTokenFreeApi(String method) {
		return tokenFreeApis.contains(method);
	}

	// 公共参数 + 请求参数，缺少 token 时补上当前 token
	static TreeMap buildParams(Map params) {
		// Request params are added after the common ones, so a key present in both takes the
		// request's value: common {mode:a} with request {mode:b} gives mode b. An explicit token
		// key, even with an empty value, is never overwritten, and null params yield only the
		// common ones.
		TreeMap result = new TreeMap();
		result.putAll(commonParams);
		if (params != null) {
			result.putAll(params);
		}
		String token = tokenProvider.getToken();
		if (!StringUtils.isEmpty(token)&&!result.containsKey("token")) {
			result.put("token", token);
		}
		return result;
	}

}
