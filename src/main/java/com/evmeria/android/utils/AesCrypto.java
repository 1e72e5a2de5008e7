/*
 * Encrypts strings with AES under a key fixed in the code and returns uppercase hex, and decrypts
 * such hex back to a string. encrypt runs the text bytes through the cipher and then toHex, while
 * decrypt runs hexToBytes and then the cipher, so the two formats mirror each other. Both methods
 * return null on any failure instead of throwing.
 */
package com.evmeria.android.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密操作
 *
 */
public final class AesCrypto {
	/**
	 * 解密AES
	 *
	 * @param src
	 *            十六进制形式的密文
	 * @return 解密后的字符串，失败时为null
	 */
	public static final String decrypt(String src) {
		try {
			// An odd-length or non-hex input, or a null src, throws here and the catch below turns
			// it into null.
			byte[] arry = hexToBytes(src.getBytes());
			// 设置加密算法
			Cipher cp = Cipher.getInstance("AES");
			// 获取密钥
			byte[] value = "AES_KEY_16_BYTES".getBytes();
			// 用密钥初始化实例
			SecretKeySpec key = new SecretKeySpec(value, "AES");
			cp.init(Cipher.DECRYPT_MODE, key);
			// 执行操作解密
			byte[] result = cp.doFinal(arry);
			// Decoded with the platform default charset, the same one getBytes uses in encrypt.
			String result_str = new String(result);
			return result_str;
		} catch (Exception ex) {
			return null;
		}
	}

	// 字节数组转为大写十六进制字符串
	private static String toHex(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF makes negative bytes positive: byte -1 gives "ff", and byte 10
			// gives "a", which is padded to "0a". Every byte therefore becomes exactly two
			// characters.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex;
		}
		return ret.toUpperCase();
	}

	/**
	 * 以AES方式加密
	 *
	 * @param src
	 *            待加密的字符串
	 * @return 加密成功后的字符串
	 */
	public static final String encrypt(String src) {
		try {
			byte[] arry = src.getBytes();
			// 设置加密算法
			Cipher cp = Cipher.getInstance("AES");
			// 获取密钥
			byte[] value = "AES_KEY_16_BYTES".getBytes();
			// 用密钥初始化实例
			SecretKeySpec sks = new SecretKeySpec(value, "AES");
			cp.init(Cipher.ENCRYPT_MODE, sks);
			// 执行操作结果加密
			byte[] encrypt_result = cp.doFinal(arry);
			String encrypt_str = toHex(encrypt_result);
			return encrypt_str;
		} catch (Exception ex) {
			return null;
		}
	}

	// 十六进制字符的字节转为字节数组
	private static byte[] hexToBytes(byte[] b) {
		if ((b.length % 2) != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			// string to integer(radix 16)
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}
}
