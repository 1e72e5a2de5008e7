/*
 * Realm row of one past search: its text as primary key, its language, its time, and two further
 * ints that callers set.
 */
package com.evmeria.android.ilisten.tv.db.search;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One past search; searching the same words again replaces it.
 */
public class SearchHistoryEntity extends RealmObject {

    @PrimaryKey
    private String content;
    /**
     * queryHistory copies this into SearchHistoryBean along with the text.
     */
    private int language;
    /**
     * queryHistory sorts by this, newest first.
     */
    private long time;
    private int type;
    private int flag;

    public void setContent(String content) {
        this.content = content;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    public int getLanguage() {
        return language;
    }
}
