/*
 * Part of the server stand-in (see StubServer): the Kotlin app's REST calls, at the paths its Retrofit
 * interfaces declare. Filled by the Kotlin issues; a request it does not take is answered 404.
 */
package com.evmeria.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class RestApi {
	private RestApi() {
	}

	/** Answers the request and returns true if it is one of the REST calls; false leaves it unhandled. */
	static boolean handle(HttpExchange ex, StubServer server) throws IOException {
		return false;
	}
}
