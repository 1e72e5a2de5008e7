/*
 * Covers NewHomeActivity with api_rest set before each test to an address no server answers, so
 * only local behaviour shows. That covers the age prompt on first start, the two local tabs when
 * server tabs fail, the exit dialog on Back, the top buttons, and the playing icon driven by
 * EventBus play-state events. waitFor polls for results that arrive after the screen opens. Every
 * test except the first stores baby_age before opening, which skips the age prompt.
 */
package com.evmeria.android.ilisten.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.evmeria.android.ilisten.tv.ui.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evmeria.android.ilisten.tv.AppConfig;
import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.event.PlayStateEvent;
import com.evmeria.android.ilisten.tv.player.AudioPlayerService;
import com.evmeria.android.ilisten.tv.ui.mine.MineActivity;
import com.evmeria.android.ilisten.tv.ui.playing.PlayingActivity;
import com.evmeria.android.ilisten.tv.ui.search.SearchActivity;
import com.evmeria.android.ilisten.tv.utils.view.CircleProgressImageView;
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.android.ilisten.tv.utils.view.TvViewPager;
import com.evmeria.android.ilisten.tv.utils.view.tablayout.TvTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

    @Before
    public void noServer() {
        // Runs before each test so every network load fails.
        PreferenceUtils.putString("api_rest", "http://127.0.0.1:1/");
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private static TvTabLayout tabs(NewHomeActivity home) {
        return home.findViewById(R.id.homeNaviTabLayout);
    }

    @Test
    public void withoutAnAgeAsksForItStoresItAndLoads() throws Exception {
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        // With no stored age, no tabs are built until one is picked.
        assertEquals(0, tabs(home).getTabCount());
        assertEquals(false, PreferenceUtils.getBoolean("app_5.1.0305010", true)); // the old database is handed over once
        ListView ages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking list position 2 stores age 3, so each position maps to an age one higher.
        ages.performItemClick(ages.getAdapter().getView(2, null, ages), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // The pick is kept both in the preference and in AppConfig, and loading then begins.
        assertEquals(3, PreferenceUtils.getInt("baby_age", -1));
        assertEquals(3, AppConfig.INSTANCE.getBabyAge());
        waitFor(() -> tabs(home).getTabCount() > 0);
    }

    @Test
    public void withoutNetworkShowsTheTwoLocalTabs() throws Exception {
        PreferenceUtils.putInt("baby_age", 5);
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        // With the server unreachable only the two local tabs remain, and the pager's count
        // matches them.
        waitFor(() -> tabs(home).getTabCount() == 2);
        assertEquals("我喜欢的", tabs(home).getTabAt(0).getView().getText().toString());
        assertEquals("最近播放", tabs(home).getTabAt(1).getView().getText().toString());
        assertEquals(2, ((TvViewPager) home.findViewById(R.id.main_fragment_ViewPager)).getAdapter().getCount());
    }

    @Test
    public void backOnTheTabsAsksBeforeExit() throws Exception {
        PreferenceUtils.putInt("baby_age", 5);
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        waitFor(() -> tabs(home).getTabCount() == 2);
        // Back is pressed with the tabs focused. onKeyDown returns true because the key is
        // consumed by showing the dialog.
        tabs(home).requestFocus();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("退出", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming ends the process (MyApplication.exitApp); staying keeps the screen.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the dismissal runs before checking that the dialog is gone and the screen stays
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!exit.isShowing() && !home.isFinishing());
    }

    @Test
    public void theTopButtonsOpenTheirScreensAndThePlayingIconFollowsPlayback() {
        PreferenceUtils.putInt("baby_age", 5);
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        home.findViewById(R.id.search_layout).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.my_info_constraintLayout).performClick();
        Intent mine = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        // Nobody signed in: the login panel.
        assertEquals(1, mine.getIntExtra("ticketType", 0));

        CircleProgressImageView playing = home.findViewById(R.id.playing_Imageview);
        // Each assert follows its post directly, with no idle, so the icon changes during the post
        // itself. It stays hidden until the first play-state event arrives.
        assertEquals(View.GONE, playing.getVisibility());
        EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.EventState.PAUSE));
        assertEquals(View.VISIBLE, playing.getVisibility());
        assertEquals(CircleProgressImageView.Companion.getPausedType(), playing.getPlaytype());
        EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.EventState.PLAY));
        assertEquals(CircleProgressImageView.Companion.getProgressType(), playing.getPlaytype());
        // Once the icon is shown, clicking it opens the player.
        playing.performClick();
        assertEquals(PlayingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIconsDrawWithoutADurationOrAnImageSize() {
        PreferenceUtils.putInt("baby_age", 5);
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        // A 200 by 200 bitmap gives a real canvas. Each check passes if drawing throws nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        CircleProgressImageView playing = home.findViewById(R.id.playing_Imageview);
        // A seek while a chapter loads: no duration yet.
        AudioPlayerService.progressDuration = 0;
        EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.EventState.UPDATE_PLAY_PROGRESS));
        playing.draw(canvas);
        // Images without an intrinsic size.
        playing.setImageDrawable(new ColorDrawable(Color.GRAY));
        playing.draw(canvas);
        // ColorDrawable reports an intrinsic width and height of -1, so the avatar is drawn with
        // no image size as well.
        ImageView avatar = home.findViewById(R.id.my_info_avatar);
        avatar.setImageDrawable(new ColorDrawable(Color.GRAY));
        avatar.draw(canvas);
    }

    @Test
    public void theNotificationExtraOpensThePlayer() {
        PreferenceUtils.putInt("baby_age", 5);
        // This from value makes the screen start the player during creation.
        Intent intent = new Intent().putExtra("from", "jump_form_notification");
        org.robolectric.android.controller.ActivityController<NewHomeActivity> controller = Screens.start(NewHomeActivity.class, intent);
        NewHomeActivity home = controller.get();
        assertEquals(PlayingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Back from the player, focus returns to the tabs.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(tabs(home).hasFocus());
    }
}
