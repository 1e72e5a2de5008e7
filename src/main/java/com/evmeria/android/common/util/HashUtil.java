/*
 * Produces hex MD5 digests of strings, as used by ParamEncoder and SignUtil.
 */
package com.evmeria.android.common.util;

import com.evmeria.android.verify.Md5Digest;

public final class HashUtil {
	/** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
	public static String hash(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : Md5Digest.md5(text.getBytes(java.nio.charset.Charset.forName("UTF-8")))) {
			// Masking with 0xff maps the signed byte to 0..255, so -1 prints "ff" and 10 prints
			// "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
