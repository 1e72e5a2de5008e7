/*
 * Empty final class with only a public no-argument constructor and no state.
 */
package com.evmeria.android.ilisten.tv;

public final class PlaceholderHolder
{

    public PlaceholderHolder()
    {
    }
}
