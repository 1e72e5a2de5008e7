/*
 * Checks SearchDao's two stores. Hot keywords are grouped by category, and inserting a category
 * again replaces its earlier words. Search history comes back newest first up to a limit, with a
 * repeated search kept once. Entities are built the way the app builds them and read back as the
 * bean types its callers use.
 */
package com.evmeria.android.ilisten.tv.db.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmeria.android.ilisten.tv.bean.HotKeyWordBean;
import com.evmeria.android.ilisten.tv.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchDaoTest {

    private static List<HotKeyWordEntity> hotWords(String category, String... keywords) {
        List<HotKeyWordEntity> entities = new ArrayList<>();
        for (String keyword : keywords) {
            HotKeyWordEntity entity = new HotKeyWordEntity();
            entity.setCategory(category);
            // A leading ! marks a word as highlighted in this helper only. The stored keyword
            // keeps the !, as the assertion on "!熊" shows.
            entity.setHighlight(keyword.startsWith("!"));
            entity.setKeyword(keyword);
            entities.add(entity);
        }
        return entities;
    }

    @Test
    public void hotWordsComeBackForTheirCategoryOnlyAndANewFetchReplacesThem() {
        SearchDao.insertHotWords(hotWords("3", "!熊", "兔子"), null);
        SearchDao.insertHotWords(hotWords("4", "恐龙"), null);

        List<HotKeyWordBean> three = SearchDao.queryHotWords("3");
        assertEquals(2, three.size());
        assertEquals("!熊", three.get(0).getKeyword());
        assertTrue(three.get(0).is_highlight());
        assertEquals(1, SearchDao.queryHotWords("4").size());

        // Inserting category 3 again leaves only its new word, while category 4 keeps its own.
        SearchDao.insertHotWords(hotWords("3", "月亮"), null);
        assertEquals(1, SearchDao.queryHotWords("3").size());
        assertEquals("月亮", SearchDao.queryHotWords("3").get(0).getKeyword());
    }

    @Test
    public void historyComesBackNewestFirstAsManyAsAsked() {
        // The second "三" at 4000 replaces the first at 3000, leaving 三(4000), 二(2000), 一(1000). A
        // limit of 2 returns the first two, and a limit of 8 returns all three.
        long[] times = {1000L, 3000L, 2000L, 4000L};
        String[] words = {"一", "三", "二", "三"};
        for (int i = 0; i < times.length; i++) {
            // As SearchActivity.submitSearch does it; searching "三" again moves it up.
            SearchHistoryEntity entity = new SearchHistoryEntity();
            entity.setContent(words[i]);
            entity.setLanguage(i);
            entity.setTime(times[i]);
            entity.setType(0);
            entity.setFlag(1);
            SearchDao.insertHistory(entity, null);
        }

        List<SearchHistoryBean> history = SearchDao.queryHistory(null, 2);
        assertEquals(2, history.size());
        assertEquals(Arrays.asList("三", "二"), Arrays.asList(history.get(0).getContent(), history.get(1).getContent()));
        // Language 3 is the loop index of the last insert, so the surviving entry carries the
        // later search's fields.
        assertEquals(3, history.get(0).getLanguage());
        assertEquals(3, SearchDao.queryHistory(null, 8).size());
    }
}
