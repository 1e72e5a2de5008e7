/*
 * Orders the file maps built in deleteLeastPlayedFiles by their "times" string, parsed as a
 * decimal integer, lowest first. A missing or non-numeric value throws NumberFormatException.
 */
package com.evmeria.android.utils.player;

import java.util.Comparator;
import java.util.Map;

/** 播放次数排序 */
final class PlayTimesComparator implements Comparator<Object> {

	@Override
	public final int compare(Object obj1, Object obj2) {
		@SuppressWarnings("unchecked")
		Map<String, String> map1 = (Map<String, String>) obj1;
		@SuppressWarnings("unchecked")
		Map<String, String> map2 = (Map<String, String>) obj2;

		String times1 = map1.get("times");
		String times2 = map2.get("times");

		return Integer.valueOf(times1).compareTo(Integer.valueOf(times2));
	}
}
