/*
 * Base64 conversion with Android's Base64 class. Encoding yields one unbroken line, and decoding
 * uses the default flags.
 */
package com.evmeria.android.common.util;

import android.util.Base64;

public final class EncodeUtils {
	/** Base64 text of the bytes. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Bytes of Base64 text (line breaks allowed). */
	public static byte[] decode(byte[] base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}
}
