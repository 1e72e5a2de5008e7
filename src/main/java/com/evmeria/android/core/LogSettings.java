package com.evmeria.android.core;

/**
 * Tag and level used for request logging.
 */
final class LogSettings {

	/** The log level. */
	int level;

	/** The tag for log messages. */
	String tag;

}
