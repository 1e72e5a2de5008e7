/*
 * Realm row of one audio's local record, one per audioId; RealmDataUtils reads and saves it.
 */
package com.evmeria.android.ilisten.tv.db.tables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The local record of one audio: its favourite flag (1 = favourite) and the time it was made a favourite.
 */
public class AudioRecordEntity extends RealmObject {

    /**
     * Primary key, so saving a record with the same id replaces the stored one.
     */
    @PrimaryKey
    private String audioId;
    /**
     * 0 on a new record, as DatabaseStateManager creates them.
     */
    private int favorite;
    private long time;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
