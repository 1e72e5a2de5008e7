/*
 * A base tab page that builds its view in code: a five-column TvRecyclerView of tiles, with a
 * centred tips text over it. Subclasses supply loadPage. loadMore passes it the token of the page
 * after the last one loaded, appends the result, and stops once a page has no next token or no
 * tiles. Binding the last tile triggers the next load, and reload resets everything, cancelling
 * any request in flight. Clicking a tile with an audio first makes sure its chapters are present.
 * It then records the audio as recently played, starts playback and opens PlayingActivity.
 */
package com.evmeria.android.ilisten.tv.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.api.AudioListApi
import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.callback.PlayCallback
import com.evmeria.android.ilisten.tv.player.AudioPlayerController
import com.evmeria.android.ilisten.tv.player.AudioPlayerService
import com.evmeria.android.ilisten.tv.ui.playing.PlayingActivity
import com.evmeria.android.ilisten.tv.ui.recent.RecentPlayFragment
import com.evmeria.android.ilisten.tv.utils.ImageLoader
import com.evmeria.android.ilisten.tv.utils.ToastUtils
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.GridSpacingItemDecoration
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.TvRecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A tab page: a grid of tiles (an audio, or for the category page a category) loaded a page at a
 * time; the next page is asked for when the last tile is shown. Clicking an audio plays it,
 * remembers it for the 最近播放 page and opens the player.
 */
abstract class AudioGridFragment : Fragment() {

    /** One tile: an audio, or an entry that [onTileClick] handles itself. */
    class Tile(val title: String?, val icon: String?, val audio: AudioBean? = null, val id: Int = 0)

    /** One page of tiles and the page token of the next one (null after the last page). */
    class Page(val tiles: List<Tile>, val next: String?)

    /**
     * Shared with subclasses and indexed by adapter position, so it may only change together with
     * a matching adapter notify call.
     */
    protected val tiles = ArrayList<Tile>()
    /**
     * The token passed to loadPage on the next load; null asks for the first page.
     */
    private var nextPage: String? = null
    /**
     * Set once a page ends the list; after that loadMore does nothing until reload.
     */
    private var finished = false
    /**
     * Stops a second request while one is in flight, since every bind of the last tile can call
     * loadMore.
     */
    private var loading = false
    /**
     * Holds the page and chapter requests so that reload and onDestroyView can cancel them before
     * their results reach a cleared list or a destroyed view.
     */
    private val disposables = CompositeDisposable()
    protected lateinit var grid: TvRecyclerView
    protected lateinit var tips: TextView

    /** The page after [page] (null: the first one). */
    protected abstract fun loadPage(page: String?): Observable<Page>

    protected fun audioTile(audio: AudioBean, title: String? = audio.audio_name) = Tile(title, audio.audio_icon, audio)

