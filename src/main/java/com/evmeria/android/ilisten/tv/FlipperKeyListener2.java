package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.evmeria.android.common.json.JsonMap;

/**
 * Key handler for the category flipper: confirms a first-level selection and keeps D-pad moves
 * inside the second column.
 */
final class FlipperKeyListener2 implements View.OnKeyListener { final CateglogFragment host;

FlipperKeyListener2(CateglogFragment fragment) {
        this.host = fragment;
        }

@Override
public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN (0) is handled, so each press acts once and key-up falls through to
        // default handling.
        if(event.getAction() == 0) {
        Log.e("dev_mFlipper1", "ACTION_DOWN");
        // 23 and 66 are DPAD_CENTER and ENTER. Nothing happens until secondColumn exists.
        if(23 == event.getKeyCode() || 66 == event.getKeyCode()) {
        Log.e("dev_mFlipper1", "KEYCODE_ENTER:");
        if(this.host.secondColumn != null) {
        MainActivity.navLevel = 3;
        JsonMap parentCategory = CateglogFragment.currentCategory;
        JsonMap selectedCategory = this.host.firstAdapter.getSelectedItem();
        CateglogFragment.setTitle((CharSequence) (parentCategory.getString("cat_name") + " > " + selectedCategory.getString("cat_name")));
        // Shows the audio list for the chosen category under a "parent > child" title and starts
        // over from an empty list.
        CateglogFragment.flipper.setDisplayedChild(2);
        CateglogFragment.audioAdapter.clearItems();
        // Reset before execute: onPreExecute shows the loading view only when page is 0, and the
        // request asks for page + 1, so 1.
        CateglogFragment.page = 0;
        (new CategoryAudioTask(this.host)).execute(new String[]{(CateglogFragment.page + 1) + "", selectedCategory.getString("cat_code")});
        return true;
        }
        } else if(20 == event.getKeyCode()) {
        if(this.host.secondColumn != null && this.host.firstAdapter.isBottomRow()) {
        this.host.onTopEdge();
        return true;
        }
        } else if(19 == event.getKeyCode()) {
        if(this.host.secondColumn != null && this.host.firstAdapter.isSelectedEven()) {
        this.host.onBottomEdge();
        return true;
        }
        } else if(21 == event.getKeyCode()) {
        if(this.host.secondColumn != null && this.host.firstAdapter != null && this.host.firstAdapter.isTopRow()) {
        this.host.secondColumn.requestFocus();
        return true;
        }
        } else if(22 == event.getKeyCode() && this.host.secondColumn != null && this.host.firstAdapter != null && this.host.firstAdapter.isLastRow()) {
        this.host.secondColumn.requestFocus();
        return true;
        }
        }

        return false;
        }
}
