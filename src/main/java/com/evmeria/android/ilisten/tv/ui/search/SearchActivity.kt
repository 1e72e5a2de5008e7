/*
 * Runs the search screen: an on-screen keyboard builds the query, and hot words, search history or
 * a results fragment are shown beside it. Key clicks append to the query text, and submitSearch is
 * the single entry point for the search button, hot-word taps and history taps; it records history
 * and reports statistics before showing results. Hot words come from the network once per process,
 * gated by a companion flag, and otherwise from the SearchDao cache. Back presses first pop the
 * results fragment and return to the keyboard, and a Timer blinks the cursor until onDestroy
 * cancels it.
 */
package com.evmeria.android.ilisten.tv.ui.search

import android.arch.lifecycle.Lifecycle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.api.HotKeyWordApi
import com.evmeria.android.ilisten.tv.base.BaseActivity
import com.evmeria.android.ilisten.tv.bean.HotKeyWordBean
import com.evmeria.android.ilisten.tv.bean.HotKeyWordListBean
import com.evmeria.android.ilisten.tv.bean.SearchHistoryBean
import com.evmeria.android.ilisten.tv.db.search.HotKeyWordEntity
import com.evmeria.android.ilisten.tv.db.search.SearchDao
import com.evmeria.android.ilisten.tv.db.search.SearchHistoryEntity
import com.evmeria.android.ilisten.tv.ui.adapter.KeyBoardRecycleAdapter
import com.evmeria.android.ilisten.tv.statistics.StatisticsReporter
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.GridSpacingItemDecoration
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.TvRecyclerView
import com.evmeria.android.ilisten.tv.utils.view.MyFlowLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search_audios_layout.*

import java.util.Timer
import java.util.TimerTask

class SearchActivity : BaseActivity(){
    companion object {
        /**
         * Lives in the companion, so it outlasts this activity and stays true for later
         * SearchActivity instances in the same process until setHotWordsLoaded resets it.
         */
        private var hotWordsLoaded: Boolean = false

        fun setHotWordsLoaded(hotWordsLoaded: Boolean) {
            Companion.hotWordsLoaded = hotWordsLoaded
        }
    }

    private var cursorTimer: Timer? = null
    /**
     * Assigned only in setupKeyBoard, so any access before initViews has run throws an
     * uninitialized-property error.
     */
    public lateinit var keyBoardRecycleAdapter: KeyBoardRecycleAdapter
    /**
     * Serves as both the fragment tag and the back-stack entry name, and onBackPressed looks the
     * fragment up by this tag.
     */
    private val resultFragmentTag = "resultFragmentTag"
    /**
     * Cached so that repeated searches reuse one fragment; onBackPressed sets it to null so the
     * next search builds a new one.
     */
    private var resultFragment: Fragment? = null

    override fun getLayoutId(): Int = R.layout.activity_search_audios_layout

