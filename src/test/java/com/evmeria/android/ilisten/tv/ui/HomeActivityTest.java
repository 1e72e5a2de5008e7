/*
 * Covers the older HomeActivity, its recreation, and the SecondActiity screen. In every test
 * api_rest points at an address where no server is expected, so network loads end in errors. Tests
 * drive focus and D-pad keys, then idle the main looper so posted fragment work runs before they
 * assert. The navigation bar switches pages by hiding the current fragment and showing the next,
 * and the index is exposed by getCurrentTab.
 */
package com.evmeria.android.ilisten.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.ui.mine.MineActivity;
import com.evmeria.android.ilisten.tv.ui.rank.RankFragment;
import com.evmeria.android.ilisten.tv.ui.recommend.RecommendFragment;
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.android.ilisten.tv.utils.view.NavigationLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void close() {
        // Closes every screen opened through Screens, so no activity carries over into the next
        // test.
        Screens.closeAll();
    }

    @Test
    public void theOlderHomeSwitchesTabsAndAsksBeforeExit() {
        // No server is expected at this address, so every load fails instead of returning data.
        PreferenceUtils.putString("api_rest", "http://127.0.0.1:1/");
        HomeActivity home = Screens.open(HomeActivity.class);
        // Runs the tasks posted during creation, such as the first fragment commit, before the
        // fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        NavigationLinearLayout navigation = home.findViewById(R.id.mNavigationLinearLayout);
        assertEquals(4, navigation.getChildCount());
        Fragment recommend = home.getSupportFragmentManager().findFragmentByTag("RecommendFragment");
        assertTrue(recommend instanceof RecommendFragment && recommend.isVisible());

        navigation.requestFocus();
        // A right press on the focused bar moves from tab 0 to tab 1. The idle lets the fragment
        // switch commit before the tags are checked.
        navigation.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("RankFragment") instanceof RankFragment);
        assertTrue(recommend.isHidden());
        assertEquals(1, home.getCurrentTab());

        // Nothing has played yet: the play bar says so and opens nothing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_playing_tips).getVisibility());
        // With no current audio, clicking the play bar shows a toast and opens nothing.
        home.findViewById(R.id.play_info_bottom_cl).performClick();
        assertEquals("请先选一个故事", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.my_info_constraintLayout).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back on the home screen shows a confirmation dialog rather than finishing.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void aRecreatedHomeShowsOneTab() {
        PreferenceUtils.putString("api_rest", "http://127.0.0.1:1/");
        // Moves to the second tab before recreating, so the fragment manager has two tagged
        // fragments to restore.
        ActivityController<HomeActivity> controller = Screens.start(HomeActivity.class, null);
        NavigationLinearLayout navigation = controller.get().findViewById(R.id.mNavigationLinearLayout);
        navigation.requestFocus();
        navigation.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The bar starts again on the first tab; the restored second one is hidden.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("RecommendFragment").isVisible());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("RankFragment").isHidden());
    }

    @Test
    public void theTestScreenShowsTheSearchResultsPage() throws Exception {
        PreferenceUtils.putString("api_rest", "http://127.0.0.1:1/");
        SecondActiity second = Screens.open(SecondActiity.class);
        Fragment page = second.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof com.evmeria.android.ilisten.tv.ui.search.SearchResultFragment);
        // The result arrives after open returns, so waitFor keeps checking until the failed
        // request has set the tips text.
        Screens.waitFor(() -> "加载失败，请检查网络".equals(((AudioGridFragment) page).tips.getText().toString()));
    }
}
