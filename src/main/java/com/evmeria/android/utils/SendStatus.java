/*
 * Three send states held by GuestbookItem: sending, failed, succeeded.
 */
package com.evmeria.android.utils;

public enum SendStatus {
	SENDING, SEND_FAIL, SEND_SUCCESS
}
