package com.evmeria.android.ilisten.tv.utils;

/**
 * The older screens' name for PreferenceUtils.
 */
public class PrefsUtils extends PreferenceUtils {
}
