/*
 * Helpers that pull the media type and charset out of an HTTP Content-Type value, parse GMT dates
 * in the HTTP header format, and test for image types.
 */
package com.taobao.munion.base.cache;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class HttpHeaderUtils {
	/**
	 * The English locale and GMT zone make parsing independent of the device's locale and time
	 * zone.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);

	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public static String getCharset(String value) {
		String charset = "";
		if (!TextUtils.isEmpty(value)) {			
			int charsetIndex = value.indexOf("charset");
			if (charsetIndex != -1 && value.indexOf("=", charsetIndex) != -1) {
				// Takes the text after the first "=" following "charset", up to the next ";". For
				// "text/html; charset=UTF-8; q=1" this yields "UTF-8". The result is "" when
				// either marker is missing.
				value = value.substring(value.indexOf("=", charsetIndex) + 1);
				int end = value.indexOf(";");
				if (end != -1) {
					value = value.substring(0, end);
				}
				charset = value.trim();
			}
		}
		return charset;
	}

	public static String getContentType(String value) {
		String contentType = "";
		if (!TextUtils.isEmpty(value)) {
			int end = value.indexOf(";");
			if (end == -1) {
				contentType = value.trim();
			} else {
				// For "text/html; charset=UTF-8" this yields "text/html".
				contentType = value.substring(0, end).trim();
			}
		}
		return contentType;
	}

	public static long parseDate(String value) {
		long date = 0l;
		if (!TextUtils.isEmpty(value)) {
			try {
				date = dateFormat.parse(value.trim()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Returns 0 when the value is empty or does not match the pattern.
		return date;
	}
	
	public static boolean isImage(String contentType) {
		if (TextUtils.isEmpty(contentType)) {
			return false;
		}
		contentType = contentType.toLowerCase(Locale.US);
		// Case-insensitive prefix test, so "IMAGE/PNG" matches.
		return contentType.startsWith("image");
	}
}
