/*
 * Computes MD5 digests through one MessageDigest created when the class loads. A platform without
 * MD5 makes class loading fail with a RuntimeException.
 */
package com.evmeria.android.verify;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digest
{
  private static MessageDigest digest = null;

  static {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("no md5 algorithm", e);
    }
  }

  public static final byte[] md5(byte[] data)
  {
    return digest.digest(data);
  }
}
