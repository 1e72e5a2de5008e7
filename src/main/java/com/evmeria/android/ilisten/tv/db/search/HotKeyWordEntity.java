/*
 * Realm row of one cached hot word: its category, its keyword and whether to highlight it.
 */
package com.evmeria.android.ilisten.tv.db.search;

import io.realm.RealmObject;

/**
 * One hot search word cached for a category.
 */
public class HotKeyWordEntity extends RealmObject {

    /**
     * There is no primary key, so rows are never merged; SearchDao deletes a category's rows
     * before inserting the new ones.
     */
    private String category;
    private boolean highlight;
    private String keyword;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCategory() {
        return category;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public String getKeyword() {
        return keyword;
    }
}
