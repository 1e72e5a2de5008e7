/*
 * Receives broadcasts that carry an int media_commad extra and updates the main screen from them.
 * Command 12 shows the now-playing bar with its progress, text and time, hides the stop control,
 * refreshes the title from the PlaylistManager's current item and then calls updateTimeText.
 * Command 101 reads prd_version and either opens the update dialog or shows a toast. Any other
 * command, including a missing extra read as -1, falls through the switch and is ignored.
 */
package com.evmeria.android.ilisten.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.ToastUtils;
import com.evmeria.android.utils.player.PlaylistManager;

final class MediaCommandReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MediaCommandReceiver(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int command = intent.getIntExtra("media_commad", -1);
        switch (command) {
            case 12:
                if (MainActivity.nowPlayingLayout != null
                        && MainActivity.nowPlayingLayout.getVisibility() != View.VISIBLE) {
                    MainActivity.nowPlayingLayout.setVisibility(View.VISIBLE);
                }
                if (MainActivity.nowPlayingLayout.getVisibility() != View.VISIBLE) {
                    MainActivity.nowPlayingLayout.setVisibility(View.VISIBLE);
                }
                // Each view's visibility is set only when it differs from the wanted value, so
                // repeated command 12 broadcasts leave views that already match untouched.
                if (activity.nowPlayingProgress.getVisibility() != View.VISIBLE) {
                    activity.nowPlayingProgress.setVisibility(View.VISIBLE);
                }
                if (activity.nowPlayingStop.getVisibility() != View.GONE) {
                    activity.nowPlayingStop.setVisibility(View.GONE);
                }
                if (activity.nowPlayingText.getVisibility() != View.VISIBLE) {
                    activity.nowPlayingText.setVisibility(View.VISIBLE);
                }
                if (activity.nowPlayingTime.getVisibility() != View.VISIBLE) {
                    activity.nowPlayingTime.setVisibility(View.VISIBLE);
                }
                // The title comes from the playlist item at the current index. An item with no
                // entries blanks the title, and the text is reset only when it differs from
                // the entry's name (a chapter's chapter_name_label).
                if (PlaylistManager.getInstance()
                        .getItems()
                        .get(PlaylistManager.getInstance().getIndex())
                        .hasEntries()) {
                    // The lookups above assume getIndex is a valid position in getItems; get
                    // throws otherwise. The chapter name is looked up once for the comparison and
                    // again for setText.
                    if (!activity.nowPlayingText
                            .getText()
                            .equals(AudioChapterUtil.getChapterName(PlaylistManager.getInstance().getItems()
                                    .get(PlaylistManager.getInstance().getIndex())))) {
                        activity.nowPlayingText.setText(AudioChapterUtil.getChapterName(PlaylistManager.getInstance().getItems()
                                .get(PlaylistManager.getInstance().getIndex())));
                    }
                } else
                    activity.nowPlayingText.setText("");
                // The time text is refreshed on every command 12, whether or not the title
                // changed.
                activity.updateTimeText();
                break;

            case 101:
                String prdVersion = intent.getStringExtra("prd_version");
                // Any prd_version other than the exact string "-1" opens the update dialog,
                // including a missing extra read as null; only "-1" shows the toast.
                if (!"-1".equals(prdVersion)) {
                    activity.showUpdateDialog();
                } else {
                    ToastUtils.showToast(activity.getBaseContext(), "当前已是最新版本");
                }
                break;
        }
    }
}
