/*
 * Logging contract with an open step and five tag-plus-message levels.
 */
package com.evmeria.android.utils;

public interface Logger {
	void open();
	void info(String tag, String msg);
	void error(String tag, String msg);
	void debug(String tag, String msg);
	void warning(String tag, String msg);
	void log(String tag, String msg);
}
