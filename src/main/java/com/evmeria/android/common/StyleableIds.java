/*
 * Holds fixed integer arrays of attribute identifiers as public constants: one long ordered group
 * and five smaller ones.
 */
package com.evmeria.android.common;

public final class StyleableIds {
    /**
     * Nineteen values in ascending order, each one greater than the one before. Their order is
     * kept as written, so each index always gives the same value.
     */
    public static final int[] styleableAttrs = {2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
            2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
            2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
    public static final int[] attrsGroupOne = {2130771969, 2130771970};
    public static final int[] attrsGroupTwo = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
    public static final int[] attrsGroupThree = {2130771997, 2130771998};
    public static final int[] attrsGroupFour = {2130771996};
    public static final int[] attrsGroupFive = {2130771968};
}
