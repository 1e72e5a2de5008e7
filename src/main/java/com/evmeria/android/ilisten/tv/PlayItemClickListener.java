/*
 * Handles a click on a playlist row whose tags hold its position under tag_position and its track
 * JsonMap as the default tag. Clicking the row at the PlaylistManager's current index toggles
 * playback through AudioPlayerService intents. Clicking any other row saves the track in the audio
 * database, records its id, moves the playlist index and starts playback of that track.
 */
package com.evmeria.android.ilisten.tv;

import android.content.Intent;
import android.view.View;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.db.AudioDbHelper;
import com.evmeria.android.lyric.LyricTextView;
import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.evmeria.android.utils.player.PlaylistManager;
import com.umeng.analytics.MobclickAgent;

final class PlayItemClickListener implements View.OnClickListener {
    final PlayActivity activity;

    PlayItemClickListener(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    @Override
    public final void onClick(View v) {
        Integer index = (Integer) v.getTag(R.id.tag_position);
        JsonMap playTrack = (JsonMap) v.getTag();
        // Rows missing either tag are ignored, so a view never bound to a track starts nothing.
        if (playTrack == null || index == null) {
            return;
        }
        int currentIndex = PlaylistManager.getInstance().getIndex();
        if (index.intValue() == currentIndex) {
            // While playState is PLAY the cover button is selected and command 3 is sent; in any
            // other state it is deselected and command 4 is sent.
            if (AudioPlayerService.playState == PlayState.PLAY) {
                activity.coverStopButton.setSelected(true);
                Intent stopIntent = new Intent(activity.getBaseContext(), AudioPlayerService.class);
                stopIntent.putExtra("media_commad", 3);
                activity.startService(stopIntent);
            } else {
                activity.coverStopButton.setSelected(false);
                Intent continueIntent = new Intent(activity.getBaseContext(), AudioPlayerService.class);
                continueIntent.putExtra("media_commad", 4);
                activity.startService(continueIntent);
            }
        } else {
            LyricTextView.clearLyricFlag();
            LogUtil.logInfoTagged("PlayActivity", playTrack.toString());
            MobclickAgent.onEvent(activity.getBaseContext(), "click_audio",
                    "play-" + PlaylistManager.getInstance().getName());
            AudioDbHelper dbhelper = new AudioDbHelper(activity.getBaseContext());
            dbhelper.saveAudio(playTrack);
            dbhelper.recordUsage(playTrack.getString("id"));
            // The playlist index is updated before playWithSource is called with the playlist's
            // name, so getIndex reports the clicked row from then on.
            PlaylistManager.getInstance().setIndex(index.intValue());
            AudioPlayerService.playWithSource(MyApplication.getInstance(),
                    playTrack, PlaylistManager.getInstance().getName(), -1,
                    "playing");
        }
    }
}
