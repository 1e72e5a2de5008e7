/*
 * Holds one fixed integer view identifier as a compile-time constant for shared use.
 */
package com.evmeria.android.common;

public final class ViewIds {
    
    public static final int viewId = 2131361792;
}
