/*
 * Static file helpers. One checks that external storage is mounted. The other returns the first
 * numBytes bytes of a file and closes its stream on every path.
 */
package com.evmeria.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtils {
	public static boolean isExternalStorageMounted()
	  {
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	  }
	
	public static byte[] readBytes(File file, int numBytes) throws IOException
	  {
	    if (file == null)
	      throw new IllegalArgumentException("file must not be null");
	    // Length is checked before opening, so a file shorter than numBytes fails with
	    // IllegalArgumentException instead of returning a short read.
	    if (file.length() < numBytes)
	      throw new IllegalArgumentException("file is smaller than " + numBytes);

	    FileInputStream in = null;
	    try {
	      in = new FileInputStream(file);
	      byte[] data = new byte[numBytes];
	      int bytesRead;
	      // read may return fewer bytes than asked, so offset advances by each count until
	      // numBytes are filled; an early end of stream leaves the rest zero.
	      for (int offset = 0; offset < numBytes; offset += bytesRead)
	      {
	        bytesRead = in.read(data, offset, numBytes - offset);
	        if (bytesRead < 0)
	        {
	          break;
	        }
	      }
	      byte[] result = data;
	      return result;
	    }
	    finally
	    {
	      if (in != null)
	        try {
	          // A close failure is swallowed so it cannot replace the returned array or an
	          // exception already in flight.
	          in.close();
	        }
	        catch (IOException x)
	        {
	        }
	    }
	  }
}
