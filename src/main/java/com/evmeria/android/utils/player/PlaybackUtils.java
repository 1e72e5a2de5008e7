/*
 * Helpers that choose the next playlist index for a skip request and send numbered commands to
 * AudioPlayerService as startService intents. getNextIndex reads the current index from the
 * service's PlaylistManager and picks the next one by play mode and direction. It returns -1 when
 * no switch should happen. startOrResume and sendPlayName only build intents that carry a
 * media_commad extra and an optional payload.
 */
package com.evmeria.android.utils.player;

import android.content.Context;
import android.content.Intent;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.lyric.LyricLine;

public final class PlaybackUtils {
    /**
     * 获取跳转指定章节后的章节索引
     * @param direction 用户选择的方向
     * @param playMode 当前播放器的模式
     * @return 章节索引，-1 表示不再切换
     */
    public static int getNextIndex(Context context, SkipDirection direction, PlayMode playMode, boolean isCompleted) {
        // Set before any early return, so every call sets LyricLine.scrollActive.
        LyricLine.scrollActive = true;
        PlaylistManager playlistManager = AudioPlayerService.getPlaylistManager();
        int index = playlistManager.getIndex();
        // An empty list or an index past the end cannot be advanced. Instead, command 5 with a
        // media_seekto of 0 is sent through the application context, and -1 tells the caller not
        // to switch.
        if (playlistManager.isEmpty() || index >= playlistManager.size()) {
            Context appContext = MyApplication.getInstance();
            Intent seekIntent = new Intent(appContext, AudioPlayerService.class);
            seekIntent.putExtra("media_commad", 5);
            seekIntent.putExtra("media_seekto", 0);
            appContext.startService(seekIntent);
            return -1;
        }

        if (playMode == PlayMode.SINGLE_CYCLE) {// 单曲循环
            // 退出APP
            if (AudioPlayerService.isDebugMode) {
                Intent serviceIntent = new Intent(context, AudioPlayerService.class);
                serviceIntent.putExtra("media_commad", 2);
                context.startService(serviceIntent);
                Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
                intent.putExtra("media_commad", 9);
                MyApplication.getInstance().sendLocalBroadcast(intent);
                MyApplication.getInstance().exitApp();
                index = -1;
            } else if (direction == SkipDirection.PREVIOUS) {
                // Stepping back from 0 gives -1, which is clamped to 0 rather than wrapping to the
                // end; with 5 items, index 0 stays 0.
                index--;
                if (index < 0 || index >= playlistManager.size()) {
                    index = 0;
                }
            } else if (direction == SkipDirection.NEXT) {
                // A NEXT that comes from natural completion keeps the same index, so the item
                // repeats. A user NEXT advances and wraps; with 5 items, index 4 becomes 0.
                if (!isCompleted) {
                    index++;
                    if (index >= playlistManager.size()) {
                        index = 0;
                    }
                }

            }
        } else if (playMode == PlayMode.LIST_CYCLE) {
            if (direction == SkipDirection.PREVIOUS) {
                index--;
                if (index < 0 || index >= playlistManager.size()) {
                    index = 0;
                }
            } else if (direction == SkipDirection.NEXT) {
                // Wraps forward; with 3 items, index 2 becomes 0.
                index++;
                if (index >= playlistManager.size()) {
                    index = 0;
                }
            }
        } else if (playMode == PlayMode.LIST_RANDOM) {
            // Random mode ignores both direction and isCompleted.
            index = AudioPlayerService.getPlaylistManager().randomIndex();
        }
        // For any other play mode, the current index comes back unchanged.
        return index;
    }

    public static void startOrResume(Context context) {
        try {
            // Nothing is sent when the context is null or canPlay rejects the current item. Any
            // exception from these calls is swallowed, so a failure is silent to the caller.
            if (context != null && AudioPlayerService.canPlay(context, AudioPlayerService.getPlaylistManager().getCurrentItem())) {
                // With a current mark the service gets command 4; otherwise it gets command 1.
                if (AudioPlayerService.getPlaylistManager().getCurrentMark() != null) {
                    Intent intent = new Intent(context, AudioPlayerService.class);
                    intent.putExtra("media_commad", 4);
                    context.startService(intent);
                } else {
                    Intent intent = new Intent(context, AudioPlayerService.class);
                    intent.putExtra("media_commad", 1);
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * Sends the name as the media_name extra with command 8; PlayerCore calls this after each
     * successful prepare.
     */
    public static void sendPlayName(Context context, String name) {
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.putExtra("media_commad", 8);
        intent.putExtra("media_name", name);
        context.startService(intent);
    }
}
