/*
 * Fan-out Logger holding no state of its own; each call goes first to Loggers.defaultLogger, then
 * to Loggers.logcatLogger.
 */
package com.evmeria.android.utils;

// Forwards every message to both the default and the logcat logger.
final class LoggerBroadcaster implements Logger {

	@Override
	public final void open() {
	}

	@Override
	public final void info(String tag, String msg) {
		// If the default logger throws, the logcat logger never receives the message.
		Loggers.defaultLogger.info(tag, msg);
		Loggers.logcatLogger.info(tag, msg);
	}

	@Override
	public final void error(String tag, String msg) {
		Loggers.defaultLogger.error(tag, msg);
		Loggers.logcatLogger.error(tag, msg);
	}

	@Override
	public final void debug(String tag, String msg) {
		Loggers.defaultLogger.debug(tag, msg);
		Loggers.logcatLogger.debug(tag, msg);
	}

	@Override
	public final void warning(String tag, String msg) {
		Loggers.defaultLogger.warning(tag, msg);
		Loggers.logcatLogger.warning(tag, msg);
	}

	@Override
	public final void log(String tag, String msg) {
		Loggers.defaultLogger.log(tag, msg);
		Loggers.logcatLogger.log(tag, msg);
	}
}
