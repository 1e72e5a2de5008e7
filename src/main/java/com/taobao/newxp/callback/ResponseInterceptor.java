package com.taobao.newxp.callback;

import com.android.volley.Request;

/**
 * The Interface ResponseInterceptor.
 */
public interface ResponseInterceptor {
	
	/**
	 * The process.
	 * 
	 * @param request the request
	 * @return the request
	 */
	public abstract Request process(Request request);
}
