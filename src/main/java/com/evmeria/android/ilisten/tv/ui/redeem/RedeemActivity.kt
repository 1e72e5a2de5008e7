/*
 * Screen for entering and submitting a redeem code on a TV, typed through an on-screen key grid in
 * a TvRecyclerView rather than a system keyboard. Key clicks append to search_edit; the delete
 * button removes one character, and a long press or the clear button empties it. hint_Tv is shown
 * again whenever the text becomes empty. The redeem button hands the code to RedeemPresenter,
 * which reports back through showLoading, hideLoading, onRedeemSuccess and onRedeemError. A Timer
 * started in initViews toggles the cursor image every second and is cancelled in onDestroy.
 */
package com.evmeria.android.ilisten.tv.ui.redeem

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.base.BaseMvpActivity
import com.evmeria.android.ilisten.tv.bean.RedeemResultBean
import com.evmeria.android.ilisten.tv.ui.NewHomeActivity
import com.evmeria.android.ilisten.tv.ui.adapter.KeyBoardRecycleAdapter
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.GridSpacingItemDecoration
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.TvRecyclerView
import com.evmeria.android.ilisten.tv.utils.view.dialog.ExitDialog

import kotlinx.android.synthetic.main.activity_redeem_layout.*

import java.util.Timer
import java.util.TimerTask

class RedeemActivity : BaseMvpActivity<RedeemContract.Presenter>(), RedeemContract.View {

    companion object {
        /**
         * A non-Activity context, such as the application, cannot start an activity without
         * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
         */
        fun start(context: Context) {
            val intent = Intent(context, RedeemActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var keyBoardAdapter: KeyBoardRecycleAdapter
    private var blinkTimer: Timer? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_redeem_layout
    }

    /**
     * Passing null makes setPresenter build the RedeemPresenter.
     */
    override fun initRequest() {
        setPresenter(null)
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun initViews() {
        // The buttons and input area are made focusable only when AppConfig.focusEnabled is set.
        if (AppConfig.focusEnabled) {
            clear_search_word_btn.isFocusable = true
            back_search_word_btn.isFocusable = true
            input_redeem_cl.isFocusable = true
            redeem_Btn.isFocusable = true
        }
        clear_search_word_btn.setOnClickListener {
            resetSearchInput()
        }
        back_search_word_btn.setOnClickListener {
            // Deletes one character after trimming: "AB12" becomes "AB1", and "AB " becomes "A"
            // because the trailing space is dropped first. When one character was left, the result
            // is empty and the hint comes back.
            val searchString: String?= search_edit.text?.toString()?.trim()?.toString()
            if (!searchString.isNullOrEmpty()){
                var searchText= searchString.substring(0, searchString.length - 1)
                search_edit.setText(searchText)
                if(searchText.isEmpty()){
                    hint_Tv.setVisibility(View.VISIBLE)
                }
            }
        }
        back_search_word_btn.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                resetSearchInput()
                return true
            }
        })

        redeem_Btn.setOnClickListener {
            val code = search_edit.text
            // A null or blank code produces a toast instead of a request; a non-blank code is sent
            // untrimmed.
            if (code != null && code.isNotBlank()) {
                presenter.redeem(code.toString())
            } else {
                Toast.makeText(applicationContext, "请输入兑换码后再进行兑换", Toast.LENGTH_SHORT).show()
            }
        }
        if (AppConfig.showBackButton){
            back_btn.visibility=View.VISIBLE
            back_btn.setOnClickListener {
                finish()
            }
        }else{
            back_btn.visibility=View.GONE
        }
        //开始光标闪烁
        startCursorBlink(cursor_iv)
        setupKeyboard()
    }

    /**
     * Empties the input and shows the hint again; used by clear, by long-press delete and after a
     * successful redeem.
     */
    private fun resetSearchInput() {
        search_edit.text = ""
        hint_Tv.visibility = View.VISIBLE
    }

    override fun showLoading() {
        tips_layout.showLoading("兑换中")
    }

    /**
     * Hides tips_layout without checking whether loading was ever shown.
     */
    override fun hideLoading() {
        //任何情况下，隐藏
        tips_layout.visibility = View.GONE
    }

    override fun onRedeemSuccess(redeemResultBean: RedeemResultBean) {
        //弹窗，提示兑换成功
        showRedeemSuccessDialog(redeemResultBean.data?.goods_name)

    }

