/*
 * Two-value direction flag, stored in GuestbookItem's inOrOut field.
 */
package com.evmeria.android.utils;

public enum Direction {
	IN, OUT
}
