/*
 * Writes a string to a file path and reports success as a boolean. It first requires mounted
 * external storage with at least 10 KB free, then rejects empty text or path. It creates missing
 * parent directories, deletes any existing file, and copies the text through a reader into the
 * file in 1024-char chunks. Caught errors are printed and give false, and both streams are closed
 * in finally.
 */
package com.evmeria.android.utils;

import android.os.Environment;
import android.os.StatFs;

import com.evmeria.android.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class TextFileWriter {
	
	public static boolean writeTextFile(String pathName, String text)
	  {
	    OutputStreamWriter out = null;
	    BufferedReader in = null;
	    if ((!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
	      {
	        return false;
	      }
	    StatFs stat = new StatFs(Environment
	      .getExternalStorageDirectory().getPath());

	    // requires at least 10 KB of free space on external storage
	    if ((long) stat.getAvailableBlocks() * stat.getBlockSize() < 10240L)
	    {
	      return false;
	    }

	    if ((StringUtils.isEmpty(text)) || (StringUtils.isEmpty(pathName))) {
	      return false;
	    }
	    File file = new File(pathName);
	    File parentFile = file.getParentFile();

	    if (!parentFile.exists())
	      parentFile.mkdirs();
	    if (file.exists()) {
	      // The old file is removed before writing, so a failed write leaves no file at all.
	      file.delete();
	    }
	    try
	    {
	      out = new OutputStreamWriter(new FileOutputStream(file));

	      // getBytes, InputStreamReader and OutputStreamWriter all use the platform default
	      // charset.
	      byte[] bytes = text.getBytes();
	      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	      in = new BufferedReader(new InputStreamReader(
	        bais));

	      char[] buf = new char[1024];
	      int i = 0;
	      boolean success = true;
	      while (true) {
	        // Each chunk is written as read, so 2500 chars go out as 1024, 1024 and 452, and -1
	        // ends the loop.
	        i = in.read(buf);
	        if (i == -1) {
	          break;
	        }
	        out.write(buf, 0, i);
	      }
	      out.flush();
	      // Returning here still runs finally, which closes both streams.
	      return success;
	    }
	    catch (FileNotFoundException e) {
	      e.printStackTrace();
	    }
	    catch (IOException e) {
	      e.printStackTrace();
	    }
	    finally
	    {
	      if (out != null) {
	        try {
	          out.close();
	        }
	        catch (IOException e) {
	          e.printStackTrace();
	        }
	      }

	      if (in != null)
	        try {
	          in.close();
	        }
	        catch (IOException e) {
	          e.printStackTrace();
	        }
	    }
	    // Reached only after an IOException, including FileNotFoundException, was caught and
	    // printed.
	    return false;
	  }
}
