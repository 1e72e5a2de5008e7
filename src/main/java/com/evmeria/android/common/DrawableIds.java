/*
 * Groups three consecutive fixed integer drawable identifiers as compile-time constants for shared
 * reference.
 */
package com.evmeria.android.common;

public final class DrawableIds {
	
    public static final int firstDrawableId = 2130837609;
    
    public static final int secondDrawableId = 2130837610;
    
    public static final int thirdDrawableId = 2130837611;
}
