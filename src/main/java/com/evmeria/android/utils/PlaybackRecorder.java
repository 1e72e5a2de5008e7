/*
 * When a chapter stops playing, decides whether to save its position or clear the saved progress
 * for its audio. The decision uses the player's current id, split at the underscore into an audio
 * id and a chapter id.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.utils.player.AudioPlayerService;

public final class PlaybackRecorder {
    /**
     * Returns true only when a position was saved. Clearing progress, or a current id without an
     * underscore, returns false.
     */
    public static boolean recordPlayback() {
        boolean recorded = false;
        if (AudioChapterUtil.containsUnderscore(AudioPlayerService.currentAudioId)) {
            JsonMap jsonMap = AudioPlayerService.getPlaylistManager().getCurrentItem();
            JsonMap audioItem = AudioChapterUtil.getAudioItem(jsonMap);
            String[] idParts = AudioChapterUtil.splitByUnderscore(AudioPlayerService.currentAudioId);
            // Finished the last chapter: drop the saved progress instead of storing it
            if (AudioChapterUtil.getChapterId(jsonMap).equals(idParts[1])
                    && AudioChapterUtil.isSameLastChapter(audioItem, jsonMap)
                    && AudioPlayerService.getCurrentPosition() >= AudioPlayerService.getDuration() - 5000) {
                // Example: with a duration of 300000 and a current position of 296000, 296000 >=
                // 295000, so the saved progress for idParts[0] is removed.
                PlayProgress progress = PlayProgress.getProgress(idParts[0]);
                if (progress != null) {
                    PlayProgress.deleteProgress(progress);
                }
            } else {
                String[] parts = AudioChapterUtil.splitByUnderscore(AudioPlayerService.currentAudioId);
                // Requires exactly two parts, so an id with a second underscore is not saved.
                if ((parts != null) && (parts.length == 2)) {
                    // Saves AudioPlayerService.position, not the getCurrentPosition value used in
                    // the end check above.
                    PlayProgress.saveProgress(parts[0], parts[1], AudioPlayerService.position);
                    recorded = true;
                }
            }
        }
        return recorded;
    }
}
