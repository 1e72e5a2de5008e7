/*
 * Holds a playback position and duration; only the duration has a getter, and toString prints
 * both.
 */
package com.evmeria.android.utils.player;

public final class PlayMark {

	private int position;
	private int duration;

	public final int getDuration() {
		return duration;
	}

	@Override
	public final String toString() {
		return "PlayMark [pos=" + position + ", duration=" + duration + "]";
	}
}
