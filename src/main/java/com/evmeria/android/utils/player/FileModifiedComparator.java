/*
 * Orders File objects by last-modified time, oldest first. Equal times compare as 0, and non-File
 * arguments fail the cast.
 */
package com.evmeria.android.utils.player;

import java.io.File;
import java.util.Comparator;

/** 文件上次修改时间排序 */
final class FileModifiedComparator implements Comparator<Object> {

	@Override
	public final int compare(Object obj1, Object obj2) {
		File file1 = (File) obj1;
		File file2 = (File) obj2;

		long modified1 = file1.lastModified();
		long modified2 = file2.lastModified();

		return (modified1 > modified2 ? 1 : (modified1 < modified2 ? -1 : 0));
	}
}
