/*
 * Maps a duration in milliseconds to a text range label. The buckets are half a second wide up to
 * 3 s, one second wide up to 10 s, and five seconds wide up to 35 s.
 */
package com.evmeria.android.utils;

public final class DurationBucket {
	public static String durationRange(long durationMillis)
	  {
	    // Milliseconds become float seconds, so 1499 ms gives 1.499 and falls in "1.0~1.5".
	    float duration = (float) durationMillis / 1000.0F;

	    // Each test is a strict upper bound, so a boundary such as exactly 0.5 s goes to the next
	    // range up, and negative input lands here.
	    if (duration < 0.5F)
	      return "0.0~0.5";
	    if (duration < 1.0F)
	      return "0.5~1.0";
	    if (duration < 1.5F)
	      return "1.0~1.5";
	    if (duration < 2.0F)
	      return "1.5~2.0";
	    if (duration < 2.5F)
	      return "2.0~2.5";
	    if (duration < 3.0F)
	      return "2.5~3.0";
	    if (duration < 4.0F)
	      return "3.0~4.0";
	    if (duration < 5.0F)
	      return "4.0~5.0";
	    if (duration < 6.0F)
	      return "5.0~6.0";
	    if (duration < 7.0F)
	      return "6.0~7.0";
	    if (duration < 8.0F)
	      return "7.0~8.0";
	    if (duration < 9.0F)
	      return "8.0~9.0";
	    if (duration < 10.0F)
	      return "9.0~10.0";
	    if (duration < 15.0F)
	      return "10.0~15.0";
	    if (duration < 20.0F)
	      return "15.0~20.0";
	    if (duration < 25.0F)
	      return "20.0~25.0";
	    if (duration < 30.0F)
	      return "25.0~30.0";
	    if (duration < 35.0F) {
	      return "30.0~35.0";
	    }
	    // Anything at or above 35 s, however large, gets this open-ended label.
	    return "35.0~n";
	  }
}
