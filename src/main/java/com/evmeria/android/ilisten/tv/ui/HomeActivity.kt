/*
 * Runs the home screen: a bar of four tabs whose content fragments share one container, a bottom
 * panel for the current playback, and an entry to the user's own page. Tab changes come from D-pad
 * keys on TV or item clicks otherwise, and they all go through switchTab, which creates a fragment
 * on its first visit and afterwards only hides and shows fragments. EventBus events about the
 * audio and the play state refresh the bottom panel from AudioPlayerService. currentTab and the
 * fragment tags survive re-creation, so restored fragments are reused instead of added again. Back
 * moves focus to the tab bar first and offers to exit only from there.
 */
package com.evmeria.android.ilisten.tv.ui

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.analytics.Analytics
import com.evmeria.android.ilisten.tv.base.BaseActivity
import com.evmeria.android.core.MyApplication
import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.bean.AudioBean.ChaptersBean
import com.evmeria.android.ilisten.tv.event.AudioChangedEvent
import com.evmeria.android.ilisten.tv.event.PlayStateEvent
import com.evmeria.android.ilisten.tv.db.manager.DatabaseStateManager
import com.evmeria.android.ilisten.tv.player.AudioPlayerService
import com.evmeria.android.ilisten.tv.player.PlayerControls
import com.evmeria.android.ilisten.tv.ui.cate.CateFragment
import com.evmeria.android.ilisten.tv.ui.newest.NewestFragment
import com.evmeria.android.ilisten.tv.ui.rank.RankFragment
import com.evmeria.android.ilisten.tv.ui.recommend.RecommendFragment
import com.evmeria.android.ilisten.tv.ui.mine.MineActivity
import com.evmeria.android.ilisten.tv.ui.playing.PlayingActivity
import com.evmeria.android.ilisten.tv.utils.ImageLoader
import com.evmeria.android.ilisten.tv.utils.ImageUrlUtils
import com.evmeria.android.ilisten.tv.utils.PrefsUtils
import com.evmeria.android.ilisten.tv.utils.TimeFormatter
import com.evmeria.android.ilisten.tv.utils.view.dialog.ExitDialog
import com.evmeria.android.ilisten.tv.utils.view.NavigationCursorView
import com.evmeria.android.ilisten.tv.utils.view.NavigationLinearLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : BaseActivity() {

    /**
     * Fragments found again by tag after re-creation; on a first start they stay null until
     * switchTab creates them.
     */
    private var recommendFragment: Fragment? = null
    private var rankFragment: Fragment? = null
    private var newestFragment: Fragment? = null
    private var cateFragment: Fragment? = null
    private var fragmentManager: FragmentManager? = null

    /**
     * One slot per tab, with indexes matching the order of tabTitles and the newTab values in
     * switchTab: 0 recommend, 1 rank, 2 newest, 3 cate. A null slot means the tab has not been
     * opened yet.
     */
    private var tabFragments: Array<Fragment?> = Array(4, { null })

    /**
     * -1 means no tab has been shown yet, which makes switchTab show the new tab without hiding a
     * previous one.
     */
    var currentTab = -1
        get() = field
    //导航按键监听器
    private val navigationListener = object : NavigationLinearLayout.NavigationListener {

        /**
         * @param position 焦点所在的条目位置
         */
        override fun onKeyNavigate(position: Int, keyCode: Int) {

            // A reported position of -1 is treated as tab 0. Only LEFT and RIGHT are handled; any
            // other key leaves the tabs as they are.
            when (keyCode) {

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val index = if (position == -1) 0 else position
                    switchTab(currentTab, index)
                }

                // A position equal to tabTitles.size, which is 4 with the four titles, lies past
                // the last tab, so RIGHT moves focus to the user's page entry instead of
                // switching. For example, position 3 switches to tab 3, while position 4 focuses
                // my_info_constraintLayout.
                KeyEvent.KEYCODE_DPAD_RIGHT ->

                    if ((if (position == -1) 0 else position) == tabTitles.size) {
                        findViewById<ConstraintLayout>(R.id.my_info_constraintLayout).requestFocus()
                    } else {
                        val index = if (position == -1) 0 else position
                        switchTab(currentTab, index)
                    }
            }
        }

    }
    /**
     * Filled only in initNavigation. The bar's data list and the RIGHT-edge check both read this
     * list.
     */
    private val tabTitles = ArrayList<String>()

    /**
     * Set by updatePlayInfo from AudioPlayerService. The play panel's click handler reads
     * playItem, so updatePlayInfo must have run before that click can happen.
     */
    lateinit var playAudio: AudioBean//播放列表
    lateinit var playItem: ChaptersBean//播放栏目

    override fun getLayoutId(): Int = R.layout.activity_home_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tab shown before re-creation is still shown once its fragment is restored, so the
        // next switch hides it. The restored fragments themselves are found again in initViews.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentTab", -1)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The key written here is the one onCreate reads back, with -1 as the value when nothing is
     * stored.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt("currentTab", currentTab)
    }

    override fun initData() {
        // Paired with the unregister in onDestroy. Both onMessageEvent handlers receive events
        // only while the activity is registered.
        EventBus.getDefault().register(this)
        // Fills the bottom panel once at start. After that, AudioChangedEvent and PlayStateEvent
        // keep it current.
        updatePlayInfo()
        checkDatabaseVersion()
    }

    private fun checkDatabaseVersion() {
        // The flag defaults to true, so the migration runs on the first launch that finds no
        // stored value. It is then set to false whatever the migration did, so it never runs
        // again.
        if (PrefsUtils.getBoolean("app_4.0.1103010", true)) {
            // convert database
            migrateDatabase()
            PrefsUtils.putBoolean("app_4.0.1103010", false)
        }
    }

    /**
     * Does anything only while DatabaseStateManager reports the database as available. If a
     * database whose name contains "auido.db" exists, it is opened and handed to
     * DatabaseStateManager. If none exists, the manager is marked unavailable.
     */
    fun migrateDatabase() {
        if (DatabaseStateManager.isDatabaseAvailable()) {
            val names = databaseList()
            // A null list, or a null entry in it, counts as not found.
            val has = names?.any { it?.contains("auido.db") ?: false } ?: false

            if (has) {
                if (DatabaseStateManager.isDatabaseAvailable()) {
                    val oldDbFile = getDatabasePath("auido.db")
                    // openOrCreateDatabase would create an empty file at this path, but this
                    // branch is reached only when the file was listed above.
                    val db = SQLiteDatabase.openOrCreateDatabase(oldDbFile.getPath(), null)
                    db.isOpen
                    DatabaseStateManager.setDatabase(db)
                }
            } else {
                // Later checks of isDatabaseAvailable see false, so the lookup above is skipped
                // from then on.
                DatabaseStateManager.setDatabaseAvailable(false)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun initViews() {
        // On re-creation super.onCreate has re-attached the tab fragments by now, so they are
        // found again by tag and put into their slots. switchTab then sees non-null slots and does
        // not add duplicates. On a first start nothing is found and the slots stay empty.
        // get our fragments
        fragmentManager = supportFragmentManager
        // The tags looked up here must equal the tags switchTab passes to add(). A mismatch would
        // leave the slots null after re-creation, and switchTab would then add a second fragment
        // to the same container.
        recommendFragment = fragmentManager?.findFragmentByTag("RecommendFragment") as RecommendFragment?
        rankFragment = fragmentManager?.findFragmentByTag("RankFragment") as RankFragment?
        newestFragment = fragmentManager?.findFragmentByTag("NewestFragment") as NewestFragment?
        cateFragment = fragmentManager?.findFragmentByTag("CateFragment") as CateFragment?


        tabFragments[0] = recommendFragment
        tabFragments[1] = rankFragment
        tabFragments[2] = newestFragment
        tabFragments[3] = cateFragment
        // These helpers use findViewById, so the layout from getLayoutId must already be in place.
        // initNavigation runs last, after tabTitles has been filled by nothing else.
        initPlayInfo()
        initMyInfo()
        initNavigation()
    }

    fun getTabTitles(): ArrayList<String> {
        return tabTitles
    }

    private fun initNavigation() {
        // The titles are added in the same order as the tabFragments slots and the analytics
        // labels in switchTab. Each call appends them again.
        tabTitles.add("推荐")
        tabTitles.add("排行")
        tabTitles.add("最新")
        tabTitles.add("分类")
        val cursorView = findViewById<NavigationCursorView>(R.id.mNavigationCursorView)
        // The cursor view is linked to the bar before any data is set, so the first setDataList
        // can already draw the cursor.
        findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).setNavigationCursorView(cursorView)
        if (AppConfig.isTv) {
            findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).setFocusable(true)
            findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).setNavigationListener(navigationListener)
            findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).requestFocus()
            // On TV, key presses inside the content area steer the tab bar. UP returns focus to
            // the bar, and LEFT and RIGHT are forwarded to navigate() as if the bar had focus.
            findViewById<ConstraintLayout>(R.id.main_fragments).setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Only key-down is acted on, so a single press does not move the bar twice.
                    // The event is dereferenced with !!, which assumes the framework always passes
                    // one.
                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP ->
                                findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).requestFocus()

                            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT ->
                                findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).navigate(keyCode)

                        }

                    }
                    // Returning false lets the focused fragment handle the same key as well.
                    return false
                }

            })
        } else {
            // On touch devices the bar takes focus before its children and reports taps through
            // the click listener instead of the key listener.
            findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS)
            findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).setNavigationClickListener(object : NavigationLinearLayout.ItemClickListener {
                override fun onItemClick(position: Int) {
                    switchTab(currentTab, if (position == -1) 0 else position)
                }

            })
        }
        // Runs after the listeners are attached on both paths, so the items built from this list
        // already have their handlers.
        findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).setDataList(tabTitles)
    }

    private fun initMyInfo() {

        // On TV the entry only needs to be focusable to be reached with the D-pad. The click
        // listener below opens the page on both kinds of device.
        if (AppConfig.isTv) {
            findViewById<ConstraintLayout>(R.id.my_info_constraintLayout).setFocusable(true)
        } else {
            findViewById<ConstraintLayout>(R.id.my_info_constraintLayout).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                    when {
                        // The pressed background is swapped on DOWN and restored on UP.
                        event != null && event.getAction() == MotionEvent.ACTION_DOWN -> findViewById<ConstraintLayout>(R.id.my_info_constraintLayout).setBackgroundResource(R.drawable.my_info_bg_selected)
                        event != null && event.getAction() == MotionEvent.ACTION_UP -> findViewById<ConstraintLayout>(R.id.my_info_constraintLayout).setBackgroundResource(R.drawable.my_info_bg_normal)
                    }
                    // Returning false keeps the touch unconsumed, so the click listener below
                    // still fires.
                    return false
                }

            })
        }

        findViewById<ConstraintLayout>(R.id.my_info_constraintLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                this@HomeActivity.startActivity(Intent(this@HomeActivity, MineActivity::class.java))
            }
        })

    }

    private fun initPlayInfo() {
        findViewById<ConstraintLayout>(R.id.play_info_bottom_cl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A chapter_id of 0 means nothing has been chosen yet; updatePlayInfo uses the
                // same test. The check uses the playItem captured at the last updatePlayInfo call.
                if (playItem.chapter_id != 0) {

                    // Player controls are attached to the application instance before the playing
                    // screen opens.
                    PlayerControls.attach(MyApplication.getInstance())
                    this@HomeActivity.startActivity(Intent(this@HomeActivity, PlayingActivity::class.java))
                    Analytics.track(this@HomeActivity, "click_current")

                } else {
                    Toast.makeText(this@HomeActivity, "请先选一个故事", Toast.LENGTH_SHORT).show()
                }
            }
        })

        // On TV, focus on the panel switches its texts and progress drawable between the brown and
        // white styles. On touch devices the touch listener below does the same on press and
        // release, and also swaps the panel background.
        if (AppConfig.isTv) {
            findViewById<ConstraintLayout>(R.id.play_info_bottom_cl).setFocusable(true)

            findViewById<ConstraintLayout>(R.id.play_info_bottom_cl).setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    findViewById<TextView>(R.id.play_audio_name).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                    findViewById<TextView>(R.id.no_playing_tips).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                    findViewById<TextView>(R.id.playing_currnettime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                    findViewById<TextView>(R.id.playing_totaltime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                    findViewById<ProgressBar>(R.id.playing_progress_sb).setProgressDrawable(ContextCompat.getDrawable(this@HomeActivity, R.drawable.seekbar_home_sty_focus))
                } else {
                    findViewById<TextView>(R.id.play_audio_name).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white))
                    findViewById<TextView>(R.id.no_playing_tips).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white))
                    findViewById<TextView>(R.id.playing_currnettime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white_2))
                    findViewById<TextView>(R.id.playing_totaltime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white_2))
                    findViewById<ProgressBar>(R.id.playing_progress_sb).setProgressDrawable(ContextCompat.getDrawable(this@HomeActivity, R.drawable.seekbar_home_sty_normal))
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.play_info_bottom_cl).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when {
                        event != null && event.getAction() == MotionEvent.ACTION_DOWN -> {
                            findViewById<TextView>(R.id.play_audio_name).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                            findViewById<TextView>(R.id.no_playing_tips).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                            findViewById<TextView>(R.id.playing_currnettime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                            findViewById<TextView>(R.id.playing_totaltime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_brown))
                            findViewById<ProgressBar>(R.id.playing_progress_sb).setProgressDrawable(ContextCompat.getDrawable(this@HomeActivity, R.drawable.seekbar_home_sty_focus))
                            findViewById<ConstraintLayout>(R.id.play_info_bottom_cl).background = ContextCompat.getDrawable(this@HomeActivity, R.drawable.play_info_bottom_selected)
                        }
                        event != null && event.getAction() == MotionEvent.ACTION_UP -> {
                            findViewById<TextView>(R.id.play_audio_name).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white))
                            findViewById<TextView>(R.id.no_playing_tips).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white))
                            findViewById<TextView>(R.id.playing_currnettime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white_2))
                            findViewById<TextView>(R.id.playing_totaltime_tv).setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.main_text_color_white_2))
                            findViewById<ProgressBar>(R.id.playing_progress_sb).setProgressDrawable(ContextCompat.getDrawable(this@HomeActivity, R.drawable.seekbar_home_sty_normal))
                            findViewById<ConstraintLayout>(R.id.play_info_bottom_cl).background = ContextCompat.getDrawable(this@HomeActivity, R.drawable.play_info_bottom_normal)
                        }
                    }
                    // Not consuming the touch lets the click listener above open the playing
                    // screen.
                    return false
                }
            })
        }
    }


    /**
     * Adds only the fragment for the tab being opened, once per slot, so tabs are built lazily on
     * first visit. The tags must match the lookups in initViews, or a restored activity adds a
     * second copy. newTab must be 0..3, since show() dereferences that slot.
     */
    private fun switchTab(previousTab: Int, newTab: Int) {

        // Only the slot for newTab can be filled here, and only when it is still empty, so each
        // tab is built at most once. For example, the first visit to tab 2 from tab 0 creates a
        // NewestFragment and adds it, hides slot 0, shows slot 2 and sets currentTab to 2. A later
        // visit to tab 2 skips creation and only hides and shows.
        if (tabFragments[0] == null && newTab == 0) {
            tabFragments[0] = RecommendFragment.newInstance()
            // commitAllowingStateLoss lets the add go through even after the state has been saved;
            // a change made then can be missing from the saved state.
            supportFragmentManager.beginTransaction().add(R.id.main_fragments, tabFragments[0]!!, "RecommendFragment").commitAllowingStateLoss()
        }
        if (tabFragments[1] == null && newTab == 1) {
            tabFragments[1] = RankFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.main_fragments, tabFragments[1]!!, "RankFragment").commitAllowingStateLoss()
        }
        if (tabFragments[2] == null && newTab == 2) {
            tabFragments[2] = NewestFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.main_fragments, tabFragments[2]!!, "NewestFragment").commitAllowingStateLoss()
        }
        if (tabFragments[3] == null && newTab == 3) {
            tabFragments[3] = CateFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.main_fragments, tabFragments[3]!!, "CateFragment").commitAllowingStateLoss()
        }

        // With no tab shown yet there is nothing to hide. previousTab must otherwise be a filled
        // slot, because hide() dereferences it with !!.
        if (previousTab == -1) {
            supportFragmentManager.beginTransaction()
                    .show(tabFragments[newTab]!!)
                    .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction()
                    .hide(tabFragments[previousTab]!!)
                    .show(tabFragments[newTab]!!)
                    .commitAllowingStateLoss()
        }
        // Every switch is tracked, including a switch to the tab that is already shown.
        when (newTab) {
            0 -> Analytics.track(this@HomeActivity, "tab_menu", "推荐")
            1 -> Analytics.track(this@HomeActivity, "tab_menu", "排行")
            2 -> Analytics.track(this@HomeActivity, "tab_menu", "最新")
            3 -> Analytics.track(this@HomeActivity, "tab_menu", "分类")
        }

        // Updated last, so the next call receives this tab as the one to hide.
        currentTab = newTab
    }

    /**
     * Runs on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AudioChangedEvent) {
        updatePlayInfo()
    }

    /**
     * PLAY and UPDATE_PLAY_PROGRESS both refresh the progress. Any other play-state event leaves
     * the panel unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateEvent) {

        val eventType = event.type

        when (eventType) {
            PlayStateEvent.PlayEventType.PLAY ->
                updatePlayProgress()

            PlayStateEvent.PlayEventType.UPDATE_PLAY_PROGRESS ->
                updatePlayProgress()

            else -> {
            }
        }
    }

    /**
     * Reads the current audio and chapter from AudioPlayerService and switches the panel between
     * the playing view and the no-playing tip. Progress and times are always reset to zero here,
     * and the next PLAY or UPDATE_PLAY_PROGRESS event fills them in again.
     */
    private fun updatePlayInfo() {
        playAudio = AudioPlayerService.currentAudio()
        playItem = AudioPlayerService.currentChapter()

        if (playItem.chapter_id != 0) {//已开始播放
            findViewById<ConstraintLayout>(R.id.play_info_bottom_state_playing).visibility = View.VISIBLE
            findViewById<TextView>(R.id.no_playing_tips).visibility = View.GONE
            findViewById<TextView>(R.id.play_audio_name).text = playItem.chapter_name
            // A blank or null original icon falls back to audio_icon. Otherwise
            // ImageUrlUtils.baseUrl() is appended after audio_icon_original, not placed in front
            // of it.
            if (playAudio.audio_icon_original.isNullOrBlank()) {//专辑icon
                ImageLoader.get().load(this,
                        Uri.parse(playAudio.audio_icon),
                        findViewById<ImageView>(R.id.play_audio_iv),
                        0,
                        R.drawable.default_circle_img_audio,
                        R.drawable.default_circle_img_audio,
                        null)

            } else {

                ImageLoader.get().load(this,
                        Uri.parse(playAudio.audio_icon_original + ImageUrlUtils.baseUrl()),
                        findViewById<ImageView>(R.id.play_audio_iv),
                        0,
                        R.drawable.default_circle_img_audio,
                        R.drawable.default_circle_img_audio,
                        null)
            }
        } else {//未开始播放
            findViewById<ConstraintLayout>(R.id.play_info_bottom_state_playing).visibility = View.GONE
            findViewById<TextView>(R.id.no_playing_tips).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.playing_currnettime_tv).text = "00:00"
        findViewById<TextView>(R.id.playing_totaltime_tv).text = "00:00"
        findViewById<ProgressBar>(R.id.playing_progress_sb).setMax(100)
        findViewById<ProgressBar>(R.id.playing_progress_sb).setProgress(0)

    }

    /**
     * While the player is IDLE or LOADING, or the duration falls outside 1..99999999, the panel
     * shows 00:00 / 00:00 with max 100 and progress 0.
     */
    fun updatePlayProgress() {
        if (AudioPlayerService.playState() == AudioPlayerService.PlayState.IDLE || AudioPlayerService.playState() == AudioPlayerService.PlayState.LOADING) {
            findViewById<TextView>(R.id.playing_currnettime_tv).text = "00:00"
            findViewById<TextView>(R.id.playing_totaltime_tv).text = "00:00"
            findViewById<ProgressBar>(R.id.playing_progress_sb).setMax(100)
            findViewById<ProgressBar>(R.id.playing_progress_sb).setProgress(0)
        } else {
            val duration = AudioPlayerService.duration()
            // A duration of 0 or less fails this check, so the bar is never given a max below 1.
            if (1 <= duration && 99999999 >= duration) {
                val position = AudioPlayerService.position()
                // The bar is scaled in the same units as duration() and position(). The two
                // labels, however, come from currentTime() and totalTime(), not from those values.
                findViewById<ProgressBar>(R.id.playing_progress_sb).setMax(duration)
                findViewById<ProgressBar>(R.id.playing_progress_sb).setProgress(position)
                findViewById<TextView>(R.id.playing_currnettime_tv).text = TimeFormatter.format(AudioPlayerService.currentTime())
                findViewById<TextView>(R.id.playing_totaltime_tv).text = TimeFormatter.format(AudioPlayerService.totalTime())
            } else {
                findViewById<TextView>(R.id.playing_currnettime_tv).text = "00:00"
                findViewById<TextView>(R.id.playing_totaltime_tv).text = "00:00"
                findViewById<ProgressBar>(R.id.playing_progress_sb).setMax(100)
                findViewById<ProgressBar>(R.id.playing_progress_sb).setProgress(0)
            }
        }
    }


    /**
     * Back and Home are always consumed. From the content area the first press only returns focus
     * to the tab bar, and a press while the bar has focus opens the exit dialog. Every other key
     * goes to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when (keyCode) {

            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME -> {
                // hasFocus() is also true when a child of the bar holds the focus, so that case
                // opens the dialog too.
                if (findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).hasFocus()) {
                    showExitDialog()
                } else {
                    findViewById<NavigationLinearLayout>(R.id.mNavigationLinearLayout).requestFocus();
                }
                return true;
            }
            else -> return super.onKeyDown(keyCode, event)
        }

    }
    //退出确认对话框
    private fun showExitDialog() {

        // The dialog can be dismissed by Back only on TV. Confirming finishes this activity before
        // MyApplication.exitApp() runs.
        ExitDialog(this).setup().setCancelable(AppConfig.isTv).setListener(object : ExitDialog.ExitDialogListener {
            override fun onConfirm() {
                finish()
                MyApplication.getInstance().exitApp()
            }

            // Cancelling only closes the dialog and leaves focus and tabs as they were.
            override fun onCancel() {

            }
        }).show()
    }
}
