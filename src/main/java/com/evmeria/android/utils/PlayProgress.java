/*
 * Keeps one saved playback position per audio in an ORMLite table and restores it when that audio
 * is played again. saveProgress and deleteProgress write through the DAO from AccountDbHelper and
 * post a play-mark event for the audio. getProgress reads a row by audio id. getResumePosition
 * finds which chapter of an audio map the saved chapter is and returns that chapter's index and
 * the saved position.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.db.AccountDbHelper;
import com.evmeria.android.ilisten.event.EventType;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;

public class PlayProgress {
    private String audioId;
    private String chapterId;
    private int position;

    /**
     * Returns null when the table does not exist, no row has this id, or the DAO throws.
     */
    public static PlayProgress getProgress(String audioId) {
        PlayProgress result;
        try {
            RuntimeExceptionDao dao = AccountDbHelper.getRuntimeDao(PlayProgress.class);
            if (dao.isTableExists()) {
                result = (PlayProgress) dao.queryForId(audioId);
            } else {
                result = null;
            }
        } catch (RuntimeException e) {
            result = null;
        }
        return result;
    }

    public static void deleteProgress(PlayProgress playProgress) {
        try {
            RuntimeExceptionDao dao = AccountDbHelper.getRuntimeDao(PlayProgress.class);
            dao.delete(playProgress);
            // The event is posted only if delete did not throw.
            EventType.postPlayMark(playProgress.audioId);
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void saveProgress(String audioId, String chapterId, int position) {
        try {
            RuntimeExceptionDao dao = AccountDbHelper.getRuntimeDao(PlayProgress.class);
            PlayProgress progress = new PlayProgress();
            progress.audioId = audioId;
            progress.chapterId = chapterId;
            progress.position = position;
            // Nothing is written when the table is missing, yet the event below is still posted.
            if (dao.isTableExists()) {
                // createOrUpdate replaces an existing row with the same id, so each audio keeps
                // only its latest position.
                dao.createOrUpdate(progress);
            }
            EventType.postPlayMark(progress.audioId);
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {chapter index, position}. {0, 0} means start from the beginning: the map is null,
     * has no chapters or matching chapter, or no progress is saved.
     */
    public static int[] getResumePosition(JsonMap jsonMap) {
        int[] result = new int[2];
        if ((jsonMap == null) || (!AudioChapterUtil.hasChapters(jsonMap))) {
            return result;
        }
        PlayProgress playProgress = getProgress(jsonMap.getString("id"));
        if (playProgress == null) {
            return result;
        }
        String savedAudioId = playProgress.audioId;
        String savedChapterId = playProgress.chapterId;
        // This key is compared with each chapter's getLocalKey, so both must be built from the
        // audio and chapter ids in the same form.
        String savedKey = AudioChapterUtil.joinWithUnderscore(savedAudioId, savedChapterId);
        ArrayList chapters = (ArrayList) jsonMap.get("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            JsonMap chapter = (JsonMap) chapters.get(i);
            String localKey = AudioChapterUtil.getLocalKey(chapter);
            if (savedKey.equals(localKey)) {
                result[0] = i;
                result[1] = playProgress.position;
                String name = AudioChapterUtil.getChapterName(jsonMap);
                // The toast shows the name followed by a message that playback resumed from the
                // last progress. It appears only when a chapter matches.
                String message = String.valueOf(name) + " 已继续上次进度播放";
                ToastUtils.show(MyApplication.getInstance(), message);
                return result;
            }
        }
        return result;
    }
}
