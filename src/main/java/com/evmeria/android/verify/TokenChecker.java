/*
 * Reads the head of a file and checks whether 16-byte MD5 digests stored at fixed offsets match
 * the digest of the saved user id or of the device's machine code. fromFile loads the bytes, and
 * each match method hashes its value and compares the result with the bytes at its offset.
 */
package com.evmeria.android.verify;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.SharedPrefUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class TokenChecker
{
  public static int checkSize = 515;
  private byte[] data;
  public static int readSize = 549;
  public static int scratchSize = 533;

  private TokenChecker(byte[] data)
  {
    this.data = data;
  }

  // Compares the 16-byte MD5 digest stored at the given offset with the expected one
  private boolean matchesDigestAt(int offset, byte[] expected)
  {
    byte[] actual = new byte[16];
    // Copies exactly 16 bytes. If data is shorter than offset plus 16, arraycopy throws
    // IndexOutOfBoundsException.
    System.arraycopy(data, offset, actual, 0, 16);

    if (Arrays.equals(expected, actual)) {
      return true;
    }
    return false;
  }

  public static TokenChecker fromFile(File paramFile)
    throws IOException
  {
    byte[] arrayOfByte = FileUtils.readBytes(paramFile, readSize);
    return new TokenChecker(arrayOfByte);
  }

  public final boolean matchesUserId()
  {
    String userId = SharedPrefUtil.getString("user_id", "");
    byte[] md5 = Md5Digest.md5(userId.getBytes());
    // Bytes 23 through 38 hold the user id digest. matchesAppKey reads bytes 39 through 54 for the
    // machine code digest.
    return matchesDigestAt(23, md5);
  }

  public final boolean matchesAppKey()
  {
    String deviceId = MyApplication.getInstance().getMachineCode();
    byte[] md5 = Md5Digest.md5(deviceId.getBytes());
    return matchesDigestAt(39, md5);
  }
}
