/*
 * ExitTimer counts down only in COUNT mode; NO makes checkTimeout reset it.
 */
package com.evmeria.android.utils.player;

public enum TimeoutMode {
	// 按次数COUNT，按时间TIME,没有设置NO
	COUNT, TIME, NO
}
