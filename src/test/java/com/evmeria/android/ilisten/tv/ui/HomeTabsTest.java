/*
 * Runs the new home screen against a StubServer obtained from Screens. Server tabs are appended
 * after the two local tabs, and each page is an AudioGridFragment filled from the server. Tests
 * poll with waitFor for asynchronous loads and reach pages through the ViewPager's
 * FragmentPagerAdapter by index. The baby_age preference decides which server tabs appear, and
 * user_token decides whose favourites tab 0 shows. Playback state is shared through
 * AudioPlayerService and RecentPlayFragment.played, and the window is refocused before the recent
 * tab is checked.
 */
package com.evmeria.android.ilisten.tv.ui;

import static com.evmeria.android.ilisten.tv.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.api.ApiClient;
import com.evmeria.android.ilisten.tv.api.AudioApi;
import com.google.gson.JsonObject;
import com.evmeria.android.ilisten.tv.player.AudioPlayerService;
import com.evmeria.android.ilisten.tv.ui.playing.PlayingActivity;
import com.evmeria.android.ilisten.tv.ui.rank.RankFragment;
import com.evmeria.android.ilisten.tv.ui.recent.RecentPlayFragment;
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.android.ilisten.tv.utils.view.tablayout.TvTabLayout;
import com.evmeria.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // stop only closes screens; the server's lifetime is left to Screens.
        server = Screens.server();
    }

    @After
    public void stop() {
        Screens.closeAll();
    }

    @Test
    public void serverTabsFollowTheLocalOnesAndAPagePlaysWhatIsClicked() throws Exception {
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        TvTabLayout tabs = home.findViewById(R.id.homeNaviTabLayout);
        ViewPager pager = home.findViewById(R.id.main_fragment_ViewPager);
        // Age 5: every tab but the one for six and up.
        waitFor(() -> tabs.getTabCount() == 6);
        // Index 2 is the first server tab after "我喜欢的" and "最近播放". The pager opens on it rather
        // than on a local tab.
        assertEquals("推荐", tabs.getTabAt(2).getView().getText().toString());
        assertEquals(2, pager.getCurrentItem());

        tabs.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the page at index 3 through the adapter and casts it, so a change in tab order
        // would break this cast first.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        RankFragment rank = (RankFragment) page;
        // Eleven audios, ten a page: the second page comes when the end of the first is shown.
        waitFor(() -> rank.getTiles().size() == 11);
        // Rank tiles are titled with their one-based position as a prefix.
        assertEquals("1. 小红帽", rank.getTiles().get(0).getTitle());

        // The remote's focus marks a tile, and the mark goes when focus leaves the page.
        android.view.View first = rank.grid.findViewHolderForAdapterPosition(0).itemView;
        // Focus is given to the tile, then taken by the tab bar. Each change is followed by an
        // idle so the posted background change runs before the check.
        first.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.getBackground() != null);
        tabs.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.getBackground() == null);

        // One click starts PlayingActivity, sets AudioPlayerService's current audio and puts the
        // audio at the head of the recent list.
        first.performClick();
        assertEquals(PlayingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2001, AudioPlayerService.INSTANCE.getCurrentAudio().getAudio_id());
        assertEquals(2001, RecentPlayFragment.played().get(0).getAudio_id());

        // Back on the home screen, 最近播放 lists it.
        home.onWindowFocusChanged(true);
        // Tab 1 is the recent page. The wait covers both the empty first state and the reload that
        // shows 2001 first.
        tabs.setCurrentTab(1);
        AudioGridFragment recent = (AudioGridFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        waitFor(() -> !recent.getTiles().isEmpty() && recent.getTiles().get(0).getAudio().getAudio_id() == 2001);
    }

    private static List<String> titles(AudioGridFragment page) {
        // Collects titles in tile order, so a whole page can be compared with one list.
        List<String> titles = new ArrayList<>();
        for (AudioGridFragment.Tile tile : page.getTiles()) {
            titles.add(tile.getTitle());
        }
        return titles;
    }

    @Test
    public void categoryPagesListEveryAudioOfTheirCategory() throws Exception {
        // Age 6 adds the tab for six and up, giving seven tabs instead of the six seen at age 5.
        PreferenceUtils.putInt("baby_age", 6);
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        TvTabLayout tabs = home.findViewById(R.id.homeNaviTabLayout);
        ViewPager pager = home.findViewById(R.id.main_fragment_ViewPager);
        waitFor(() -> tabs.getTabCount() == 7);
        tabs.setCurrentTab(5);
        AudioGridFragment guoxue = (AudioGridFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(5);
        waitFor(() -> guoxue.getTiles().size() == 2);
        assertEquals(Arrays.asList("唐诗三百首", "三字经 上"), titles(guoxue));

        // 分类 → 儿歌: the back tile, then the category's audios, newest first.
        tabs.setCurrentTab(6);
        AudioGridFragment categories = (AudioGridFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(6);
        waitFor(() -> !categories.getTiles().isEmpty());
        assertEquals("儿歌", categories.getTiles().get(0).getTitle());
        // Idles so the category grid's view holders are laid out before position 0 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        categories.grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the click the page replaces the category list with the back tile plus three
        // audios, four tiles in all.
        waitFor(() -> categories.getTiles().size() == 4);
        assertEquals(Arrays.asList("全部分类", "拍手歌", "两只老虎", "小星星"), titles(categories));
    }

    @Test
    public void theFavouriteTabListsTheSignedInMembersFavourites() throws Exception {
        // The token goes straight into the preference, and the favourite is added through the API
        // before the screen opens, so the first load already holds one item.
        PreferenceUtils.putString("user_token", "token-vip");
        JsonObject body = new JsonObject();
        body.addProperty("audio_id", 2002);
        ApiClient.getInstance().create(AudioApi.class).addFavorite(body).blockingFirst();
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        ViewPager pager = home.findViewById(R.id.main_fragment_ViewPager);
        // Waits for the pager to have an adapter before any page is read from it.
        waitFor(() -> pager.getAdapter() != null);
        ((TvTabLayout) home.findViewById(R.id.homeNaviTabLayout)).setCurrentTab(0);
        AudioGridFragment favourites = (AudioGridFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> favourites.getTiles().size() == 1);
        assertEquals("龟兔赛跑", favourites.getTiles().get(0).getTitle());

        // Signed out, nobody's favourites.
        PreferenceUtils.putString("user_token", "");
        // An empty token means nobody is signed in. reload alone, without reopening the screen,
        // fetches again and ends with the empty-content tips.
        favourites.reload();
        waitFor(() -> "暂无内容".equals(favourites.tips.getText().toString()));
    }
}
