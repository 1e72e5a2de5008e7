/*
 * Holds one fixed integer attribute identifier as a compile-time constant for shared use.
 */
package com.evmeria.android.common;

public final class AttrIds {

    public static final int attrId = 2130771976;
}
