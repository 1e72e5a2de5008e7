/*
 * Declares an empty interface with no methods; FileLogger keeps a field of this type.
 */
package com.evmeria.android.common.log;

public interface LogSink {
}
