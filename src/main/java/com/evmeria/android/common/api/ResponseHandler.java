/*
 * Runs on the thread that created it and turns a worker's Message into exactly one callback call.
 * A missing obj becomes ERROR_UNKNOWN, a NORMAL response goes to onSuccess, and any other status
 * is passed to onError with its own code. With no callback, messages are dropped.
 */
package com.evmeria.android.common.api;

import android.os.Handler;
import android.os.Message;

final class ResponseHandler extends Handler {
	final ApiClient client;
	private final ApiCallback callback;

	ResponseHandler(ApiClient client, ApiCallback callback) {
		super();
		this.client = client;
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (this.callback != null) {
			if (msg.obj == null) {
				this.callback.onError(ResultCode.ERROR_UNKNOWN,
						"error unknown(msg.obj null)");
			} else {
				ApiResponse response = (ApiResponse) msg.obj;
				if (response == null) {
					this.callback.onError(ResultCode.ERROR_UNKNOWN,
							"error unknown(response null)");
				} else if (response.isSuccess()) {
					this.callback.onSuccess(response);
				} else {
					this.callback.onError(response.status, "error unknown ");
				}
			}
		}
	}
}
