package com.evmeria.android.utils;

// Forwards every message to both the default and the logcat logger.
final class LoggerBroadcaster implements Logger {

	@Override
	public final void open() {
	}

	@Override
	public final void info(String tag, String msg) {
		// The default logger is written first, then logcat.
		Loggers.defaultLogger.info(tag, msg);
		Loggers.logcatLogger.info(tag, msg);
	}

	@Override
	public final void error(String tag, String msg) {
		Loggers.defaultLogger.error(tag, msg);
		Loggers.logcatLogger.error(tag, msg);
	}
}
