/*
 * Reads whole files or streams into UTF-8 strings and turns any read failure into null. baseDir
 * holds the app's storage directory with a trailing slash.
 */
package com.evmeria.android.common.util;

import com.evmeria.android.ilisten.config.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
	public static String baseDir = StoragePaths.appDir + "/";

	/** The file's UTF-8 text, or null if it can't be read. */
	public static String readFile(String path) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// yields null. readString closes the stream.
			return readString(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	/** Reads the stream to its end as UTF-8 text and closes it; null if that fails. */
	public static String readString(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4096 bytes at a time until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// The finally block closes the stream on success and on failure alike. A close
				// error is ignored, so text already read is still returned.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
