/*
 * Hosts the app's home screen, which shows a tab strip of content pages, a search entry, an
 * account entry, a floating now-playing button and an optional back button. Start-up runs from
 * initViews: a one-time local database check, an age prompt if no age is stored, then three
 * parallel network loads (preload settings, navigation tabs, member info) whose main-thread
 * callbacks fill in the UI. EventBus events keep the account header, the now-playing button and an
 * in-app update download in sync. The requestFocusOnResume flag is set whenever another screen is
 * launched, so that focus returns to the tab strip when the user comes back.
 */
package com.evmeria.android.ilisten.tv.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evmeria.android.ilisten.tv.AccountStore
import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.api.HomeNaviApi
import com.evmeria.android.ilisten.tv.api.MemberApi
import com.evmeria.android.ilisten.tv.api.PreloadApi
import com.evmeria.android.ilisten.tv.base.BaseActivity
import com.evmeria.android.core.MyApplication
import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.bean.HomePageNaviBean
import com.evmeria.android.ilisten.tv.bean.MemberInfoBean
import com.evmeria.android.ilisten.tv.bean.PreloadBean
import com.evmeria.android.ilisten.tv.callback.PlayCallback
import com.evmeria.android.ilisten.tv.constant.AccountAction
import com.evmeria.android.ilisten.tv.db.manager.DatabaseStateManager
import com.evmeria.android.ilisten.tv.event.AccountEvent
import com.evmeria.android.ilisten.tv.event.DownloadEvent
import com.evmeria.android.ilisten.tv.event.PlayStateEvent
import com.evmeria.android.ilisten.tv.event.PlaybackUpdateEvent
import com.evmeria.android.ilisten.tv.player.AudioPlayerController
import com.evmeria.android.ilisten.tv.player.AudioPlayerService
import com.evmeria.android.ilisten.tv.receiver.HomeWatcherReceiver
import com.evmeria.android.ilisten.tv.statistics.StatisticsReporter
import com.evmeria.android.ilisten.tv.ui.adapter.HomePagerAdapter
import com.evmeria.android.ilisten.tv.ui.mine.MineActivity
import com.evmeria.android.ilisten.tv.ui.playing.PlayingActivity
import com.evmeria.android.ilisten.tv.ui.search.SearchActivity
import com.evmeria.android.ilisten.tv.utils.FragmentFactory
import com.evmeria.android.ilisten.tv.utils.ImageLoader
import com.evmeria.android.ilisten.tv.utils.ImageSuffixUtils
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils
import com.evmeria.android.ilisten.tv.utils.ToastUtils
import com.evmeria.android.ilisten.tv.utils.appUpdate.AppUpdateManager
import com.evmeria.android.ilisten.tv.utils.view.CircleProgressImageView
import com.evmeria.android.ilisten.tv.utils.view.RotateCircleImageView
import com.evmeria.android.ilisten.tv.utils.view.TVConstraintLayout
import com.evmeria.android.ilisten.tv.utils.view.TvViewPager
import com.evmeria.android.ilisten.tv.utils.view.dialog.AgePickCallback
import com.evmeria.android.ilisten.tv.utils.view.dialog.AgePickerDialog
import com.evmeria.android.ilisten.tv.utils.view.dialog.ExitDialog
import com.evmeria.android.ilisten.tv.utils.view.tablayout.TvTabLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHomeActivity : BaseActivity() {


    /**
     * Registers for EventBus before any request starts, so account and playback events raised
     * during start-up are delivered; onDestroy unregisters.
     */
    override fun initViews() {
        EventBus.getDefault().register(this)
        registerHomeWatcher()
        checkStartupState()
        handleIntent(intent)
    }

    /**
     * Refreshes the now-playing button on every return to the screen, because playback may have
     * changed while another activity was on top.
     */
    override fun onResume() {
        super.onResume()
        updatePlayingIcon()

        // Window.setLocalFocus exists only from KitKat on, hence the version check; any exception
        // it throws is swallowed so onResume always completes.
        if (!AppConfig.isTvMode && window != null && window.isActive) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window?.setLocalFocus(true, true)
                }
            } catch (ignored: Exception) {
            }

        }

        // Only in TV mode and only after a click or notification set requestFocusOnResume does
        // focus move back to the tab strip; the flag is cleared so plain resumes leave focus where
        // it is.
        if (requestFocusOnResume && AppConfig.isTvMode && window.isActive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window?.setLocalFocus(true, true)
            if (requestFocusOnResume) {
                // Delayed by 100 ms and posted rather than run inline, so the request runs after
                // onResume has returned.
                Handler().postDelayed({ findViewById<TvTabLayout>(R.id.homeNaviTabLayout).requestFocusFromTouch() }, 100)
                requestFocusOnResume = false
            }
        }
    }

    /**
     * Holds the "from" extra of the latest intent; it is read only inside handleIntent.
     */
    private var fromSource: String? = null

    /**
     * Called for the launch intent and again from onNewIntent; when "from" equals the notification
     * marker it opens the playing screen at once and marks focus to be restored on return.
     */
    fun handleIntent(intent: Intent?) {
        fromSource = intent?.getStringExtra("from")
        if ("jump_form_notification" == fromSource) {
            requestFocusOnResume = true
            startActivity(Intent(this, PlayingActivity::class.java))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * TV mode makes the search, account and now-playing controls focusable so the remote can reach
     * them; the tab strip takes the initial focus.
     */
    override fun initData() {
        if (AppConfig.isTvMode) {
            findViewById<TVConstraintLayout>(R.id.search_layout).isFocusable = true
            findViewById<TVConstraintLayout>(R.id.my_info_constraintLayout).isFocusable = true
            findViewById<CircleProgressImageView>(R.id.playing_Imageview).isFocusable = true
        }
        findViewById<TvTabLayout>(R.id.homeNaviTabLayout).requestFocus()
        findViewById<TVConstraintLayout>(R.id.search_layout).setOnClickListener {
            requestFocusOnResume = true
            startActivity(Intent(this@NewHomeActivity, SearchActivity::class.java))
            StatisticsReporter.reportClick("homepage")
        }
        // Opens MineActivity with mode 2 when logged in and 1 otherwise, and reports an "account"
        // event carrying the current audio id, or null when that id is 0.
        findViewById<TVConstraintLayout>(R.id.my_info_constraintLayout).setOnClickListener {
            requestFocusOnResume = true
            if (AccountStore.isLoggedIn) {
                MineActivity.start(this@NewHomeActivity, 2, "")
            } else {
                MineActivity.start(this@NewHomeActivity, 1, "")
            }
            StatisticsReporter.reportEvent("account", if (AudioPlayerService.getCurrentAudio().audio_id != 0)
                AudioPlayerService.getCurrentAudio().audio_id.toString()
            else
                null, null)
        }
        // Binds the player controller to this activity before opening the playing screen.
        findViewById<CircleProgressImageView>(R.id.playing_Imageview).setOnClickListener {
            requestFocusOnResume = true
            AudioPlayerController.bindContext(this)
            startActivity(Intent(this@NewHomeActivity, PlayingActivity::class.java))
        }
        // The back button is shown and wired to the exit dialog only when
        // AppConfig.isShowBackButton is true; otherwise it is removed from layout with GONE.
        if (AppConfig.isShowBackButton) {
            findViewById<ImageView>(R.id.back_btn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.back_btn).setOnClickListener { showExitDialog() }
        } else {
            findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        }
    }

    /**
     * Tracks only the member-info subscription so refreshUserInfo can cancel an earlier request
     * and onDestroy can dispose it; the other requests rely on AutoDispose alone.
     */
    var disposable: Disposable? = null

    /**
     * The one-time flag defaults to true, so checkAudioDatabase runs on the first launch that sees
     * this key and never again once false is stored. A stored age of -1 (the default) means no age
     * yet: the age dialog runs first and its callback calls loadAllData, so no content loads until
     * an age is chosen.
     */
    private fun checkStartupState() {
        if (PreferenceUtils.getBoolean("app_5.1.0305010", true)) {
            checkAudioDatabase()
            PreferenceUtils.putBoolean("app_5.1.0305010", false)
        }
        if (PreferenceUtils.getInt("baby_age", -1) == -1) {
            showAgeDialog()
        } else {
            loadAllData()
        }
    }

    /**
     * Starts three independent requests; none waits for another, and each updates the UI from its
     * own main-thread callback.
     */
    private fun loadAllData() {
        loadPreloadData()
        loadNaviData()
        refreshUserInfo()
    }

    var appUpdateManager: AppUpdateManager? = null
    /**
     * Counts member-info failures for the whole life of the activity; it is never reset, so at
     * most three failures lead to another attempt.
     */
    var retryCount = 0
    /**
     * Does nothing without an authorization value. A still-running earlier request is disposed
     * first so two responses cannot race to update AccountStore. On failure, while retryCount is
     * below 3, updateUserView is called; with no member data cached it calls back into
     * refreshUserInfo, so a failing fetch is tried at most three more times.
     */
    private fun refreshUserInfo() {
        if (!AppConfig.AUTHORIZATION_USER.isEmpty()) {
            if (null != disposable && !disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            val info = ApiClient.getInstance().create(MemberApi::class.java).getMyMemberInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            info.subscribe(object : Observer<MemberInfoBean> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(o: MemberInfoBean) {
                    handleMemberInfo(o)
                }

                override fun onError(e: Throwable) {
                    if (retryCount < 3) {
                        updateUserView()
                        retryCount++
                    }
                    e.printStackTrace()
                }

                override fun onComplete() {}

                // A response counts as valid only when data is present and member_id is non-zero;
                // otherwise the cached member info is left alone and a toast says the refresh
                // failed.
                private fun handleMemberInfo(memberInfobean: MemberInfoBean) {
                    if (memberInfobean.data != null && memberInfobean.data!!.member_id != 0) {
                        AccountStore.memberInfo = memberInfobean
                        updateUserView()
                    } else {
                        ToastUtils.show(this@NewHomeActivity, "刷新用户信息失败，请稍后重试")
                    }
                }
            })
        }
    }

    /**
     * Chooses one of three states: no authorization shows the logged-out name, default avatar and
     * no VIP tag; cached member data shows nickname, avatar and the VIP or non-VIP tag;
     * authorization without cached data starts refreshUserInfo, whose success calls back here.
     */
    fun updateUserView() {
        if (AppConfig.AUTHORIZATION_USER.isEmpty()) {
            findViewById<TextView>(R.id.user_name_tv).text = "未登录"
            findViewById<RotateCircleImageView>(R.id.my_info_avatar).setImageResource(R.drawable.ic_my_head)
            findViewById<ImageView>(R.id.avatar_vip_tag).visibility = View.GONE
        } else if (AccountStore.memberInfo.data != null) {
            findViewById<ImageView>(R.id.avatar_vip_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.user_name_tv).text = AccountStore.memberInfo.data!!.nickname
            ImageLoader.getInstance().load(this, AccountStore.memberInfo.data!!.avatar,
                    findViewById<RotateCircleImageView>(R.id.my_info_avatar),
                    0,
                    R.drawable.logo,
                    R.drawable.logo,
                    null,
                    0
            )
            if (AccountStore.memberInfo.data!!.is_vip) {
                findViewById<ImageView>(R.id.avatar_vip_tag).setImageResource(R.drawable.ic_avatar_vip_tag)
            } else {
                findViewById<ImageView>(R.id.avatar_vip_tag).setImageResource(R.drawable.ic_avatar_no_vip_tag)
            }
        } else {
            refreshUserInfo()
        }
    }

    /**
     * Ordered list of tab descriptors; setupTabs turns each into one tab and one fragment, index
     * for index.
     */
    val naviItems: MutableList<HomePageNaviBean.DataBean> = ArrayList()

    /**
     * Runs after naviItems is initialized because initializers and init blocks run in source
     * order; moving this block above the field would hit an uninitialized list. The two local tabs
     * always occupy positions 0 and 1, ahead of any server tabs.
     */
    init {
        val item = HomePageNaviBean.DataBean()
        item.content.content_type = "type_favorite"
        item.content.title = "我喜欢的"
        naviItems.add(0, item)
        val playItem = HomePageNaviBean.DataBean()
        playItem.content.content_type = "local_type_recentplay"
        playItem.content.title = "最近播放"
        naviItems.add(1, playItem)
    }

    /**
     * Requests the navigation list for the stored age (5 if none is stored) with the list type
     * "audio_list".
     */
    private fun loadNaviData() {
        ApiClient.getInstance().create(HomeNaviApi::class.java)
                .getNaviData(PreferenceUtils.getInt("baby_age", 5), "audio_list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))

                .subscribe(object : Observer<HomePageNaviBean> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(o: HomePageNaviBean) {
                        handleNaviBeans(o)
                    }

                    // On failure the tabs are still built, from the two local entries alone, so
                    // the screen never stays empty.
                    override fun onError(e: Throwable) {
                        setupTabs()
                    }

                    // Server entries are appended after the two local ones; setupTabs runs whether
                    // or not any arrived.
                    private fun handleNaviBeans(beans: HomePageNaviBean) {
                        if (beans.data.isNotEmpty()) {
                            naviItems.addAll(beans.data)
                        }
                        setupTabs()
                    }

                    override fun onComplete() {}
                })
    }

    private var fragments: MutableList<Fragment> = ArrayList()

    /**
     * Builds tabs once from the full naviItems list and wires the tab strip and pager to follow
     * each other. Entries with a null or empty title get neither a tab nor a fragment, which keeps
     * tab positions and pager pages aligned.
     */
    private fun setupTabs() {
        for ((index, navi) in naviItems.withIndex()) {
            if (null == navi.content.title || navi.content.title.isEmpty()) {
                continue
            }
            // With more than three entries, the entry at index 2 (the first server entry after the
            // two local ones) is added as selected, e.g. 2 local plus 3 server items makes 5
            // entries and the third tab opens first. With three or fewer entries no tab is added
            // as selected. The index counts skipped entries too.
            if (naviItems.size > 3 && index == 2) {
                findViewById<TvTabLayout>(R.id.homeNaviTabLayout).addTab(findViewById<TvTabLayout>(R.id.homeNaviTabLayout)
                        .newTab()
                        .setText(navi.getContent().getTitle()), true)
            } else {
                findViewById<TvTabLayout>(R.id.homeNaviTabLayout).addTab(findViewById<TvTabLayout>(R.id.homeNaviTabLayout)
                        .newTab()
                        .setText(navi.getContent().getTitle()))
            }
            // One fragment per added tab, in the same order, so tab position equals pager page.
            fragments.add(FragmentFactory.create(this, navi))
        }
        val adapter = HomePagerAdapter(this, supportFragmentManager, fragments)
        findViewById<TvViewPager>(R.id.main_fragment_ViewPager).adapter = adapter
        // Tab selection drives the pager and page changes drive the tab strip, keeping both on the
        // same position whichever the user moves.
        findViewById<TvTabLayout>(R.id.homeNaviTabLayout).addOnTabChangedListener(object : TvTabLayout.OnTabChangedListener {
            override fun onTabSelected(tab: TvTabLayout.Tab) {
                findViewById<TvViewPager>(R.id.main_fragment_ViewPager).currentItem = findViewById<TvTabLayout>(R.id.homeNaviTabLayout).selectedTabPosition
            }

            override fun onTabUnselected(tab: TvTabLayout.Tab) {

            }

            override fun onTabReselected(tab: TvTabLayout.Tab) {

            }

        })
        findViewById<TvViewPager>(R.id.main_fragment_ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                findViewById<TvTabLayout>(R.id.homeNaviTabLayout).setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Offers ages 1 to 18 in years. Choosing one saves it to preferences and AppConfig, then
     * starts all data loading; loading waits until an age is picked.
     */
    private fun showAgeDialog() {
        AgePickerDialog(this)
                .setTv(AppConfig.isTvMode)
                .build()
                .setTitle("小朋友几岁啦?")
                .setUnits(null, "岁")
                .setItems(listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18))
                .setPicker(1, 5F, 1, object : AgePickCallback {
                    override fun onAgeSelected(age: Int) {
                        PreferenceUtils.putInt("baby_age", age)
                        AppConfig.babyAge = age
                        loadAllData()
                    }
                })
    }

    /**
     * Both are assigned from the player service in updatePlayingIcon, which runs from onResume and
     * on playback updates.
     */
    lateinit var playAudio: AudioBean
    lateinit var playItem: AudioBean.ChaptersBean

    /**
     * Loads start-up settings: starts the update check when AppUpdateManager.shouldUpdate allows
     * it, and copies the prompt texts and member settings into AccountStore. Failures are only
     * logged, so the stored values are left as they were.
     */
    private fun loadPreloadData() {
        ApiClient.getInstance().create(PreloadApi::class.java)
                .getPreloadData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : Observer<PreloadBean> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(o: PreloadBean) {
                        handlePreload(o)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    private fun handlePreload(preloadBean: PreloadBean) {
                        if (AppUpdateManager.shouldUpdate(preloadBean)) {
                            // The manager is created only here and kept for the activity's life;
                            // the DownloadEvent handler ignores events while it is null.
                            if (appUpdateManager == null) {
                                appUpdateManager = AppUpdateManager()
                            }
                            appUpdateManager?.checkUpdate(preloadBean, this@NewHomeActivity)
                        }
                        //save all phrases
                        AccountStore.setQrLogin(preloadBean.data.intro_phrases?.qr_login)
                        // Each phrase is passed even when intro_phrases is null, so the setters
                        // may receive null.
                        AccountStore.setQrTips(preloadBean.data.intro_phrases?.qr_tips)
                        AccountStore.setErrorTips(preloadBean.data.intro_phrases?.error_tips)
                        AccountStore.setQrAccount(preloadBean.data.intro_phrases?.qr_account)
                        AccountStore.setAccountNewVip(preloadBean.data.intro_phrases?.account_new_vip)
                        AccountStore.setQrAccountNewVip(preloadBean.data.intro_phrases?.qr_account_new_vip)
                        AccountStore.setQrAccountRenewalVip(preloadBean.data.intro_phrases?.qr_account_renewal_vip)
                        AccountStore.setQrNoauthorizationPlaying(preloadBean.data.intro_phrases?.qr_noauthorization_playing)
                        AccountStore.setQrNoauthorizationClicked(preloadBean.data.intro_phrases?.qr_noauthorization_clicked)
                        // The member URL is stored only when present, while the period time is
                        // stored whenever a settings object exists.
                        val settings = preloadBean.data.settings
                        if (settings != null) {
                            val memberUrl = settings.member_url
                            if (memberUrl != null) {
                                AccountStore.setMemberUrl(memberUrl)
                            }
                            AccountStore.setPeriodTime(settings.period_time)
                        }
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Looks for a local database whose name ends with "auido.db"; if found it is opened and handed
     * to DatabaseStateManager, and if missing the manager is told no database is available.
     * Nothing happens when the manager already reports no database.
     */
    fun checkAudioDatabase() {
        if (DatabaseStateManager.isDatabaseAvailable()) {
            var isExist = false
            val names = this@NewHomeActivity.databaseList()
            if (names != null) {
                for (name in names) {
                    if (name.endsWith("auido.db")) {
                        isExist = true
                        break
                    }
                }
            }
            if (isExist) {
                if (DatabaseStateManager.isDatabaseAvailable()) {
                    val dbFile = this@NewHomeActivity.getDatabasePath("auido.db")
                    val db = SQLiteDatabase.openOrCreateDatabase(dbFile.path, null)
                    db.isOpen
                    DatabaseStateManager.setDatabase(db)
                }
            } else {
                DatabaseStateManager.setDatabaseAvailable(false)
            }
        }
    }

    private var homeWatcher: HomeWatcherReceiver? = null

    /**
     * Registered only in TV mode, for the close-system-dialogs broadcast; onDestroy unregisters it
     * when it was created.
     */
    private fun registerHomeWatcher() {
        if (AppConfig.isTvMode) {
            homeWatcher = HomeWatcherReceiver()
            val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            registerReceiver(homeWatcher, homeFilter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_home_layout
    }

    /**
     * True between onStart and onStop; updatePlayingIcon touches views only while it is set.
     */
    private var started = false

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        super.onStop()
        started = false
    }

    /**
     * Receiver unregistering is wrapped in a catch so a failure there does not stop EventBus
     * unregistering and disposing the member-info request that follow.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (homeWatcher != null) {
            try {
                unregisterReceiver(homeWatcher)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        EventBus.getDefault().unregister(this)
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Set by each click that opens another screen and by the notification intent; consumed in
     * onResume in TV mode.
     */
    private var requestFocusOnResume = false/*App返回后将焦点重新定位到tabLayout*/

    /**
     * Always refreshes playAudio and playItem, but changes views only while started. A chapter_id
     * of 0 hides the button; otherwise it is shown with the audio's original icon plus the image
     * suffix, falling back to audio_icon when the original is null or blank.
     */
    private fun updatePlayingIcon() {
        playAudio = AudioPlayerService.getCurrentAudio()
        playItem = AudioPlayerService.getCurrentChapter()
        if (started) {
            if (playItem.chapter_id != 0) {
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).visibility = View.VISIBLE
                if (playAudio.audio_icon_original.isNullOrBlank()) {
                    ImageLoader.getInstance().load(this, playAudio.audio_icon, findViewById<CircleProgressImageView>(R.id.playing_Imageview),
                            R.drawable.default_circle_img_audio)
                } else {
                    ImageLoader.getInstance().load(this, playAudio.audio_icon_original + ImageSuffixUtils.getSuffix(), findViewById<CircleProgressImageView>(R.id.playing_Imageview),
                            R.drawable.default_circle_img_audio)
                }
            } else {
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).visibility = View.GONE
            }
        }
    }

    /**
     * 用户账号状态发生改变
     *
     * @param event AccountEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AccountEvent) {
        // Refreshes the account header for every account event and shows a toast for login or
        // unbind. When the event asks for playback and the current chapter has a non-zero
        // audio_id, the current audio is played and its chapter list becomes the queue through the
        // playAllChapters callback.
        updateUserView()
        if (event.action != null) {
            when (event.action) {
                AccountAction.LOGIN -> {
                    ToastUtils.show(this, "登录成功")
                }
                AccountAction.UNBIND -> {
                    ToastUtils.show(this, "解绑成功")
                }
            }
        }
        if (event.isShouldPlay && AudioPlayerService.getCurrentChapter().audio_id != 0) {
            AudioPlayerController.playChapter(AudioPlayerService.getCurrentAudio(), true, object : PlayCallback {
                override fun onPlayIdle() {

                }

                override fun playAllChapters() {
                    AudioPlayerService.setChapterList(AudioPlayerService.getCurrentAudio().chapters)
                }
            })
        }
    }

    /**
     * Playback changes, such as a new chapter, redraw the now-playing button through the same path
     * onResume uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlaybackUpdateEvent) {
        updatePlayingIcon()
    }

    /**
     * Maps player states onto the now-playing button: play, pause and loading make it visible with
     * the matching display type, progress updates copy duration and position from the service, and
     * idle hides it; other states change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateEvent) {
        when (event.eventState) {
            PlayStateEvent.EventState.PLAY -> {
                if (findViewById<CircleProgressImageView>(R.id.playing_Imageview).visibility != View.VISIBLE) {
                    findViewById<CircleProgressImageView>(R.id.playing_Imageview).visibility = View.VISIBLE
                }
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).setCurrentType(CircleProgressImageView.progressType)
            }
            PlayStateEvent.EventState.PAUSE -> {
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).visibility = View.VISIBLE
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).setCurrentType(CircleProgressImageView.pausedType)
            }
            PlayStateEvent.EventState.LOADING -> {
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).visibility = View.VISIBLE
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).setCurrentType(CircleProgressImageView.spinType)
            }
            PlayStateEvent.EventState.UPDATE_PLAY_PROGRESS -> {
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).setMax(AudioPlayerService.getDuration())
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).setProgress(AudioPlayerService.getProgress())
            }
            PlayStateEvent.EventState.IDLE -> {
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).visibility = View.GONE
                findViewById<CircleProgressImageView>(R.id.playing_Imageview).setCurrentType(CircleProgressImageView.idleType)
            }
            else -> {
            }
        }
    }

    /**
     * Handles the update download only when preload has created an update manager. Progress events
     * carry the percentage as a string that is parsed to an int. Success waits 100 ms, closes the
     * dialog, remembers the file path and starts installing. Errors show a failure toast and close
     * the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadEvent) {
        val manager = appUpdateManager
        if (manager != null) {
            when (event.state) {
                DownloadEvent.DownloadState.DOWNING -> {
                    manager.updateProgress(Integer.parseInt(event.data!!))
                }
                DownloadEvent.DownloadState.SUCCESS ->
                    Handler().postDelayed({
                        if (manager.dialog != null) {
                            manager.dialog?.dismiss()
                        }
                        apkPath = event.data
                        installApk(this@NewHomeActivity, File(apkPath))
                    }, 100)
                DownloadEvent.DownloadState.ERROR -> {
                    ToastUtils.show(this, "非常抱歉，更新失败")
                    if (manager.dialog != null) {
                        manager.dialog?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Keeps the downloaded package path so onActivityResult can retry the install once the user
     * grants permission.
     */
    var apkPath: String? = null


    /**
     * From Android O on, without permission to install packages the unknown-sources settings page
     * opens with request code 1000 and the install stops here; onActivityResult resumes it.
     * Otherwise, and on older versions, the installer opens directly.
     */
    private fun installApk(activity: Activity, file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.packageManager.canRequestPackageInstalls()) {
                startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + packageName)), 1000)
                return
            }
            openApkInstaller(activity, file)
        } else {
            openApkInstaller(activity, file)
        }
    }

    /**
     * Silently does nothing if the file is gone. From Android N on, the file is shared through a
     * FileProvider content URI with the authority package name plus ".fileProvider" and a read
     * grant; older versions use a plain file URI.
     */
    protected fun openApkInstaller(context: Context, file: File) {
        if (!file.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Retries the install only for request code 1000 and only if the permission is now
        // granted, using the path saved on download success.
        if (requestCode == 1000 && packageManager.canRequestPackageInstalls()) {
            installApk(this@NewHomeActivity, File(apkPath))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Confirming closes this activity and asks the application to exit; cancelling leaves
     * everything as it was.
     */
    private fun showExitDialog() {
        ExitDialog(this)
                .build()
                .setTvMode(AppConfig.isTvMode)
                .setListener(object : ExitDialog.ExitDialogListener {
                    override fun onConfirm() {
                        this@NewHomeActivity.finish()
                        MyApplication.getInstance().exitApp()
                    }

                    override fun onCancel() {}
                }).show()
    }

    /**
     * Back is always consumed. In TV mode the first press moves focus to the tab strip and a press
     * while the strip has focus opens the exit dialog; on other devices back opens the exit dialog
     * at once. Other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (AppConfig.isTvMode) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (findViewById<TvTabLayout>(R.id.homeNaviTabLayout).hasFocus()) {
                    showExitDialog()
                } else {
                    findViewById<TvTabLayout>(R.id.homeNaviTabLayout).requestFocus()
                }
                return true
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showExitDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
