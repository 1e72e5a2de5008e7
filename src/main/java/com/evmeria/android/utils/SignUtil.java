/*
 * Derives a signature string: hashes the input and folds the hash into a number, then salts and
 * hashes that number again, mapping each character of the second hash to a letter or digit.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.util.HashUtil;

public final class SignUtil {
    public static String sign(String str) {
        String lowerCase = HashUtil.hash(str).toLowerCase();
        int length = lowerCase.length();
        long j = 0L;
        // Sum of each hash character's binary digits read as a decimal number
        for (int i = 0; i < length; i++) {
            // Example: 'a' is 97, binary "1100001", read as 1100001, so it adds 4321 × 2200002.
            j = j + 4321L * (2 * Integer.parseInt(Integer.toBinaryString(lowerCase.charAt(i))));
        }
        // The second hash is used as returned, without lowercasing, and the output has the same
        // length as it.
        lowerCase = HashUtil.hash("gcsbb" + j);
        length = lowerCase.length();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Example: '0' is 48, binary "110000"; at i = 0 there is no shift and 110000 % 36 is
            // 20, which is even, so the digits-first table gives 'k'.
            j = (Integer.parseInt(Integer.toBinaryString(lowerCase.charAt(i))) << i % 7) % 36L;
            stringBuffer.append((j % 2L == 1L) ? "abcdefghijklmnopqrstuvwxyz0123456789".charAt((int) j) : "0123456789abcdefghijklmnopqrstuvwxyz".charAt((int) j));
        }
        return stringBuffer.toString();
    }
}
