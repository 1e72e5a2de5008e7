/*
 * Reads and writes the search screen's Realm data and copies rows into plain beans for the
 * screens. Hot words are replaced per category as a whole; history rows are replaced per search
 * text and read newest first.
 */
package com.evmeria.android.ilisten.tv.db.search;

import com.evmeria.android.ilisten.tv.bean.HotKeyWordBean;
import com.evmeria.android.ilisten.tv.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The search screen's Realm store: hot words cached per category and the search history. Each call takes the
 * Realm to use; null means the default one.
 */
public final class SearchDao {

    private SearchDao() {
    }

    /** Replaces the hot words cached for the category of the given words. */
    public static void insertHotWords(final List<HotKeyWordEntity> hotWords, Realm realm) {
        // An empty list returns before any write, so the category's cached words stay as they
        // were.
        if (hotWords.isEmpty()) {
            return;
        }
        realm(realm).executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The category comes from the first word only; deleting and inserting in one
                // transaction means readers see either the old words or the new ones.
                realm.where(HotKeyWordEntity.class).equalTo("category", hotWords.get(0).getCategory())
                        .findAll().deleteAllFromRealm();
                realm.insertOrUpdate(hotWords);
            }
        });
    }

    public static List<HotKeyWordBean> queryHotWords(String category) {
        List<HotKeyWordBean> beans = new ArrayList<>();
        // Always reads the default Realm; a category with no cached words gives an empty list.
        for (HotKeyWordEntity entity : Realm.getDefaultInstance().where(HotKeyWordEntity.class)
                .equalTo("category", category).findAll()) {
            HotKeyWordBean bean = new HotKeyWordBean();
            bean.setKeyword(entity.getKeyword());
            bean.set_highlight(entity.isHighlight());
            beans.add(bean);
        }
        return beans;
    }

    public static void insertHistory(final SearchHistoryEntity history, Realm realm) {
        realm(realm).executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // content is the primary key, so searching the same text again overwrites the old
                // row and its time, which moves it to the top.
                realm.insertOrUpdate(history);
            }
        });
    }

    /** The newest searches first, at most limit of them. */
    public static List<SearchHistoryBean> queryHistory(Realm realm, int limit) {
        RealmResults<SearchHistoryEntity> entities = realm(realm).where(SearchHistoryEntity.class)
                .sort("time", Sort.DESCENDING).findAll();
        List<SearchHistoryBean> beans = new ArrayList<>();
        // For example, 12 stored searches and a limit of 10 give the 10 newest; a limit of 0 or
        // less gives an empty list.
        for (int i = 0; i < entities.size() && i < limit; i++) {
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setContent(entities.get(i).getContent());
            bean.setLanguage(entities.get(i).getLanguage());
            beans.add(bean);
        }
        return beans;
    }

    private static Realm realm(Realm realm) {
        return realm != null ? realm : Realm.getDefaultInstance();
    }
}