    protected fun api(): AudioListApi = ApiClient.getInstance().create(AudioListApi::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        grid = TvRecyclerView(context)
        grid.layoutManager = GridLayoutManager(context, COLUMNS)
        grid.addItemDecoration(GridSpacingItemDecoration(COLUMNS, 24, true))
        grid.adapter = TileAdapter()
        // Child 1 of each item is the title TextView built in onCreateViewHolder; both focus
        // callbacks restyle it.
        grid.setOnItemListener(object : TvRecyclerView.OnItemListener {
            override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                itemView?.background = null
                ((itemView as? ViewGroup)?.getChildAt(1) as? TextView)?.setTextColor(resources.getColor(R.color.main_text_color_white))
                itemView?.animate()?.scaleX(1f)?.scaleY(1f)?.start()
            }

            override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                // Focus styling is a highlight background, a brown title and a tile 8% larger;
                // onItemPreSelected undoes all three when focus leaves.
                itemView?.setBackgroundResource(R.color.kotlin_home_focus)
                ((itemView as? ViewGroup)?.getChildAt(1) as? TextView)?.setTextColor(resources.getColor(R.color.main_text_color_brown))
                itemView?.animate()?.scaleX(1.08f)?.scaleY(1.08f)?.start()
            }

            override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                // getOrNull ignores a click on a position that is no longer in tiles, such as one
                // arriving just after reload emptied the list.
                tiles.getOrNull(position)?.let { onTileClick(it) }
            }
        })
        tips = TextView(context)
        tips.textSize = 22f
        tips.setTextColor(resources.getColor(R.color.main_text_color_white))
        tips.visibility = View.GONE
        root.addView(grid, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The tips text sits centred over the grid and stays hidden until showTips gives it text.
        root.addView(tips, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    /** A page of this device's or this user's own audios loads again whenever it is shown, since they change elsewhere. */
    protected open val reloadOnResume = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads here only for pages without reloadOnResume. The others load in onResume, which
        // also runs after creation, so no page loads twice on first display.
        if (!reloadOnResume) reload()
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) reload()
    }

    override fun onDestroyView() {
        // Cancels pending requests so that no callback touches grid or tips after the view is
        // gone.
        disposables.clear()
        super.onDestroyView()
    }

    /** Empties the grid and loads the first page again. */
    protected fun reload() {
        // The previous load is cancelled first, so a late page from before the reset is never
        // appended to the fresh list.
        disposables.clear()
        tiles.clear()
        grid.adapter?.notifyDataSetChanged()
        nextPage = null
        finished = false
        // Cleared by hand because the cancelled request will never reach its own callbacks to
        // clear it.
        loading = false
        loadMore()
    }

    private fun loadMore() {
        if (loading || finished) return
        // Both the success and error callbacks clear this flag, so a failed page is tried again
        // the next time the last tile is bound.
        loading = true
        disposables.add(loadPage(nextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ page ->
                    loading = false
                    nextPage = page.next
                    // An empty page ends the list even when it carries a next token, which stops a
                    // run of endless empty requests.
                    finished = page.next == null || page.tiles.isEmpty()
                    val start = tiles.size
                    tiles.addAll(page.tiles)
                    // Only the new range is inserted, which keeps the focused tile in place. For
                    // example, with 10 tiles and a page of 10, positions 10 to 19 are inserted.
                    grid.adapter?.notifyItemRangeInserted(start, page.tiles.size)
                    // The empty tip shows only when nothing at all has loaded; otherwise this
                    // hides any earlier failure tip.
                    showTips(if (tiles.isEmpty()) "暂无内容" else null)
                }, { e ->
                    loading = false
                    e.printStackTrace()
                    // A failure with nothing loaded shows the centred tip in place of the grid;
                    // once some tiles are loaded, a failure only shows a toast and leaves them
                    // visible.
                    if (tiles.isEmpty()) showTips("加载失败，请检查网络") else ToastUtils.show(context, "加载失败，请检查网络")
                }))
    }

    protected fun showTips(text: String?) {
        tips.text = text
        // null hides the tips text; any other value shows it.
        tips.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /** An audio tile plays the audio (its chapters are fetched first when the list left them out). */
    protected open fun onTileClick(tile: Tile) {
        // A tile without an audio does nothing here; CateFragment handles those tiles in its
        // override.
        val audio = tile.audio ?: return
        // An audio whose list entry already carried chapters plays at once; only one without
        // chapters triggers a fetch.
        if (!audio.chapters.isNullOrEmpty()) return play(audio)
        disposables.add(api().chapters(audio.audio_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    audio.chapters = bean.data?.chapters
                    // The fetched chapters are stored on the audio itself, so the same tile plays
                    // without a second request next time. An empty result only shows a toast.
                    if (audio.chapters.isNullOrEmpty()) ToastUtils.show(context, "这个故事还没有章节") else play(audio)
                }, { ToastUtils.show(context, "加载失败，请检查网络") }))
    }

    private fun play(audio: AudioBean) {
        // When the fragment is no longer attached, for example because its screen closed before
        // the chapters arrived, nothing is played or recorded.
        val context = activity ?: return
        // Recorded before playback, so the recent-play tab lists this audio the next time it
        // loads.
        RecentPlayFragment.remember(audio)
        AudioPlayerController.bindContext(context)
        AudioPlayerController.playChapter(audio, true, object : PlayCallback {
            override fun onPlayIdle() {}

            override fun playAllChapters() {
                // Hands the audio's whole chapter list to AudioPlayerService when the controller
                // calls back for it.
                AudioPlayerService.setChapterList(audio.chapters)
            }
        })
        startActivity(Intent(context, PlayingActivity::class.java))
    }

    private inner class TileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val item = LinearLayout(parent.context)
            item.orientation = LinearLayout.VERTICAL
            item.gravity = Gravity.CENTER_HORIZONTAL
            item.setPadding(8, 8, 8, 8)
            val cover = ImageView(parent.context)
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            // The cover side is the screen width split into COLUMNS + 2 parts; for example, 1920
            // px / 7 gives 274 px.
            val size = parent.resources.displayMetrics.widthPixels / (COLUMNS + 2)
            item.addView(cover, LinearLayout.LayoutParams(size, size))
            val name = TextView(parent.context)
            name.setSingleLine()
            name.gravity = Gravity.CENTER
            name.setTextColor(parent.resources.getColor(R.color.main_text_color_white))
            item.addView(name, LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT))
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tile = tiles[position]
            val item = holder.itemView as ViewGroup
            (item.getChildAt(1) as TextView).text = tile.title
            ImageLoader.getInstance().load(item.context, tile.icon, item.getChildAt(0) as ImageView, R.drawable.default_circle_img_audio)
            // Binding the last tile asks for the next page. Posting runs loadMore after the
            // current layout pass, and loadMore's guards make repeated binds harmless.
            if (position == tiles.size - 1) grid.post { loadMore() }
        }

        override fun getItemCount(): Int = tiles.size
    }

    companion object {
        /**
         * Used both as the grid's span count and as the divisor in the tile size.
         */
        const val COLUMNS = 5
        /**
         * The number of items each subclass asks the server for per page.
         */
        const val PAGE_SIZE = 10
    }
}
