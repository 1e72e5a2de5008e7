/*
 * Converts bytes to lowercase hexadecimal, two digits per byte, so -1 gives "ff" and 10 gives "0a"
 * through padding. A null or empty array gives null.
 */
package com.taobao.munion.base.cache;

public final class HexUtil {
    private static String HEX_DIGITS = "0123456789ABCDEF";

    public static String toHex(final byte[] array) {
        String ret = null;
        final StringBuilder sb = new StringBuilder("");

        if (array != null && array.length > 0) {
            for (byte b : array) {
                final String hexString = Integer.toHexString(b & 0xFF);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            ret = sb.toString();
        }

        return ret;
    }
}
