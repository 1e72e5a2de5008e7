/*
 * Drives the home screen against a StubServer started on a free port for each test, with apiHost
 * pointed at it. The static player state is reset to idle before each test. The activity is built
 * only in start(), so a test can first change the stub's albums or point apiHost at a dead port.
 * Background loads finish on other threads, so waitFor alternates main-looper idling with real
 * sleeps. Many assertions read static fields of MainActivity, CateglogFragment and
 * AudioPlayerService, which makes the order of steps within a test significant.
 */
package com.evmeria.android.ilisten.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.download.UpdateApkService;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.ilisten.db.AudioDatabase;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.evmeria.android.utils.player.PlaylistManager;
import com.evmeria.stubs.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The Java app's home screen against the server stand-in: tabs, categories, pocket, playing,
 * menu, exit and D-pad focus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The stub's data() is a mutable JSON tree. Changing it before start() changes what the screen
     * loads.
     */
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted so that code checking the storage state finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start(0);
        MyApplication.apiHost = server.baseUrl();
        // playState and currentAudioId are static and would otherwise keep the values an earlier
        // test left.
        AudioPlayerService.playState = PlayState.IDLE;
        AudioPlayerService.currentAudioId = "";
    }

    @After
    public void tearDown() {
        // Clears any default uncaught-exception handler set during the test, so it does not reach
        // the next test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.stop();
    }

    /**
     * Kept out of setUp so each test can adjust the stub or apiHost before the activity loads
     * anything.
     */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the condition holds, giving background tasks real time. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 3000 rounds with a 10 ms sleep, about 30 s. The condition is checked right after
        // each idle, so a condition that is already true returns without sleeping.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private ListenListFragment tab(int position) {
        // Relies on the fragment manager listing the tab fragments in tab order, so index 0 is the
        // recommend tab.
        return (ListenListFragment) activity.getSupportFragmentManager().getFragments().get(position);
    }

    private void key(View view, int keyCode) {
        // Idling before the key runs pending focus and layout work. Idling after runs whatever the
        // key handlers posted.
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds copies of the first album under new ids, so that a list runs past one page. */
    private void addAlbums(int count, String category) {
        // Only the first album is copied, so every copy shares its fields except id and cats.
        JsonArray albums = server.data().getAsJsonArray("albums");
        for (int i = 0; i < count; i++) {
            // deepCopy leaves the original untouched. The ids start at 9000, so a count of 15 adds
            // 9000 to 9014, each with cats replaced by the single given category.
            JsonObject copy = albums.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(9000 + i));
            JsonArray cats = new JsonArray();
            cats.add(category);
            copy.add("cats", cats);
            albums.add(copy);
        }
    }

    @Test
    public void recommendTabLoadsPagesOf21AndTheNextOneAtTheEnd() throws Exception {
        // Fifteen extra albums in category 101 make the recommend list longer than one page, so
        // the first load fills exactly 21 items.
        addAlbums(15, "101");
        start();
        final ListenListFragment fragment = tab(0);
        // Waiting for loading to end as well as for items ensures the loading indicator has
        // already been hidden.
        waitFor(() -> fragment.adapter.getCount() > 0 && !fragment.loading);
        assertEquals(21, fragment.adapter.getCount());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        // Reaching the last column asks for page 2.
        fragment.gridView.setSelection(20);
        // Selecting position 20, the last item of page 1, triggers page 2. 24 items in total means
        // the second page added 3, and page becomes 2.
        waitFor(() -> fragment.adapter.getCount() > 21 && !fragment.loading);
        assertEquals(24, fragment.adapter.getCount());
        assertEquals(2, fragment.page);
    }

    @Test
    public void otherTabsLoadTheirOwnListWhenChosen() throws Exception {
        start();
        waitFor(() -> tab(0).adapter.getCount() > 0);
        // Tab 2's list is loaded only when its tab is chosen, and the flipper then shows child 2.
        MainActivity.tabButton2.performClick();
        waitFor(() -> tab(2).adapter.getCount() > 0 && !tab(2).loading);
        assertEquals(2, activity.viewFlipper.getDisplayedChild());
    }

    @Test
    public void aFailedFirstPageShowsTheRetryText() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the first page fails
        // and the retry text appears.
        MyApplication.apiHost = "http://127.0.0.1:1/";
        start();
        final ListenListFragment fragment = tab(0);
        waitFor(() -> fragment.retryView.getVisibility() == View.VISIBLE);
        assertEquals(0, fragment.adapter.getCount());
        // Clicking the tab again reloads it once the server answers.
        MyApplication.apiHost = server.baseUrl();
        // The server is reachable again, and clicking the current tab reloads the list and hides
        // the retry text.
        MainActivity.tabButton0.performClick();
        waitFor(() -> fragment.adapter.getCount() > 0);
        assertEquals(View.GONE, fragment.retryView.getVisibility());
    }

    @Test
    public void categoriesWalkToAPagedAudioListWithRetryAndBack() throws Exception {
        // Twenty-five extra albums in category 101 make the audio list under 儿歌 longer than one
        // page.
        addAlbums(25, "101");
        start();
        MainActivity.tabButton3.performClick();
        final CateglogFragment fragment = (CateglogFragment) activity.getSupportFragmentManager().getFragments().get(3);
        waitFor(() -> fragment.firstColumn.getChildCount() > 0);
        // 儿歌 and 故事 get large tiles, the others are paired: 儿歌, 国学/科普, 故事, 英语/音乐.
        assertEquals(4, fragment.firstColumn.getChildCount());
        // Child 2 (故事) carries the large-tile view, just like child 0.
        assertNotNull(fragment.firstColumn.getChildAt(2).findViewById(R.id.item_categlog_first_view_ll));
        View first = fragment.firstColumn.getChildAt(0).findViewById(R.id.item_categlog_first_view_ll);
        // Clicking the 儿歌 tile moves to level 2 and flips to the sub-category page, which holds 2
        // sub-categories.
        first.performClick();
        assertEquals(2, MainActivity.navLevel);
        assertEquals(1, CateglogFragment.flipper.getDisplayedChild());
        assertEquals(2, fragment.subCategoryAdapter.getCount());
        // A failed audio list shows the retry button; pressing it loads the list.
        MyApplication.apiHost = "http://127.0.0.1:1/";
        key(fragment.secondColumn, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(3, MainActivity.navLevel);
        waitFor(() -> fragment.retryButton.getVisibility() == View.VISIBLE);
        MyApplication.apiHost = server.baseUrl();
        fragment.retryButton.performClick();
        // The retry loads the first page of 21 audios, titled with the category path.
        waitFor(() -> CateglogFragment.audioAdapter.getCount() > 0 && !fragment.loading);
        assertEquals(21, CateglogFragment.audioAdapter.getCount());
        assertEquals("儿歌 > 经典儿歌", CateglogFragment.titleView.getText().toString());
        fragment.thirdColumn.setSelection(20);
        // Selecting the last audio of page 1 loads the next page, which brings the total to 27.
        waitFor(() -> CateglogFragment.audioAdapter.getCount() > 21 && !fragment.loading);
        assertEquals(27, CateglogFragment.audioAdapter.getCount());
        // Back walks from the audio list to the sub-categories, then to the tiles.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, MainActivity.navLevel);
        assertEquals(1, CateglogFragment.flipper.getDisplayedChild());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, MainActivity.navLevel);
        assertEquals(0, CateglogFragment.flipper.getDisplayedChild());
    }

    @Test
    public void aCategoryLeftBeforeItsListArrivesAddsNothingToTheNextOne() throws Exception {
        // Twenty-five albums in category 4 make the 科普 list large, while 音乐 keeps a single audio.
        addAlbums(25, "4");
        start();
        MainActivity.tabButton3.performClick();
        final CateglogFragment fragment = (CateglogFragment) activity.getSupportFragmentManager().getFragments().get(3);
        waitFor(() -> fragment.firstColumn.getChildCount() > 0);
        // 科普 (26 audios) and 音乐 (1) have no sub-categories: a click loads their audio list.
        fragment.firstColumn.getChildAt(1).findViewById(R.id.item_little_down_ll).performClick();
        // Back is pressed before 科普's list can arrive, and then 音乐 is opened. A 科普 response that
        // arrives late must not be appended to 音乐's list.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fragment.firstColumn.getChildAt(3).findViewById(R.id.item_little_down_ll).performClick();
        waitFor(() -> CateglogFragment.audioAdapter.getCount() > 0 && !fragment.loading);
        // The extra 300 ms sleep and idle give the abandoned request time to return and be
        // delivered. The list must still hold 1 item on page 1.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CateglogFragment.audioAdapter.getCount());
        assertEquals(1, CateglogFragment.page);
    }

    @Test
    public void pocketToastsWhenEmptyAndListsWhatWasPlayed() throws Exception {
        start();
        // The pocket fragment sits at index 4 in the fragment manager.
        MainActivity.tabButton4.performClick();
        PocketFragment pocket = (PocketFragment) activity.getSupportFragmentManager().getFragments().get(4);
        LinearLayout tiles = (LinearLayout) pocket.getView().findViewById(R.id.fragment_pocket_flipper_0);
        // With nothing played yet, the first tile only shows a toast, and the pocket flipper stays
        // on page 0.
        tiles.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.title_fragment_null_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pocket.pocketFlipper.getDisplayedChild());

        // Playing from the recommend tab saves the item and its use.
        final ListenListFragment fragment = tab(0);
        waitFor(() -> fragment.adapter.getCount() > 0);
        String id = fragment.adapter.itemAt(1).getString("id");
        fragment.gridView.performItemClick(1);
        waitFor(() -> !fragment.previewDialog.isShowing());
        tiles.getChildAt(1).performClick();
        assertEquals(1, pocket.pocketFlipper.getDisplayedChild());
        assertEquals(id, pocket.gridAdapter.itemAt(0).getString("id"));
        assertEquals("1", pocket.gridAdapter.itemAt(0).getString("m_usetimes"));
        // Back leaves the pocket list and returns the flipper to the tiles.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pocket.pocketFlipper.getDisplayedChild());
    }

    @Test
    public void playingAnItemStartsThePlayerAndFillsTheNowPlayingBar() throws Exception {
        // A TV plays over Wi-Fi; on mobile data the player refuses streams.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        start();
        // Before anything has been played, clicking the now-playing bar only shows a toast.
        activity.nowPlayingLayout.performClick();
        assertEquals("请先选择一个故事", ShadowToast.getTextOfLatestToast());

        final ListenListFragment fragment = tab(0);
        waitFor(() -> fragment.adapter.getCount() > 0);
        String name = fragment.adapter.itemAt(0).getString("name");
        fragment.gridView.requestFocus();
        // Center on the focused grid plays item 0. This saves one recommended audio, starts
        // AudioPlayerService, shows the preview dialog and hides the welcome text.
        key(fragment.gridView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, new AudioDatabase(activity).getRecommendedAudios().size());
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), service.getComponent().getClassName());
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals(View.INVISIBLE, MainActivity.nowPlayingWelcome.getVisibility());
        // Advances the main-looper clock by 2100 ms, past the point where the preview dialog is
        // expected to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor(() -> !preview.isShowing());

        // Command 12 refreshes the bar from the static position and duration. 65000 ms formats as
        // 01:05 and 125000 ms as 02:05.
        AudioPlayerService.position = 65000;
        AudioPlayerService.currentDuration = 125000;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.evmeria.android.ilisten.media.action.LISTENING").putExtra("media_commad", 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, activity.nowPlayingText.getText().toString());
        assertEquals("01:05 / 02:05", activity.nowPlayingTime.getText().toString());
        // Running on into 小红帽, the bar shows the chapter's title, also when the screen comes back.
        PlaylistManager.getInstance().setIndex(1);
        // The playlist index is moved to 1 before the refresh, so the bar takes its text from that
        // chapter.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.evmeria.android.ilisten.media.action.LISTENING").putExtra("media_commad", 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一集 去外婆家", activity.nowPlayingText.getText().toString());
        // The text is cleared and the state set to PLAY, so the check after pause and resume shows
        // that resuming refills the bar.
        activity.nowPlayingText.setText("");
        AudioPlayerService.playState = PlayState.PLAY;
        controller.pause().resume();
        assertEquals("第一集 去外婆家", activity.nowPlayingText.getText().toString());

        // When currentAudioId matches the grid item, clicking the bar opens PlayActivity on the
        // current playlist.
        AudioPlayerService.currentAudioId = fragment.adapter.itemAt(0).getString("id");
        activity.nowPlayingLayout.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("iscurPlayList", false));
    }

    @Test
    public void checkUpdateShowsTheNewFeaturesAndDownloadsTheApk() throws Exception {
        start();
        // Menu item 1 checks for an update. The AlertDialog appears only after the check returns,
        // and by then the APK URL has been saved in "app_info".
        shadowOf(activity).clickMenuItem(1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String url = activity.getSharedPreferences("app_info", 0).getString("prd_download_url", "");
        assertTrue(url.endsWith(".apk"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Other services may have been started earlier, so started services are skipped until
        // UpdateApkService is found. A null result fails the assertion that follows.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        while (service != null && !UpdateApkService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals(url, service.getStringExtra("url_apk"));
        assertFalse(dialog.isShowing());

        // Command 101 with version "-1" is the answer that makes the screen report it is already
        // up to date.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.evmeria.android.ilisten.media.action.LISTENING")
                .putExtra("media_commad", 101).putExtra("prd_version", "-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startupChoresRegisterTheDeviceOnceAndFetchTheAgreement() throws Exception {
        // The downloaded agreement file is deleted first, so the first display falls back to the
        // built-in text.
        File agreement = new File(StoragePaths.appDir + "/appshare_agreement_ol.data");
        agreement.delete();
        start();
        // Before the download the agreement is the built-in one.
        shadowOf(activity).clickMenuItem(4);
        // Menu item 4 shows the agreement dialog.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_doc_tv);
        assertEquals(activity.getString(R.string.doc_agreement), text.getText().toString());
        // Running the clock 2000 ms lets the startup chores fire. The wait then requires both the
        // device registration flag and the downloaded agreement file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("send_device", false)
                && agreement.exists());
        assertEquals(1, server.registeredDevices().size());
        shadowOf(activity).clickMenuItem(4);
        text = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_doc_tv);
        assertTrue(text.getText().toString().contains("本应用为家庭提供儿歌和故事的收听服务。"));
        // The downloaded agreement also stores its version, "1.1", in place of the default "1.0".
        assertEquals("1.1", activity.getSharedPreferences("app_setting", 0).getString("xieyi_ver", "1.0"));
        agreement.delete();
        // With the file deleted again, the dialog goes back to the built-in text, even though
        // version 1.1 is stored.
        shadowOf(activity).clickMenuItem(4);
        text = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_doc_tv);
        assertEquals(activity.getString(R.string.doc_agreement), text.getText().toString());
        // A second home screen does not register the device again.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Once the send_device flag is set, a second home screen must leave the registration count
        // at 1, even after its startup delay and a further 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Thread.sleep(300);
        assertEquals(1, server.registeredDevices().size());
    }

    @Test
    public void backOnTheTabRowAsksBeforeExiting() throws Exception {
        start();
        // Back on the tab row does not leave the screen. It shows a dialog with left and right
        // buttons.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.custom_dialog_left_btn));
        // The right button closes the dialog.
        dialog.findViewById(R.id.custom_dialog_right_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dpadMovesBetweenTabsContentAndNowPlayingBar() throws Exception {
        start();
        final ListenListFragment fragment = tab(0);
        waitFor(() -> fragment.adapter.getCount() > 0);
        // Down from the first tab moves focus into the grid and sets navLevel to 1.
        key(MainActivity.tabButton0, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(fragment.gridView.hasFocus());
        assertEquals(1, MainActivity.navLevel);
        // Two more downs from the grid land on the now-playing bar, and up returns to the grid.
        key(fragment.gridView, KeyEvent.KEYCODE_DPAD_DOWN);
        key(fragment.gridView, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(MainActivity.nowPlayingLayout.hasFocus());
        key(MainActivity.nowPlayingLayout, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(fragment.gridView.hasFocus());
        // Back from the content returns to the tab row, with navLevel 0 and the first tab focused.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, MainActivity.navLevel);
        assertTrue(MainActivity.tabButton0.hasFocus());
        // Focus landing on the tab group itself goes on to the checked tab.
        MainActivity.tabButton2.performClick();
        // After focusTabs, focusing the tab group itself hands focus on to the checked tab, here
        // tab 2.
        MainActivity.nowPlayingLayout.requestFocus();
        MainActivity.focusTabs();
        MainActivity.tabGroup.requestFocus();
        assertTrue(MainActivity.tabButton2.hasFocus());
    }
}
