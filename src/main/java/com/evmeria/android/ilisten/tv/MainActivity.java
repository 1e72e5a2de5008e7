/*
 * Runs the main TV screen. A five-tab radio group chooses which page a ViewFlipper shows, a
 * now-playing bar sits below it, and remote-control keys move focus between the two. onCreate
 * wires the views and listeners, adds one fragment per flipper slot and checks the first tab, and
 * from then on onCheckedChanged keeps currentTab, the highlighted button and the flipper child in
 * step. Focus depth lives in the static navLevel: 0 is the tab bar, 1 is tab content, and 2 or
 * more is deeper content handled by the category and pocket fragments. onFocusChange and onKeyDown
 * read and update navLevel, while onResume redraws the now-playing bar from the player service's
 * static state.
 */
package com.evmeria.android.ilisten.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.ilisten.tv.utils.appUpdate.AppUpdateManager;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.utils.ToastUtils;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.evmeria.android.utils.player.PlaylistManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        RadioGroup.OnCheckedChangeListener,
        Thread.UncaughtExceptionHandler {

    /**
     * Being static, it outlives any one activity instance, which is why onDestroy sets it back to
     * 0. onCheckedChanged resets it to 0, selectTabContent sets it to 1 or to a remembered tab
     * depth, and onKeyDown reads it to choose back and arrow behaviour.
     */
    public static int navLevel = 0;
    /**
     * These static views are assigned in onCreate and read by the static focusTabs, so focusTabs
     * must not run before onCreate has set them.
     */
    public static RadioGroup tabGroup;
    public static View nowPlayingLayout;
    public static TextView nowPlayingWelcome;
    static RadioButton tabButton0;
    static RadioButton tabButton1;
    static RadioButton tabButton2;
    static RadioButton tabButton3;
    static RadioButton tabButton4;
    /**
     * Depth that selectTabContent restores when focus re-enters the pocket tab. A value of 2 also
     * makes the side arrows visible for that tab, and it picks which edge checks onKeyDown
     * applies.
     */
    public int pocketTabLevel = 1;
    /**
     * Depth that selectTabContent restores when focus re-enters the category tab; nothing shown
     * here changes it from 1.
     */
    public int categoryTabLevel = 1;
    /**
     * Set true when the group or any tab button gains focus and false when a tab button loses it;
     * DPAD_DOWN in onKeyDown moves into the tab content only while this is true.
     */
    public boolean tabsFocused = true;
    /**
     * Follows focus on the now-playing bar; DPAD_UP uses it to jump from the bar back into the tab
     * content.
     */
    public boolean nowPlayingFocused = false;
    /**
     * Index 0–4 of the checked tab. It also serves as the flipper child index and as the index
     * into the fragment manager's list, so all three orders must agree.
     */
    int currentTab;
    /**
     * All five are built and added in onCreate, and onClick casts each one to its concrete type to
     * reload it.
     */
    Fragment recommendFragment, rankFragment, newestFragment, categoryFragment, pocketFragment;
    public ViewFlipper viewFlipper;
    TextView nowPlayingText;
    ProgressBar nowPlayingProgress;
    View nowPlayingStop;
    TextView nowPlayingTime;
    ImageView arrowLeft, arrowRight;
    private BroadcastReceiver receiver;
    private MainHandler handler;
    private boolean otherFocused;

    private IntentFilter receiverFilter = null;
    /**
     * The same callback object is handed to every fragment's newInstance, so all tabs report back
     * through one listener.
     */
    private FragmentCallback fragmentListener = new MainFragmentCallback(this);

    /**
     * Moves focus into the content of the given tab by fetching that tab's fragment from
     * getFragments(). The casts assume index i holds the fragment that onCreate added for slot i.
     * navLevel is set before the focus attempt and is not rolled back when the fragment refuses
     * focus. Returns whether the fragment took focus.
     */
    private boolean selectTabContent(int tabPosition) {

        Log.e("dev_selectItemsOnFragment", "tabPosition:" + tabPosition);
        boolean isFocused = false;

        // Tabs 3 and 4 restore the depth they were left at (categoryTabLevel, pocketTabLevel); the other
        // tabs always enter at depth 1.
        if (tabPosition == 3) {
            navLevel = categoryTabLevel;
            // 分类
            CateglogFragment fragment = (CateglogFragment) getSupportFragmentManager().getFragments()
                    .get(tabPosition);
            if (fragment != null) {
                isFocused = fragment.requestFocusAtDepth(navLevel);
            }
        } else if (tabPosition == 4) {
            navLevel = pocketTabLevel;
            PocketFragment fragment = (PocketFragment) getSupportFragmentManager().getFragments().get(tabPosition);
            if (fragment != null) {
                isFocused = fragment.requestFocusOnSection(navLevel);
            }
        } else {
            navLevel = 1;
            // Tabs 0, 1 and 2 all hold a ListenListFragment, so this one cast covers all of them.
            ListenListFragment fragment;
            fragment = (ListenListFragment) getSupportFragmentManager().getFragments().get(tabPosition);
            isFocused = fragment.focusGrid(navLevel);
        }
        return isFocused;
    }

    /**
     * Only makes the tab buttons, the group and the now-playing bar focusable again and requests
     * no focus itself. Callers follow up, either by focusing the checked button or by calling
     * onCheckedChanged, which focuses it.
     */
    public static void focusTabs() {
        int count = tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            tabGroup.getChildAt(i).setFocusable(true);
        }
        tabGroup.setFocusable(true);
        nowPlayingLayout.setFocusable(true);

    }

    /**
     * The service values are divided by 1000 before formatting, so they are treated as
     * milliseconds. A negative duration becomes 0, and the position is capped at the duration. For
     * example, a position of 95000 with a duration of 90000 shows formatTime(90) on both sides of
     * the slash, and a duration of -1 shows formatTime(0) twice.
     */
    final void updateTimeText() {
        int position = AudioPlayerService.position;
        int duration = AudioPlayerService.currentDuration;
        if (duration < 0) {
            duration = 0;
        }
        if (position > duration) {
            position = duration;
        }
        nowPlayingTime.setText(new StringBuilder(String.valueOf(PlayActivity.formatTime(position / 1000))).append(" / ").append(PlayActivity.formatTime(duration / 1000)).toString());
    }

    /**
     * 本地记录的版本比当前版本新时弹出升级对话框
     */
    void showUpdateDialog() {
        // Every value the dialog shows comes from the app_info preferences read here; this method
        // does not fetch anything itself.
        SharedPreferences appInfo = getSharedPreferences("app_info", MODE_PRIVATE);
        // Versions are compared number by number, as PreloadTask does, so the dialog appears only
        // when the stored value is after the built-in one. A missing key falls back to the built-in
        // value, which compares equal, so nothing is shown.
        if (AppUpdateManager.compareVersions("3.0.1114020", appInfo.getString("prd_version", "3.0.1114020")) < 0) {
            String downloadUrl = appInfo.getString("prd_download_url", "");
            // An unusable download address only raises a toast, and no dialog appears.
            if (!URLUtil.isValidUrl(downloadUrl)) {
                ToastUtils.showToast(getBaseContext(), "下载地址无效");
            } else {
                // 升级类型的判断结果未被使用
                "recommend".equals(appInfo.getString("product_upgrade", "recommend"));
                String newFeature = appInfo.getString("new_feature", "");
                String versionTitle = getString(R.string.app_name) + " V"
                        + appInfo.getString("prd_version", "3.0.1114020");
                // The new_feature text is treated as HTML and rendered in a WebView inside the
                // dialog.
                View webDialogView = LayoutInflater.from(this).inflate(R.layout.web_dialog_view, null);
                ((WebView) webDialogView.findViewById(R.id.dialog_webview))
                        .loadDataWithBaseURL("", newFeature, "text/html", "UTF-8", "");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(webDialogView);
                builder.setTitle("发现新版本");
                // Below Honeycomb, upgrade sits on the positive button and cancel on the negative
                // one. From Honeycomb on the roles swap, and a different set of listener classes
                // is used for each branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    builder.setPositiveButton("升级", new UpdateConfirmListener(this, versionTitle, downloadUrl))
                            .setNegativeButton("取消", new UpdateCancelListener(this))
                            .setOnKeyListener(new UpdateDialogBackKeyListener(this));
                } else {
                    builder.setNegativeButton("升级", new UpdateDialogOkListener(this, versionTitle, downloadUrl))
                            .setPositiveButton("取消", new UpdateDialogCancelListener(this))
                            .setOnKeyListener(new UpdateDialogKeyListener(this));
                }
                builder.show();
            }
        }
    }

    /**
     * 焦点移入当前标签页内容，失败时移到正在播放栏
     */
    boolean focusContentOrNowPlaying() {
        // Returns true when the tab content took focus. Otherwise it makes the now-playing bar
        // focusable, focuses it and returns false, with navLevel still holding the value
        // selectTabContent set.
        boolean moved = true;
        if (!selectTabContent(currentTab)) {
            nowPlayingLayout.setFocusable(true);
            nowPlayingLayout.requestFocus();
            moved = false;
        }
        return moved;
    }

    /**
     * 焦点移入当前标签页内容，失败时回到标签栏
     */
    boolean focusContentOrTabs() {
        // On failure it restores tab focusability and replays onCheckedChanged with the current
        // index. That resets navLevel to 0 and refocuses the checked tab button before returning
        // false.
        boolean moved;
        if (selectTabContent(currentTab)) {
            moved = true;
        } else {
            focusTabs();
            onCheckedChanged(tabGroup, currentTab);
            moved = false;
        }
        return moved;
    }

    /**
     * 返回键退出应用对话框
     */
    protected final void showExitDialog() {
        // The left button gets the exit-confirm listener and the right button only closes the
        // dialog. If inflation yields no view, nothing is shown.
        Dialog confirmDialog = new Dialog(this, R.style.dialog_nobg);
        View contentView = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        if (contentView != null) {
            contentView.findViewById(R.id.custom_dialog_left_btn).setOnClickListener(
                    new ExitConfirmListener(this, confirmDialog));
            contentView.findViewById(R.id.custom_dialog_right_btn).setOnClickListener(
                    new DialogCloseClickListener(this, confirmDialog));

            confirmDialog.setContentView(contentView);
            confirmDialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key code and then dispatches normally. Key events go to the focused view
        // first, so onKeyDown below only sees keys that no view, including the tab key listeners,
        // consumed.
        LogUtil.logDebug("MainActivity", "dispatchKeyEventv " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    /**
     * Accepts either a tab index 0–4, as passed by onFocusChange and focusContentOrTabs, or a tab
     * radio-button id, as passed by the group, because each case stacks both labels. Any other
     * value, such as -1 when the group is cleared, returns before the flipper changes, leaving all
     * five buttons unselected.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Clearing all five first ensures that exactly one button ends up selected after the
        // switch.
        tabButton0.setSelected(false);
        tabButton1.setSelected(false);
        tabButton2.setSelected(false);
        tabButton3.setSelected(false);
        tabButton4.setSelected(false);
        switch (checkedId) {

            case 0:
            case R.id.main_tab_item_0:
                currentTab = 0;

                // Showing a tab always puts the user back at tab-bar depth.
                navLevel = 0;
                // 推荐
                if (recommendFragment == null) {
                    recommendFragment = ListenListFragment.newInstance(0, fragmentListener);
                }
                tabButton0.setSelected(true);
                tabButton0.setFocusable(true);
                tabButton0.requestFocus();
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
                break;
            case 1:

            case R.id.main_tab_item_1:

                currentTab = 1;
                navLevel = 0;
                // 排行
                if (rankFragment == null) {
                    rankFragment = ListenListFragment.newInstance(1, fragmentListener);
                }
                tabButton1.setSelected(true);
                tabButton1.setFocusable(true);
                tabButton1.requestFocus();
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
                break;
            case 2:
            case R.id.main_tab_item_2:
                currentTab = 2;
                navLevel = 0;
                // 最新
                if (newestFragment == null) {
                    newestFragment = ListenListFragment.newInstance(2, fragmentListener);
                }
                tabButton2.setSelected(true);
                tabButton2.setFocusable(true);
                tabButton2.requestFocus();
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
                break;
            case 3:
            case R.id.main_tab_item_3:
                currentTab = 3;
                navLevel = 0;
                // 分类
                if (categoryFragment == null) {
                    categoryFragment = CateglogFragment.newInstance(fragmentListener);
                }
                tabButton3.setSelected(true);
                tabButton3.setFocusable(true);
                tabButton3.requestFocus();
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
                break;
            case 4:
            case R.id.main_tab_item_4:
                currentTab = 4;
                navLevel = 0;
                // 口袋
                if (pocketFragment == null) {
                    pocketFragment = PocketFragment.newInstance(fragmentListener);
                }
                tabButton4.setSelected(true);
                tabButton4.setFocusable(true);
                tabButton4.requestFocus();
                // The pocket tab shows its side arrows only at depth 2, while every other tab
                // always shows them.
                if (pocketTabLevel == 2) {
                    arrowLeft.setVisibility(View.VISIBLE);
                    arrowRight.setVisibility(View.VISIBLE);
                } else {
                    arrowLeft.setVisibility(View.INVISIBLE);
                    arrowRight.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                return;
        }
        // The flipper child index is the tab index, so the flipper's children must follow the tab
        // order.
        viewFlipper.setDisplayedChild(currentTab);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tab_item_0:
                MobclickAgent.onEvent(this, "tab_menu", "推荐");
                ((ListenListFragment) recommendFragment).reload();
                break;
            case R.id.main_tab_item_1:
                MobclickAgent.onEvent(this, "tab_menu", "排行");
                ((ListenListFragment) rankFragment).reload();
                break;
            case R.id.main_tab_item_2:
                MobclickAgent.onEvent(this, "tab_menu", "最新");
                ((ListenListFragment) newestFragment).reload();
                break;
            case R.id.main_tab_item_3:
                MobclickAgent.onEvent(this, "tab_menu", "分类");
                ((CateglogFragment) categoryFragment).reloadCategories();
                break;
            case R.id.main_tab_item_4:
                MobclickAgent.onEvent(this, "tab_menu", "口袋");
                ((PocketFragment) pocketFragment).resetToHome();
                break;
            case R.id.main_now_playing_layout:
                MobclickAgent.onEvent(this, "click_current");
                if (!StringUtils.isBlank(AudioPlayerService.currentAudioId)) {
                    startActivity(new Intent(this, PlayActivity.class)
                            .putExtra("position", PlaylistManager.getInstance().getIndex())
                            .putExtra("iscurPlayList", true));
                } else {
                    ToastUtils.showToast(getApplication(), "请先选择一个故事");
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The default handler is installed before any setup, so a crash during the rest of
        // onCreate also reaches uncaughtException.
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size is stored in the application singleton, and the same step is repeated
        // before a manual update check.
        MyApplication.getInstance().setDisplayMetrics(dm);
        LogUtil.logDebug("MainActivity", dm.widthPixels + "-" + dm.heightPixels);

        // The receiver is handed to BaseActivity through setPlaybackReceiver; what it registers
        // for is decided there.
        receiver = new MediaCommandReceiver(this);
        setPlaybackReceiver(receiver);

        handler = new MainHandler(this);

        // The layout must be set before the lookups below. Each onCreate overwrites the static
        // view fields with this instance's views.
        setContentView(R.layout.activity_main);
        viewFlipper = (ViewFlipper) findViewById(R.id.main_viewfilpper);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        tabButton0 = (RadioButton) findViewById(R.id.main_tab_item_0);
        tabButton1 = (RadioButton) findViewById(R.id.main_tab_item_1);
        tabButton2 = (RadioButton) findViewById(R.id.main_tab_item_2);
        tabButton3 = (RadioButton) findViewById(R.id.main_tab_item_3);
        tabButton4 = (RadioButton) findViewById(R.id.main_tab_item_4);
        nowPlayingLayout = findViewById(R.id.main_now_playing_layout);
        nowPlayingText = (TextView) findViewById(R.id.main_now_playing_text);
        nowPlayingProgress = (ProgressBar) findViewById(R.id.main_now_playing_progress);
        nowPlayingStop = findViewById(R.id.main_now_playing_progress_stop);
        nowPlayingTime = (TextView) findViewById(R.id.main_now_playing_time);
        nowPlayingWelcome = (TextView) findViewById(R.id.main_now_playing_welcome);
        arrowLeft = (ImageView) findViewById(R.id.main_arrow_left);
        arrowRight = (ImageView) findViewById(R.id.main_arrow_right);
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.setOnFocusChangeListener(this);
        tabButton0.setOnFocusChangeListener(this);
        tabButton0.setOnKeyListener(new RecommendTabKeyListener(this));
        tabButton1.setOnFocusChangeListener(this);
        tabButton1.setOnKeyListener(new RankTabKeyListener(this));
        tabButton2.setOnFocusChangeListener(this);
        tabButton2.setOnKeyListener(new NewestTabKeyListener(this));
        tabButton3.setOnFocusChangeListener(this);
        tabButton3.setOnKeyListener(new CategoryTabKeyListener(this));
        tabButton4.setOnFocusChangeListener(this);
        tabButton4.setOnKeyListener(new PocketTabKeyListener(this));
        nowPlayingLayout.setOnFocusChangeListener(this);
        nowPlayingLayout.setOnKeyListener(new NowPlayingLayoutKeyListener(this));

        nowPlayingLayout.setOnClickListener(this);

        tabButton0.setOnClickListener(this);
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);
        tabButton4.setOnClickListener(this);

        // All five fragments go into their own flipper containers in one transaction. Their add
        // order fixes the getFragments() indices that selectTabContent and onKeyDown depend on.
        recommendFragment = ListenListFragment.newInstance(0, fragmentListener);
        rankFragment = ListenListFragment.newInstance(1, fragmentListener);
        newestFragment = ListenListFragment.newInstance(2, fragmentListener);
        categoryFragment = CateglogFragment.newInstance(fragmentListener);
        pocketFragment = PocketFragment.newInstance(fragmentListener);

        getSupportFragmentManager().beginTransaction().add(R.id.main_viewfilpper0, recommendFragment)
                .add(R.id.main_viewfilpper1, rankFragment).add(R.id.main_viewfilpper2, newestFragment)
                .add(R.id.main_viewfilpper3, categoryFragment).add(R.id.main_viewfilpper4, pocketFragment).commit();

        // Message 1 reaches MainHandler two seconds after creation.
        handler.sendEmptyMessageDelayed(1, 2000L);
        // Focus is requested first. setChecked then fires onCheckedChanged with the button id
        // whenever the check state changes, and that shows flipper child 0.
        tabButton0.requestFocus();
        tabButton0.setChecked(true);

        // Diagnostic only: logs which screen-qualifier boolean resources resolved to true on this
        // device.
        LogUtil.logDebug("MainActivity", "hdpi_1280_672 :"
                + getResources().getBoolean(R.bool.atleast_large_hdpi_1280_672)
                + "\n hdpi_1280_720 :"
                + getResources().getBoolean(R.bool.atleast_large_hdpi_1280_720)
                + "\n hdpi_1920_1080 :"
                + getResources().getBoolean(R.bool.atleast_large_hdpi_1920_1080)
                + "\n hdpi_960_540 :"
                + getResources().getBoolean(R.bool.atleast_large_hdpi_960_540)
                + "\n mdpi_1280_672 :"
                + getResources().getBoolean(R.bool.atleast_large_mdpi_1280_672)
                + "\n mdpi_1280_720 :"
                + getResources().getBoolean(R.bool.atleast_large_mdpi_1280_720)
                + "\n mdpi_1920_1080 :"
                + getResources().getBoolean(R.bool.atleast_large_mdpi_1920_1080)
                + "\n mdpi_960_540 :"
                + getResources().getBoolean(R.bool.atleast_large_mdpi_960_540)
                + "\n tvdpi :"
                + getResources().getBoolean(R.bool.atleast_large_tvdpi)
                + "\n xhdpi :"
                + getResources().getBoolean(R.bool.atleast_large_xhdpi));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1–4 match the cases in onOptionsItemSelected. The first title includes the same
        // built-in version string that showUpdateDialog compares against.
        menu.add(0, 1, 0, getResources().getString(R.string.title_check_update) + "（3.0.1114020）");
        menu.add(0, 2, 0, R.string.title_about_us);
        menu.add(0, 3, 0, R.string.title_copyright);
        menu.add(0, 4, 0, R.string.title_agreement);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static depth means a later instance starts at the tab bar instead of
        // inheriting a stale level.
        navLevel = 0;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        LogUtil.logInfoTagged("FOCUS", v.toString());
        if (hasFocus) {
            // Focus landing on the tab group itself hands it back to the checked tab through
            // onCheckedChanged.
            if (v.getId() == R.id.main_tab_group) {
                tabsFocused = true;
                onCheckedChanged(tabGroup, currentTab);
            } else if (v.getId() == R.id.main_tab_item_0 || v.getId() == R.id.main_tab_item_1
                    || v.getId() == R.id.main_tab_item_2 || v.getId() == R.id.main_tab_item_3
                    || v.getId() == R.id.main_tab_item_4) {
                tabsFocused = true;

            } else if (v.getId() == R.id.main_now_playing_layout) {
                nowPlayingFocused = true;
                nowPlayingText.setSelected(true);
            } else {

                otherFocused = true;

            }
        } else {
            if (v.getId() == R.id.main_tab_item_0 || v.getId() == R.id.main_tab_item_1
                    || v.getId() == R.id.main_tab_item_2 || v.getId() == R.id.main_tab_item_3
                    || v.getId() == R.id.main_tab_item_4) {
                tabsFocused = false;
            } else if (v.getId() == R.id.main_now_playing_layout) {
                nowPlayingFocused = false;
                nowPlayingText.setSelected(false);
            } else {
                otherFocused = false;
            }
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:

                if (navLevel >= 2) {

                    Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                    if (fragment != null) {
                        if (fragment instanceof CateglogFragment) {
                            ((CateglogFragment) fragment).handleBack();
                        } else if (fragment instanceof PocketFragment) {
                            ((PocketFragment) fragment).onBackPressed();
                        }
                        tabsFocused = false;
                    }
                } else if (navLevel == 1) {
                    // The label stays empty if currentTab is outside 0–4.
                    String tabName = "";
                    switch (currentTab) {
                        case 0:
                            tabName = "推荐1级";
                            break;
                        case 1:
                            tabName = "排行1级";
                            break;
                        case 2:
                            tabName = "最新1级";
                            break;
                        case 3:
                            tabName = "分类1级";
                            break;
                        case 4:
                            tabName = "口袋1级";
                            break;
                    }
                    MobclickAgent.onEvent(this, "click_back", tabName);
                    if (tabGroup != null) {
                        navLevel = 0;
                        focusTabs();
                        tabsFocused = true;
                        // Focus goes back to whichever button the group reports as checked, after
                        // focusTabs has made it focusable again.
                        findViewById(tabGroup.getCheckedRadioButtonId()).requestFocus();
                    }
                } else {
                    showExitDialog();
                }

                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.e("dev_onKeyDown", "上");
                if (nowPlayingFocused) {
                    // Up from the now-playing bar re-enters the current tab's content at its
                    // restored depth.
                    selectTabContent(currentTab);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.e("dev_onKeyDown", "右");
                // Right is swallowed at the pocket fragment's right edge so focus cannot leave it.
                // For example, at pocketTabLevel 1 with selectedIndex 1 the key returns true and
                // nothing moves, and at level 2 the same happens when the fragment reports
                // isTopLevel.
                if (navLevel > 0) {

                    Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);

                    if (fragment != null) {
                        if (fragment instanceof PocketFragment) {
                            if (((PocketFragment) fragment).selectedIndex == 1 && pocketTabLevel == 1) {
                                return true;
                            } else if (((PocketFragment) fragment).isTopLevel && pocketTabLevel == 2) {
                                return true;
                            }

                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.e("dev_onKeyDown", "下");
                if (tabsFocused) {
                    // Down from the tab bar enters the current tab's content, the counterpart of
                    // the Up case.
                    selectTabContent(currentTab);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.e("dev_onKeyDown", "左");

                // Left is swallowed at the pocket fragment's left edge (selectedIndex 0 at level
                // 1, pendingIndex 0 at level 2) and whenever the category fragment's enabled flag
                // is set.
                if (navLevel > 0) {

                    Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                    if (fragment != null) {
                        if (fragment instanceof PocketFragment) {
                            if (((PocketFragment) fragment).selectedIndex == 0 && pocketTabLevel == 1) {
                                return true;
                            } else if (((PocketFragment) fragment).pendingIndex == 0 && pocketTabLevel == 2) {
                                return true;
                            }

                        } else if (fragment instanceof CateglogFragment) {
                            if (((CateglogFragment) fragment).enabled) {
                                return true;
                            }
                        }
                    }

                }
                break;
        }

        // Keys not handled above fall through, leaving them to the platform's default handling.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case 1:// 检查更新
                ToastUtils.showToast(this.getBaseContext(), "正在检测新版本...");

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                MyApplication.getInstance().setDisplayMetrics(dm);

                MyApplication.getInstance().startPreload(dm.widthPixels, dm.heightPixels);
                break;
            case 2:// 关于我们
                MobclickAgent.onEvent(this, "about_us", "关于我们");
                View aboutus_view = LayoutInflater.from(this).inflate(R.layout.aboutus_view, null);
                AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);

                aboutBuilder.setView(aboutus_view);

                aboutBuilder.setTitle(R.string.title_about_us).setNegativeButton(R.string.title_i_know,
                        new DialogDismissOnClickListener(this));

                aboutBuilder.show();

                break;
            case 3:// 版权声明
                MobclickAgent.onEvent(this, "copyright", "版权声明");
                View copyright_view = LayoutInflater.from(this).inflate(R.layout.copyright_view, null);
                AlertDialog.Builder copyrightBuilder = new AlertDialog.Builder(this);
                copyrightBuilder.setView(copyright_view);

                copyrightBuilder.setTitle(R.string.title_copyright).setNegativeButton(R.string.title_i_know,
                        new AlertDismissListener(this));

                copyrightBuilder.show();

                break;
            case 4:// 服务协议
                MobclickAgent.onEvent(this, "agreement", "示例科技协议");
                // The agreement text is read as UTF-8 from the app directory in 1024-character
                // chunks. A missing file or a read error leaves the buffer empty or partial, and
                // the empty case falls back to the bundled string.
                File file = new File(StoragePaths.appDir + "/appshare_agreement_ol.data");

                View agreement_view = LayoutInflater.from(this).inflate(R.layout.agreement_view, null);
                TextView doc_agreement = (TextView) agreement_view.findViewById(R.id.agreement_doc_tv);
                InputStreamReader isr = null;
                StringBuffer sBuf = new StringBuffer();
                if (file.exists()) {
                    try {

                        try {
                            isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                        }

                        final char[] buffer = new char[1024];
                        int read;
                        while ((read = isr.read(buffer)) != -1) {
                            sBuf.append(buffer, 0, read);
                        }
                    } catch (final FileNotFoundException ooe) {
                    } catch (final IOException ioe) {
                    } finally {
                        try {
                            if (isr != null)
                                isr.close();
                        } catch (final IOException e) {
                        }
                    }
                }

                String docAgreement = sBuf.toString();
                // A blank result from the file uses the built-in agreement string instead.
                if (StringUtils.isBlank(docAgreement)) {
                    doc_agreement.setText(getString(R.string.doc_agreement));
                } else {
                    // Title markup is removed before rendering. The first replace drops the
                    // centred heading together with the newline and break that follow it, and the
                    // second catches the heading when it appears without them. Html.fromHtml then
                    // renders what remains.
                    String html = docAgreement.replace(
                            "<span style=\"text-align: center; font-size: 20px; color: #000000;\"><center><b>示例科技网络服务协议</b></center></span>\n<br>", "")
                            .replace(
                                    "<span style=\"text-align: center; font-size: 20px; color: #000000;\"><center><b>示例科技网络服务协议</b></center></span>",
                                    "")
                            .replace("<title>示例科技网络服务协议</title>", "");
                    doc_agreement.setText(Html.fromHtml(html));
                }

                AlertDialog.Builder agreementBuilder = new AlertDialog.Builder(this);
                agreementBuilder.setView(agreement_view);

                agreementBuilder.setTitle(R.string.title_agreement).setNegativeButton(R.string.title_i_know,
                        new DismissDialogListener(this));
                agreementBuilder.show();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.logDebug("MainActivity", "onPause");

    }

    @Override
    protected void onResume() {

        super.onResume();

        LogUtil.logInfoTagged("haha", "onResume: " + AudioPlayerService.playState);
        if (AudioPlayerService.playState == PlayState.PLAY) {
            nowPlayingLayout.setVisibility(View.VISIBLE);
            nowPlayingWelcome.setVisibility(View.INVISIBLE);
            nowPlayingProgress.setVisibility(View.VISIBLE);
            nowPlayingStop.setVisibility(View.GONE);
            nowPlayingText.setVisibility(View.VISIBLE);
            nowPlayingTime.setVisibility(View.VISIBLE);
            // The playlist index is used directly, so it has to lie within the list while the
            // player is playing.
            nowPlayingText.setText(AudioChapterUtil.getChapterName(PlaylistManager.getInstance().getItems().get(PlaylistManager.getInstance().getIndex())));
            updateTimeText();
        } else if (AudioPlayerService.playState == PlayState.PAUSE) {
            nowPlayingLayout.setVisibility(View.VISIBLE);
            nowPlayingWelcome.setVisibility(View.INVISIBLE);
            nowPlayingProgress.setVisibility(View.GONE);
            nowPlayingStop.setVisibility(View.VISIBLE);
            nowPlayingText.setVisibility(View.VISIBLE);
            nowPlayingTime.setVisibility(View.VISIBLE);
            nowPlayingText.setText(AudioChapterUtil.getChapterName(PlaylistManager.getInstance().getItems().get(PlaylistManager.getInstance().getIndex())));
            updateTimeText();
        } else if (AudioPlayerService.playState == PlayState.STOP) {
            ArrayList<JsonMap> items = (ArrayList<JsonMap>) PlaylistManager.getInstance().getItems();
            if (items == null || items.isEmpty()) {
                // This writes the service's shared static state, so other readers also see IDLE
                // from now on.
                AudioPlayerService.playState = PlayState.IDLE;
                nowPlayingLayout.setVisibility(View.VISIBLE);
                nowPlayingWelcome.setVisibility(View.VISIBLE);
                nowPlayingProgress.setVisibility(View.INVISIBLE);
                nowPlayingStop.setVisibility(View.GONE);
                nowPlayingText.setVisibility(View.INVISIBLE);
                nowPlayingTime.setVisibility(View.INVISIBLE);
            } else {
                nowPlayingLayout.setVisibility(View.VISIBLE);
                nowPlayingWelcome.setVisibility(View.INVISIBLE);
                nowPlayingProgress.setVisibility(View.GONE);
                nowPlayingStop.setVisibility(View.VISIBLE);
                nowPlayingText.setVisibility(View.VISIBLE);
                nowPlayingTime.setVisibility(View.VISIBLE);
                updateTimeText();
            }
        } else {
            nowPlayingLayout.setVisibility(View.VISIBLE);
            if (AudioPlayerService.playState == PlayState.IDLE || AudioPlayerService.playState == null) {
                nowPlayingWelcome.setVisibility(View.VISIBLE);
            } else {
                nowPlayingWelcome.setVisibility(View.INVISIBLE);
            }
            nowPlayingProgress.setVisibility(View.INVISIBLE);
            nowPlayingStop.setVisibility(View.GONE);
            nowPlayingText.setVisibility(View.INVISIBLE);
            nowPlayingTime.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.logError("MainActivity", "uncaughtException ", ex);
        finish();
        System.exit(0);

    }
}
