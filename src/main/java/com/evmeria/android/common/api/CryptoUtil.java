/*
 * Static helpers that turn server payloads back into bytes or text: decoding through EncodeUtils,
 * and AES decryption in CBC mode. HttpRequester uses aesDecrypt on the decoded response body.
 */
package com.evmeria.android.common.api;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.evmeria.android.common.util.EncodeUtils;
import com.evmeria.android.common.util.StringUtils;

public final class CryptoUtil {

    public static String decrypt(String res) {
        return new String(EncodeUtils.decode(res.getBytes()));
    }

    /**
     * With NoPadding the message length must be a multiple of 16 bytes and the key must be 16, 24
     * or 32 bytes long. Any trailing pad bytes the sender added stay in the result. Every cipher
     * failure is rethrown unchecked instead of returning a value.
     */
    public static byte[] aesDecrypt(byte[] key, byte[] iv, byte[] msg) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            Key aesKey = new SecretKeySpec(key, "AES");

            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec);

            return cipher.doFinal(msg);
        } catch (Exception e) {
            throw new RuntimeException("decrypt error", e);
        }
    }

    public static String decodeBase64(String content) {
        return !StringUtils.isEmpty(content) && !content.contains("http://") ? new String(EncodeUtils.decode(content.getBytes())) : content;
    }
}
