/*
 * Pairs an audio file name with its MD5 checksum; two instances are equal only when both the name
 * and the checksum match.
 */
package com.evmeria.android.download;

public final class AudioFileInfo {
	public String fileName;
	public String fileMd5;

	@Override
	public boolean equals(Object o) {
		boolean equal = false;

		if (o != null) {
			if (this == o) {
				equal = true;
			} else if (o instanceof AudioFileInfo) {
				equal = fileName.equals(((AudioFileInfo) o).fileName) && fileMd5.equals(((AudioFileInfo) o).fileMd5);
			}
		}

		return equal;
	}

}
