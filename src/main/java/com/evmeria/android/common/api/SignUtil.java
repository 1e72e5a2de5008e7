/*
 * Builds a request signature from parameters that the TreeMap already holds in sorted order, plus
 * a secret key, hashed with HashUtil.
 */
package com.evmeria.android.common.api;

import com.evmeria.android.common.util.HashUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

final class SignUtil {
    /** MD5 of the sorted "key=value" pairs joined by "&", followed by the secret key. */
    static String sign(TreeMap params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The key follows the trailing "&" of the last pair, so {a=1, b=2} with key k hashes
        // "a=1&b=2&k". An empty map hashes just the key.
        return HashUtil.hash(sb.append(key).toString());
    }
}
