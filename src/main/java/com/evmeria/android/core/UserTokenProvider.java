/*
 * Token source for ApiClient that reads the user token anew on every getToken call via
 * MyApplication.getUserToken; the ApiConfig is only stored.
 */
package com.evmeria.android.core;

final class UserTokenProvider implements com.evmeria.android.common.api.TokenProvider {

	private final ApiConfig config;

	UserTokenProvider(ApiConfig apiConfig) {
		this.config = apiConfig;
	}

	@Override
	public String getToken() {
		MyApplication.getInstance();
		return MyApplication.getUserToken();
	}
}
