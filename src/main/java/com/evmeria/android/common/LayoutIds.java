/*
 * Holds one fixed integer layout identifier as a compile-time constant for shared use.
 */
package com.evmeria.android.common;

public final class LayoutIds {
	
    public static final int layoutId = 2131165193;
}
