/*
 * Empty callback type, held by LyricLoadCallback as its listener.
 */
package com.evmeria.android.utils;

public interface LyricListener
{
}
