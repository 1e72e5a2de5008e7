/*
 * Copies the selected position into the static audioAdapter and sets the host's enabled flag by
 * parity: even positions enable it and odd ones disable it. For example, position 3 sets enabled
 * to false and position 4 sets it to true.
 */
package com.evmeria.android.ilisten.tv;

import com.evmeria.android.ilisten.tv.view.ItemSelectListener;

final class PlayerSelectListener implements ItemSelectListener { final CateglogFragment host;

PlayerSelectListener(CateglogFragment fragment) {
        this.host = fragment;
        }

@Override
public final void onNothingSelected() {
        }

@Override
public final void onItemSelected(int position) {
        if(CateglogFragment.audioAdapter != null) {
        CateglogFragment.audioAdapter.setSelectedPos(position);
        }

        if(position % 2 == 1) {
        this.host.enabled = false;
        } else {
        this.host.enabled = true;
        }

        }
}
