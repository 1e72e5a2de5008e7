/*
 * Focus listener bound to one position: when its view gains focus it stores that position as the
 * host's selectedIndex and sets enabled.
 */
package com.evmeria.android.ilisten.tv;

import android.view.View;

final class FocusPositionListener implements View.OnFocusChangeListener { final CateglogFragment host;
private final int position;

FocusPositionListener(CateglogFragment fragment, int position) {
        this.host = fragment;
        this.position = position;
        }

@Override
public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
        this.host.selectedIndex = this.position;
        // Only position 0 enables the host; focusing any other position disables it, and losing
        // focus changes nothing.
        if(this.host.selectedIndex == 0) {
        this.host.enabled = true;
        } else {
        this.host.enabled = false;
        }
        }

        }
}
