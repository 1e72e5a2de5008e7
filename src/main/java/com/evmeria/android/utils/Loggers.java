/*
 * Holds four shared Logger singletons, built and opened once when the class loads; broadcastLogger
 * is created last, after its two targets are opened.
 */
package com.evmeria.android.utils;

public final class Loggers {

	public static final Logger defaultLogger = new TagLogger("-");
	public static final Logger taggedLogger;
	public static final Logger logcatLogger;
	public static final Logger broadcastLogger;

	static {
		defaultLogger.open();
		taggedLogger = new TagLogger("-zzj-");
		taggedLogger.open();
		logcatLogger = new TagLogger();
		logcatLogger.open();
		
		broadcastLogger = new LoggerBroadcaster();
	}
}
