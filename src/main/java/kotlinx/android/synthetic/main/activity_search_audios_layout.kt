/*
 * Each property calls findViewById on the receiving Activity at every read and casts the result to
 * the declared type. A missing id or a view of another class makes the read throw. back_btn,
 * search_edit, hint_Tv, cursor_iv and key_board_recycleview share names with
 * activity_redeem_layout's properties, so the import decides which is used.
 */
package kotlinx.android.synthetic.main.activity_search_audios_layout

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.TvRecyclerView
import com.evmeria.android.ilisten.tv.utils.view.MyFlowLayout
import com.evmeria.android.ilisten.tv.R

// The views of activity_search_audios_layout.xml by id, as the kotlin-android-extensions plugin would make them for an Activity.

val Activity.back_btn: ImageView get() = findViewById(R.id.back_btn)
val Activity.clear_search_word_btn: View get() = findViewById(R.id.clear_search_word_btn)
val Activity.back_search_word_btn: View get() = findViewById(R.id.back_search_word_btn)
val Activity.search_layout: View get() = findViewById(R.id.search_layout)
val Activity.search_Btn: View get() = findViewById(R.id.search_Btn)
val Activity.cursor_iv: View get() = findViewById(R.id.cursor_iv)
val Activity.hotSearch_title: View get() = findViewById(R.id.hotSearch_title)
val Activity.search_history_title: View get() = findViewById(R.id.search_history_title)
val Activity.search_word_layout: View get() = findViewById(R.id.search_word_layout)
val Activity.search_edit: TextView get() = findViewById(R.id.search_edit)
val Activity.hint_Tv: TextView get() = findViewById(R.id.hint_Tv)
/**
 * Both hotSearch_gv and searchview_history_gv must be MyFlowLayout views in the layout.
 */
val Activity.hotSearch_gv: MyFlowLayout get() = findViewById(R.id.hotSearch_gv)
val Activity.searchview_history_gv: MyFlowLayout get() = findViewById(R.id.searchview_history_gv)
val Activity.key_board_recycleview: TvRecyclerView get() = findViewById(R.id.key_board_recycleview)
/**
 * Typed ViewGroup, so the view under this id must be a container.
 */
val Activity.search_result_layout: ViewGroup get() = findViewById(R.id.search_result_layout)
