/*
 * Outcomes of NetworkClient.request: success, transport or HTTP failure, unusable body, or parse
 * failure.
 */
package com.evmeria.android.utils;

public enum RequestStatus {
	NORMAL, ERROR, ERROR_SERVER, ERROR_PARSE;
}
