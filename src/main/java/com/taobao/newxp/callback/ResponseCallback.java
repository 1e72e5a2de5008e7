/*
 * Response listener that keeps the request it was created for and does nothing with any response
 * it receives.
 */
package com.taobao.newxp.callback;

import com.taobao.munion.base.network.Response;
import com.taobao.munion.base.network.ResponseListener;

final class ResponseCallback implements ResponseListener {
	final BaseRequest owner;

	ResponseCallback(BaseRequest request) {
		owner = request;
	}

	@Override
	public final void onResponse(Response response) {
		// The response is ignored.
	}
}
