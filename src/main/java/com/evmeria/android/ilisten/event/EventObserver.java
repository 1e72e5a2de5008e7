/*
 * Declares an empty observer type that EventBus keeps in its listeners list.
 */
package com.evmeria.android.ilisten.event;

public abstract interface EventObserver {
}