    override fun initViews() {
        // In TV mode these controls must take focus, because D-pad navigation can only reach
        // focusable views.
        if (AppConfig.isTvMode) {
            clear_search_word_btn.isFocusable = true
            back_search_word_btn.isFocusable = true
            search_layout.isFocusable = true
            search_Btn.isFocusable = true
        }

        clear_search_word_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Clearing the text brings the hint back, the reverse of appendSearchText hiding
                // it.
                search_edit.text = ""
                hint_Tv.visibility = View.VISIBLE
            }
        })

        /*删除一个文字*/
        back_search_word_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The text is trimmed before the last character is dropped, so trailing spaces go
                // as well: "ab " becomes "ab", then "a".
                var text: String? = search_edit.text?.toString()?.trim()
                if (!text.isNullOrEmpty()) {
                    text = text!!.substring(0, text.length - 1)
                    search_edit.text = text
                    if (text.isEmpty()) {
                        hint_Tv.visibility = View.VISIBLE
                    }

                }
            }
        })

        back_search_word_btn.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                search_edit.text = ""
                hint_Tv.visibility = View.VISIBLE
                // Returning true consumes the long press, so no click follows it and deletes a
                // character from the already empty text.
                return true
            }

        })

        search_Btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchword = search_edit.text?.toString()?.trim()
                // Typed queries use language 2 and the statistics type "custom".
                submitSearch(searchword, 2, "custom")
            }

        })

        if (AppConfig.showBackButton) {
            back_btn.visibility = View.VISIBLE
            back_btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }

            })
        } else {
            back_btn.visibility = View.GONE
        }

        // Order matters: setupKeyBoard creates the adapter that key clicks rely on, and
        // showSearchHistory(false) fills history without taking focus away from the keyboard.
        startCursorBlink(cursor_iv)
        setupKeyBoard()
        showSearchHistory(false)
        loadHotWords()

        hotSearch_gv.setOnItemClickListener(object : MyFlowLayout.OnItemClickListener {


            override fun onItemClick(position: Int, data: Any?) {
                if (data != null) {
                    val bean = data as HotKeyWordBean
                    submitSearch(bean.keyword, 0, "hot")
                }
            }

        })

        searchview_history_gv.setOnItemClickListener(object : MyFlowLayout.OnItemClickListener {

            override fun onItemClick(position: Int, data: Any?) {
                if (data != null) {

                    val bean = data as SearchHistoryBean
                    // History entries are searched again with the language they were saved with.
                    submitSearch(bean.content, bean.language, "history")
                }

            }

        })

    }

    private fun loadHotWords() {
        // Once a fetch has produced words, the cache is used for the rest of the process instead
        // of the network.
        if (!hotWordsLoaded) {
            ApiClient.getRetrofit().create(HotKeyWordApi::class.java).hotKeyWord(10, AppConfig.categoryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchMap(HotWordMapper)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            Consumer { hotKeyWords ->
                                if (hotKeyWords.isEmpty()) {
                                    // An empty response falls back to the cache and leaves the
                                    // flag false, so the next screen tries the network again.
                                    loadCachedHotWords()
                                } else {
                                    hotWordsLoaded = true
                                    renderHotWords(hotKeyWords)

                                    val hotKeyWordEntities = ArrayList<HotKeyWordEntity>()
                                    for (hotKeyWordBean in hotKeyWords) {
                                        val hotKeyWordEntity = HotKeyWordEntity()
                                        // The category id is saved as a string, the same form
                                        // loadCachedHotWords passes to queryHotWords, so later
                                        // cache reads match these rows.
                                        hotKeyWordEntity.setCategory(AppConfig.categoryId.toString() + "")
                                        hotKeyWordEntity.setHighlight(hotKeyWordBean.is_highlight)
                                        hotKeyWordEntity.setKeyword(hotKeyWordBean.keyword)
                                        hotKeyWordEntities.add(hotKeyWordEntity)
                                    }
                                    SearchDao.insertHotWords(hotKeyWordEntities, null)
                                }
                            },
                            Consumer { throwable -> loadCachedHotWords() }
                    )
        } else {
            loadCachedHotWords()
        }
    }

    private fun loadCachedHotWords() {
        val hotKeyWordBeans = SearchDao.queryHotWords(AppConfig.categoryId.toString())
        renderHotWords(hotKeyWordBeans)
    }

    private fun renderHotWords(hotKeyWordBeans: List<HotKeyWordBean>?) {
        // The title and the grid are hidden together, so an empty section leaves no orphan
        // heading.
        if (hotKeyWordBeans == null || hotKeyWordBeans.isEmpty()) {
            hotSearch_title.visibility = View.GONE
            hotSearch_gv.visibility = View.GONE
        } else {
            hotSearch_title.visibility = View.VISIBLE
            hotSearch_gv.visibility = View.VISIBLE
            hotSearch_gv.setTvMode(AppConfig.isTvMode).setHotWordsItems(hotKeyWordBeans)
        }
    }

    /**
     * request is true only when coming back from results. Focusing the history then puts the D-pad
     * on the list that now includes the search just made.
     */
    private fun showSearchHistory(request: Boolean) {
        val historyItems = SearchDao.queryHistory(null, 8)
        if (historyItems == null || historyItems.isEmpty()) {
            searchview_history_gv.visibility = View.GONE
            search_history_title.visibility = View.GONE
        } else {
            search_history_title.visibility = View.VISIBLE
            searchview_history_gv.visibility = View.VISIBLE
            searchview_history_gv.setTvMode(AppConfig.isTvMode).setHistoryItems(historyItems)
            if (request) {
                searchview_history_gv.requestFocus()
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so each change is posted to the view's UI thread. Every run
     * flips visibility, and with a 1000 ms period that gives one second visible and one second
     * hidden.
     */
    private class CursorBlinkTask constructor(private val view: View) : TimerTask() {
        override fun run() {
            if (view.visibility != View.VISIBLE) {
                view.post { view.visibility = View.VISIBLE }
            } else {
                view.post { view.visibility = View.GONE }
            }
        }
    }

    private fun setupKeyBoard() {
        this.keyBoardRecycleAdapter = KeyBoardRecycleAdapter(this)
        key_board_recycleview.addItemDecoration(GridSpacingItemDecoration(6, 0, false))
        key_board_recycleview.adapter = keyBoardRecycleAdapter
        keyBoardRecycleAdapter.setData(KeyBoardRecycleAdapter.keyList())

        // The cast throws if the animator is not a SimpleItemAnimator or is null, and the catch
        // lets the keyboard work with its default animations.
        try {
            //取消动画
            (key_board_recycleview.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        key_board_recycleview.setOnItemListener(object : TvRecyclerView.OnItemListener {
            // Called for the key losing focus: it undoes onItemSelected's highlight. Both handlers
            // assume each key view is a ViewGroup whose first child is its TextView.
            override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                run {
                    if (itemView != null) {
                        val group = itemView as ViewGroup
                        val keyText = group.getChildAt(0) as TextView
                        group.setBackground(null)
                        keyText.setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.main_text_color_white))
                    }
                }
            }

            override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                if (itemView != null) {
                    val group = itemView as ViewGroup
                    val keyText = group.getChildAt(0) as TextView
                    group.setBackground(ContextCompat.getDrawable(this@SearchActivity, R.drawable.circle_yellow_bg))
                    keyText.setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.main_text_color_brown))
                }
            }

            override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                // The clicked position indexes the adapter's data, which is the list from keyList
                // set in setupKeyBoard.
                val s = keyBoardRecycleAdapter.datas[position]
                appendSearchText(s)
            }

        })
    }

    /**
     * Empty or null words stop here with a toast, so nothing is saved, shown or reported for them.
     */
    private fun submitSearch(searchword: String?, language: Int, type: String) {
        if (searchword.isNullOrEmpty()) {
            Toast.makeText(this@SearchActivity, "关键词不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        val searchHistoryEntity = SearchHistoryEntity()
        searchHistoryEntity.setContent(searchword)
        searchHistoryEntity.setLanguage(language)
        searchHistoryEntity.setTime(System.currentTimeMillis())
        searchHistoryEntity.setType(0)
        searchHistoryEntity.setFlag(1)
        // History is written before the results are shown, so the refresh in onBackPressed lists
        // this search.
        SearchDao.insertHistory(searchHistoryEntity, null)

        showSearchResult(searchword, language)

        // The non-null assertion holds because the empty check above returned on null.
        StatisticsReporter.report("works", searchword!!, type)
    }

    private fun appendSearchText(searchword: String) {

        hint_Tv.visibility = View.GONE
        val searchText: String? = search_edit.text.toString().trim()
        // The limit checks the text before the key is added: with 7 characters the key is still
        // appended, and at 8 or more a toast is shown instead.
        if (searchText!!.length > 7) {
            Toast.makeText(this@SearchActivity, "输入内容过长", Toast.LENGTH_SHORT).show()
        } else {
            search_edit.text = searchText + searchword
        }

    }

    private fun showSearchResult(searchword: String?, language: Int) {
        // The fragment type is chosen once from isTvMode. The casts further down assume that
        // isTvMode has not changed since the fragment was created.
        if (resultFragment == null) {
            if (AppConfig.isTvMode) {
                resultFragment = SearchResultFragmentTV.newInstance(searchword, language.toString() + "")
            } else {
                resultFragment = SearchResultFragment.newInstance(searchword, language.toString() + "")
            }
        }
        search_word_layout.visibility = View.GONE
        search_result_layout.visibility = View.VISIBLE

        // The first search adds the fragment with the search word as its arguments. Later
        // searches, while it is still added, go through search() on the live fragment.
        if (!resultFragment!!.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.search_result_layout, resultFragment!!, resultFragmentTag)
                    .addToBackStack(resultFragmentTag)
                    .commitAllowingStateLoss()
        } else {
            if (AppConfig.isTvMode) {
                (resultFragment as SearchResultFragmentTV).search(searchword,language.toString() + "")
            } else {
                (resultFragment as SearchResultFragment).search(searchword,language.toString() + "")
            }
        }
    }

    private fun startCursorBlink(cursor_iv: View) {
        cursorTimer = Timer()
        // Starts with no delay and repeats every 1000 ms until onDestroy cancels it.
        cursorTimer!!.schedule(CursorBlinkTask(cursor_iv), 0, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer thread, so no further blinks are posted to the destroyed
        // view.
        if (cursorTimer != null) {
            cursorTimer!!.cancel()
            cursorTimer = null
        }
    }

    override fun onBackPressed() {
        val backFragment = supportFragmentManager.findFragmentByTag(resultFragmentTag)
        // While results are showing, Back returns to the keyboard instead of closing the activity.
        if (backFragment != null) {
            // popBackStack is asynchronous. Nulling resultFragment right away still makes the next
            // search build a new fragment.
            supportFragmentManager.popBackStack()
            resultFragment = null
            search_word_layout.visibility = View.VISIBLE
            search_result_layout.visibility = View.GONE
            showSearchHistory(true)
        } else {
            super.onBackPressed()
        }
    }

    private object HotWordMapper : Function<HotKeyWordListBean, Observable<ArrayList<HotKeyWordBean>>> {

        /**
         * The response's data is copied into a new list, and null data gives an empty list, which
         * sends the subscriber to the cache. fromArray with this one argument emits the whole list
         * as a single item.
         */
        override fun apply(hotKeyWordListBean: HotKeyWordListBean): Observable<ArrayList<HotKeyWordBean>> {
            var hotKeyWordBeans = ArrayList<HotKeyWordBean>()
            var data = hotKeyWordListBean.data
            if (data != null) {
                for (hotKeyWordBean in data) {
                    hotKeyWordBeans.add(hotKeyWordBean)
                }
            }
            return Observable.fromArray(hotKeyWordBeans)
        }
    }

}
