/*
 * Supplies the current token, which buildParams adds when a request has none.
 */
package com.evmeria.android.common.api;

public interface TokenProvider {

	String getToken();

}
