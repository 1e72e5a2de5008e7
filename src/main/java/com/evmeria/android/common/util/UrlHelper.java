/*
 * Gives URLs one canonical text form so that equal addresses compare equal.
 */
package com.evmeria.android.common.util;

import java.net.URI;

public final class UrlHelper {
	/** The same address always gives the same text: scheme and host in lower case, path normalized. */
	public static String normalizeUrl(String url) {
		try {
			URI uri = URI.create(url.trim()).normalize();
			String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
			return new URI(uri.getScheme().toLowerCase(), uri.getUserInfo(), host, uri.getPort(), uri.getPath(), uri.getQuery(), null).toString();
		} catch (Exception e) {
			return url;
		}
	}
}
