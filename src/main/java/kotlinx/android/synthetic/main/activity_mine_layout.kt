/*
 * Each property is an extension on any Activity and calls findViewById again on every read.
 * Nothing is cached, and the lookup searches whatever content view that activity has set. A read
 * throws if the id is not found or its view is not of the declared type. Other layout files also
 * declare back_btn on Activity, so the import decides which one a caller gets.
 */
package kotlinx.android.synthetic.main.activity_mine_layout

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.TvRecyclerView
import com.evmeria.android.ilisten.tv.R

// The views of activity_mine_layout.xml by id, as the kotlin-android-extensions plugin would make them for an Activity.

val Activity.back_btn: ImageView get() = findViewById(R.id.back_btn)
/**
 * Containers typed as plain View accept any view class the layout uses.
 */
val Activity.my_info_constraintLayout: View get() = findViewById(R.id.my_info_constraintLayout)
val Activity.buy_vip_constraintLayout: View get() = findViewById(R.id.buy_vip_constraintLayout)
val Activity.my_age_constraintLayout: View get() = findViewById(R.id.my_age_constraintLayout)
val Activity.redeem_constraintLayout: View get() = findViewById(R.id.redeem_constraintLayout)
/**
 * The view under this id must be a TvRecyclerView, or reading it fails.
 */
val Activity.good_list_list_rv: TvRecyclerView get() = findViewById(R.id.good_list_list_rv)
val Activity.login_by_weixin_layout: View get() = findViewById(R.id.login_by_weixin_layout)
val Activity.vip_list_constraintLayout: View get() = findViewById(R.id.vip_list_constraintLayout)
val Activity.qr_avatar: ImageView get() = findViewById(R.id.qr_avatar)
val Activity.buy_or_renew_vip: TextView get() = findViewById(R.id.buy_or_renew_vip)
val Activity.login_weixin_tv: TextView get() = findViewById(R.id.login_weixin_tv)
val Activity.vip_validate_time_tv: TextView get() = findViewById(R.id.vip_validate_time_tv)
val Activity.user_name_tv: TextView get() = findViewById(R.id.user_name_tv)
val Activity.age_tv: TextView get() = findViewById(R.id.age_tv)
val Activity.avatar_vip_tag: ImageView get() = findViewById(R.id.avatar_vip_tag)
val Activity.my_info_avatar: ImageView get() = findViewById(R.id.my_info_avatar)
val Activity.qr_iv: ImageView get() = findViewById(R.id.qr_iv)
