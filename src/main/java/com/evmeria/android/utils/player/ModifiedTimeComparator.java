/*
 * Orders File objects by last-modified time, oldest first, through Long.compareTo. CleanThread
 * uses it for pruning.
 */
package com.evmeria.android.utils.player;

import java.io.File;
import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator<Object> {

	@Override
	public final int compare(Object obj1, Object obj2) {
		File file1 = (File) obj1;
		File file2 = (File) obj2;
		return Long.valueOf(file1.lastModified()).compareTo(
				Long.valueOf(file2.lastModified()));
	}
}
