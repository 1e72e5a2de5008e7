/*
 * Outcome of a request; ApiResponse counts only NORMAL as success.
 */
package com.evmeria.android.common.api;

public enum ResultCode {

	NORMAL, ERROR_CONN, ERROR_SERVER, ERROR_PARSE, ERROR_TOKEN_INVALIDATE, ERROR_UNKNOWN;

}
