package com.evmeria.android.utils.player;

/**
 * 切換章節方向
 */
public enum SkipDirection {
    /**
     * 上一章
     */
    PREVIOUS,
    /**
     * 下一章
     */
    NEXT
}
