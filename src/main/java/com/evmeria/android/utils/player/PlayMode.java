/*
 * Repeat modes the player can use when moving from one track to the next.
 */
package com.evmeria.android.utils.player;

public enum PlayMode {
	// 单曲循环、顺次循环、随机循环
	SINGLE_CYCLE, LIST_CYCLE,	LIST_RANDOM
}
