/*
 * Exercises the search screen against a StubServer that is started for each test. Hot words load
 * asynchronously and are also stored through SearchDao, so a second open with the server stopped
 * must still show them. A submitted word goes into the SearchDao history, and its results appear
 * in the fragment tagged resultFragmentTag until back is pressed. The helpers always read the
 * activity that open built most recently.
 */
package com.evmeria.android.ilisten.tv.ui.search;

import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.await;
import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.clickItem;
import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.startServer;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.db.search.SearchDao;
import com.evmeria.android.ilisten.tv.ui.adapter.KeyBoardRecycleAdapter;
import com.evmeria.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The search screen: keyboard, hot words from the server stand-in (cached), history and results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SearchActivityTest {
    private StubServer server;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The hot-words-loaded flag lives on the companion and outlives any one activity. Without
        // this reset, an earlier test could make the first open skip fetching.
        SearchActivity.Companion.setHotWordsLoaded(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new activity and replaces the field, so the helpers below read the newest
     * screen.
     */
    private SearchActivity open() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        return activity;
    }

    /**
     * The hot words come from a network call, so this waits until the container has children
     * before returning it.
     */
    private ViewGroup hotWords() throws Exception {
        ViewGroup words = activity.findViewById(R.id.hotSearch_gv);
        await(() -> words.getChildCount() > 0);
        return words;
    }

    private String input() {
        return ((TextView) activity.findViewById(R.id.search_edit)).getText().toString();
    }

    @Test
    public void hotWordsAreCachedAndTheKeyboardTypesUpToEightCharacters() throws Exception {
        open();
        assertEquals("小红帽", ((TextView) hotWords().getChildAt(0)).getText().toString());
        // The three fetched words are stored under key "0". That stored copy is what lets the next
        // open fill the list after the server is stopped.
        assertEquals(3, SearchDao.queryHotWords("0").size());
        server.stop();
        open();
        assertEquals(3, hotWords().getChildCount());

        RecyclerView keys = activity.findViewById(R.id.key_board_recycleview);
        // Nine letters are typed. The ninth would go past the eight-character limit, so the input
        // stays "ABCDEFGH" and a toast refuses it.
        for (char c : "ABCDEFGHI".toCharArray()) {
            clickItem(keys, KeyBoardRecycleAdapter.keyList().indexOf(String.valueOf(c)));
        }
        assertEquals("ABCDEFGH", input());
        assertEquals("输入内容过长", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.back_search_word_btn).performClick();
        assertEquals("ABCDEFG", input());
        activity.findViewById(R.id.clear_search_word_btn).performClick();
        assertEquals("", input());
        // The hint shows again once the input is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_Tv).getVisibility());
    }

    @Test
    public void submittedWordIsSavedAndItsResultsShownUntilBack() throws Exception {
        open();
        // Clicking a hot word submits it directly, which saves it to history and switches to the
        // result layout.
        hotWords().getChildAt(0).performClick();
        assertEquals("小红帽", SearchDao.queryHistory(null, 8).get(0).getContent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_layout).getVisibility());
        // The result fragment is added asynchronously, so the test polls for it under its tag
        // before reading its view.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("resultFragmentTag") instanceof SearchResultFragmentTV);
        ViewGroup page = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("resultFragmentTag").getView();
        RecyclerView results = (RecyclerView) page.getChildAt(0);
        // The fragment view's first child is taken as the result list; its adapter fills after the
        // search call returns, and one item is expected.
        await(() -> results.getAdapter().getItemCount() == 1);

        // Back leaves the results for the word layout, whose history list now begins with the
        // submitted word.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_word_layout).getVisibility());
        ViewGroup history = activity.findViewById(R.id.searchview_history_gv);
        assertEquals("小红帽", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void emptySearchIsRefused() {
        open();
        // The history size is taken before the click, so the test can show that the refused search
        // stored nothing.
        int saved = SearchDao.queryHistory(null, 8).size();
        activity.findViewById(R.id.search_Btn).performClick();
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, SearchDao.queryHistory(null, 8).size());
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_layout).getVisibility());
    }
}