    override fun onRedeemError(errorMsg: String) {
        Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Creates a RedeemPresenter bound to this view only when called with null, as initRequest
     * does.
     */
    override fun setPresenter(presenter: RedeemContract.Presenter?) {
        if (presenter == null) {
            this.presenter = RedeemPresenter(this)

        }
    }

    /**
     * Cancelling the Timer stops BlinkTask from posting to the cursor view after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        blinkTimer?.cancel()
        blinkTimer = null
    }

    private fun setupKeyboard() {
        keyBoardAdapter = KeyBoardRecycleAdapter(this)
        key_board_recycleview.addItemDecoration(GridSpacingItemDecoration(6, 0, false))
        key_board_recycleview.adapter = keyBoardAdapter
        keyBoardAdapter.datas = KeyBoardRecycleAdapter.getDefaultKeys()
        try {
            // The cast sits inside try because the animator may be null or of another class.
            // Turning off change animations stops items from cross-fading when they update.
            val itemAnimator: RecyclerView.ItemAnimator? = key_board_recycleview.getItemAnimator()
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        key_board_recycleview.setOnItemListener(object : TvRecyclerView.OnItemListener {
            // Each key view must be a ViewGroup whose first child is a TextView; otherwise these
            // casts throw. This callback restores the unselected look: no background and white
            // text.
            override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                itemView?.run {
                    val keyItem = itemView as ViewGroup
                    val child = keyItem.getChildAt(0)
                    val textView = child as TextView
                    keyItem.background = null
                    textView.setTextColor(ContextCompat.getColor(this@RedeemActivity, R.color.main_text_color_white))
                }
            }

            // The focused key gets the yellow circle background and brown text.
            override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                itemView?.run {
                    val keyItem = itemView as ViewGroup
                    val child = keyItem.getChildAt(0)
                    val textView = child as TextView
                    keyItem.background = ContextCompat.getDrawable(this@RedeemActivity, R.drawable.circle_yellow_bg)
                    textView.setTextColor(ContextCompat.getColor(this@RedeemActivity, R.color.main_text_color_brown))
                }
            }

            override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                // position indexes the same datas list the adapter shows, so the clicked key's
                // string is appended.
                val data = keyBoardAdapter.datas[position]
                appendSearchText(data)
            }

        })
    }

    /**
     * First run with no delay, then every 1000 ms, so the cursor stays about one second visible
     * and one second hidden.
     */
    private fun startCursorBlink(v: View) {
        blinkTimer = Timer()
        blinkTimer?.schedule(BlinkTask(v), 0, 1000)
    }

    /**
     * 光标闪烁任务
     */
    private class BlinkTask(private val view: View) : TimerTask() {
        override fun run() {
            // run executes on the Timer thread, so each change is posted to the view's UI thread.
            // INVISIBLE also counts as not visible and turns VISIBLE.
            if (view.visibility != View.VISIBLE) {
                view.post { view.visibility = View.VISIBLE }
            } else {
                view.post { view.visibility = View.GONE }
            }
        }
    }


    /**
     * 追加数据到search_edit
     */
    private fun appendSearchText(text: String) {
        // The existing text is trimmed before the key is appended: "AB " plus "C" gives "ABC".
        hint_Tv.visibility = View.GONE
        search_edit.setText(search_edit.text.trim().toString() + text)
    }

    private fun showRedeemSuccessDialog(goodsName: String?) {
        // A null goods name appears as "null" in the message. Whether the dialog can be cancelled
        // follows AppConfig.focusEnabled. The primary button (立即使用) goes home; the other clears
        // the input for another code.
        ExitDialog(this).setup().setTwoButton().setMessage("${goodsName}兑换成功，快去使用吧！")
                .setPositiveText("立即使用").setNegativeText("继续兑换")
                .setCancelable(AppConfig.focusEnabled).setOnActionListener(object : ExitDialog.ExitDialogListener{
                    // Starts NewHomeActivity without finishing this screen.
                    override fun onPrimaryClick() {
                        startActivity(Intent(this@RedeemActivity, NewHomeActivity::class.java))
                    }

                    override fun onSecondaryClick() {
                        resetSearchInput()
                    }

                }).show()
    }
}
