/*
 * Each property calls findViewById on the Activity at every read, with no caching, and casts to
 * the declared type. A missing id or a view of another class makes the read throw. Several names
 * match activity_search_audios_layout's, so the import picks the layout.
 */
package kotlinx.android.synthetic.main.activity_redeem_layout

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.TvRecyclerView
import com.evmeria.android.ilisten.tv.utils.view.TipsLayout
import com.evmeria.android.ilisten.tv.R

// The views of activity_redeem_layout.xml by id, as the kotlin-android-extensions plugin would make them for an Activity.

val Activity.back_btn: ImageView get() = findViewById(R.id.back_btn)
val Activity.clear_search_word_btn: View get() = findViewById(R.id.clear_search_word_btn)
val Activity.back_search_word_btn: View get() = findViewById(R.id.back_search_word_btn)
val Activity.input_redeem_cl: View get() = findViewById(R.id.input_redeem_cl)
val Activity.redeem_Btn: View get() = findViewById(R.id.redeem_Btn)
val Activity.cursor_iv: View get() = findViewById(R.id.cursor_iv)
/**
 * Typed TextView, so any TextView subclass in the layout fits, an EditText included.
 */
val Activity.search_edit: TextView get() = findViewById(R.id.search_edit)
val Activity.hint_Tv: TextView get() = findViewById(R.id.hint_Tv)
val Activity.tips_layout: TipsLayout get() = findViewById(R.id.tips_layout)
val Activity.key_board_recycleview: TvRecyclerView get() = findViewById(R.id.key_board_recycleview)
