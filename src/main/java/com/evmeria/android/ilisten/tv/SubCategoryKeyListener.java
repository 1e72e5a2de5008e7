/*
 * Handles key-downs on CateglogFragment's category flipper. ENTER or CENTER opens the audio list
 * for the item selected in subCategoryAdapter, sets navLevel to 3 and starts CategoryAudioTask on
 * page 1. D-pad keys at the second column's edges either call the fragment's edge handlers or pin
 * focus on secondColumn. Keys that pass none of the tests return false.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.evmeria.android.common.json.JsonMap;

/**
 * Key handler for the category flipper: confirms a first-level selection and keeps D-pad moves
 * inside the second column.
 */
final class SubCategoryKeyListener implements View.OnKeyListener { final CateglogFragment host;

SubCategoryKeyListener(CateglogFragment fragment) {
        this.host = fragment;
        }

@Override
public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so each press acts once and key-up falls through to
        // default handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
        // Logged for every key-down, before any key code is tested.
        Log.e("dev_mFlipper1", "ACTION_DOWN");
        // Nothing happens until secondColumn exists.
        if(KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
        Log.e("dev_mFlipper1", "KEYCODE_ENTER:");
        if(this.host.secondColumn != null) {
        MainActivity.navLevel = 3;
        JsonMap parentCategory = CateglogFragment.currentCategory;
        JsonMap selectedCategory = this.host.subCategoryAdapter.getSelectedItem();
        // With parent cat_name "A" and selected cat_name "B", the title reads "A > B".
        CateglogFragment.setTitle(parentCategory.getString("cat_name") + " > " + selectedCategory.getString("cat_name"));
        // Shows the audio list for the chosen category under a "parent > child" title and starts
        // over from an empty list.
        CateglogFragment.flipper.setDisplayedChild(2);
        CateglogFragment.audioAdapter.clearItems();
        // Reset before execute: onPreExecute shows the loading view only when page is 0, and the
        // request asks for page + 1, so 1.
        CateglogFragment.page = 0;
        (new CategoryAudioTask(this.host)).execute(new String[]{(CateglogFragment.page + 1) + "", selectedCategory.getString("cat_code")});
        // ENTER is consumed once the task has started.
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
        // DOWN on the adapter's bottom row calls onTopEdge.
        if(this.host.secondColumn != null && this.host.subCategoryAdapter.isBottomRow()) {
        this.host.onTopEdge();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
        // UP, when the adapter's isSelectedEven holds, calls onBottomEdge.
        if(this.host.secondColumn != null && this.host.subCategoryAdapter.isSelectedEven()) {
        this.host.onBottomEdge();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
        // LEFT on the top row re-requests focus on secondColumn, which keeps focus inside it.
        if(this.host.secondColumn != null && this.host.subCategoryAdapter != null && this.host.subCategoryAdapter.isTopRow()) {
        this.host.secondColumn.requestFocus();
        return true;
        }
        } else if(KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() && this.host.secondColumn != null && this.host.subCategoryAdapter != null && this.host.subCategoryAdapter.isLastRow()) {
        this.host.secondColumn.requestFocus();
        return true;
        }
        }

        return false;
        }
}
