/*
 * Key listener on every pocket tile. Each down press is consumed and passed to onTopEdge, and each
 * up press to onBottomEdge, whichever tile has focus.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class FlipperKeyListener implements View.OnKeyListener { 
	final PocketFragment pocketfragment;

	FlipperKeyListener(PocketFragment fragment)
    {
        pocketfragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode,KeyEvent event)
    {
        Log.e("zzj_mFlipper0", "1");
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            Log.e("zzj_mFlipper0", "ACTION_DOWN");
            if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode())
            {
                Log.e("zzj_mFlipper0", "KEYCODE_DPAD_DOWN");
                pocketfragment.onTopEdge();
                return true;
            }
            if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode())
            {
                Log.e("zzj_mFlipper0", "KEYCODE_DPAD_UP");
                pocketfragment.onBottomEdge();
                return true;
            }
        }
        // Left, right and key-up events fall through, so focus can still move between tiles.
        return false;
    }
}
