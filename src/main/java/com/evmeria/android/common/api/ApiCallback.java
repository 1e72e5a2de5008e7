/*
 * Request callback whose hooks do nothing; subclasses override the ones they need.
 */
package com.evmeria.android.common.api;

public class ApiCallback {

	public void onSuccess(ApiResponse response) {

	}

	public void onError(ResultCode errorcode,String msg) {

	}

}
