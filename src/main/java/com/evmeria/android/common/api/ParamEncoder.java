/*
 * Turns a parameter map into a stable text key. The entries are copied into a TreeMap so they are
 * visited in ascending key order, joined as "key=value&", hashed by HashUtil and placed after the
 * prefix.
 */
package com.evmeria.android.common.api;

import com.evmeria.android.common.util.HashUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class ParamEncoder {
    /** prefix + MD5 of the sorted "key=value" pairs: the same params always give the same file-name-safe key. */
    public static String encode(Map params, String prefix) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by the keys' natural order, so the keys must be mutually
        // comparable. For example, {b=2, a=1} gives "a=1&b=2&", trailing "&" included, before
        // hashing.
        for (Iterator it = new TreeMap(params).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return prefix + HashUtil.hash(sb.toString());
    }
}
