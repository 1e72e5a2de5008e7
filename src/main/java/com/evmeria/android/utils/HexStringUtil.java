/*
 * Converts a string of uppercase hex digit pairs to bytes, with the first digit of each pair
 * giving the high four bits.
 */
package com.evmeria.android.utils;

public final class HexStringUtil {

	public static byte[] hexToBytes(String hex)
	{
		int i = 0;
		// An odd final character is ignored.
		int j = hex.length() / 2;
		byte[] bytes = new byte[j];
		char[] chars = hex.toCharArray();
		while (true)
		{
			if (i >= j)
		  return bytes;
			// Example: "1F" gives 1 << 4 | 15, which is 0x1F.
			bytes[i] = ((byte)((byte)("0123456789ABCDEF".indexOf(chars[(i * 2)]) << 4) | (byte)"0123456789ABCDEF".indexOf(chars[(1 + i * 2)])));
		  i++;
		}
	}
}
