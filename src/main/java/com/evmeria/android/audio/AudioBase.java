/*
 * Empty base type for audio objects; it holds no state and no behaviour.
 */
package com.evmeria.android.audio;

public class AudioBase {
}
