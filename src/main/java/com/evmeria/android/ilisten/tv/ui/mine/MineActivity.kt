/*
 * Drives an account screen that switches between a login QR panel and a horizontal list of VIP
 * goods, and it runs two purchase paths. When isXiaomiChannel() holds, clicking a goods item goes
 * createOrder → placeOrder (OrderObserver) → fetchPayParams → startPayment → XiaomiSdk.pay, and a
 * LoadingDialog shows the outcome. Otherwise the click requests a payment ticket and shows it in a
 * LoadingDialog. Login and member refresh go through requestTicket, EventBus MessageEvents and
 * handleTicket, which stores member info and redraws the labels. Shared state is the qrLoaded and
 * vipLoaded load-once flags, the payType of the last ticket and the single tracked loadingDialog.
 */
package com.evmeria.android.ilisten.tv.ui.mine

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.AccountStore
import com.evmeria.android.ilisten.tv.statistics.StatisticsReporter
import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.api.MemberApi
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils
import com.evmeria.android.ilisten.tv.utils.ImageLoader
import com.evmeria.android.ilisten.tv.utils.ToastUtils
import com.evmeria.android.ilisten.tv.api.GoodsApi
import com.evmeria.android.ilisten.tv.api.OrderApi
import com.evmeria.android.ilisten.tv.api.PayApi
import com.evmeria.android.ilisten.tv.api.TicketApi
import com.evmeria.android.ilisten.tv.api.XiaomiPayApi
import com.evmeria.android.ilisten.tv.base.BaseActivity
import com.evmeria.android.ilisten.tv.bean.GoodVipListBean
import com.evmeria.android.ilisten.tv.bean.MemberInfoBean
import com.evmeria.android.ilisten.tv.bean.PayParamsBean
import com.evmeria.android.ilisten.tv.bean.TicketBean
import com.evmeria.android.ilisten.tv.ui.adapter.GoodsAdapter
import com.evmeria.android.ilisten.tv.ui.redeem.RedeemActivity
import com.evmeria.android.ilisten.tv.ui.search.SearchActivity
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.NumLinearLayoutManager
import com.evmeria.android.ilisten.tv.utils.TvRecycleView.TvRecyclerView
import com.evmeria.android.ilisten.tv.utils.QrCodeUtils
import com.evmeria.android.ilisten.tv.utils.view.dialog.AgePickCallback
import com.evmeria.android.ilisten.tv.utils.view.dialog.AgePickerDialog
import com.evmeria.android.ilisten.tv.utils.view.dialog.LoadingDialog
import com.evmeria.android.ilisten.tv.pay.XiaomiSdk
import com.evmeria.android.ilisten.tv.event.MessageEvent
import com.evmeria.android.ilisten.tv.constant.EventType
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_mine_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Response

class MineActivity : BaseActivity() {
    /**
     * Created in initGoodsList, so it must not be touched before initViews has run; the click and
     * load callbacks read and fill it.
     */
    lateinit var goodsAdapter: GoodsAdapter
    /**
     * Read from the launch intent. A value of 1 opens on the login panel and focuses the info
     * tile; any other value opens on the VIP list.
     */
    private var ticketType: Int = 0

    /**
     * Only one dialog is tracked at a time; each dialog's onDismiss callback sets this back to
     * null, and onMessageEvent dismisses whatever is here.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * True only after Glide delivered the first QR bitmap. While it is true, showLoginPanel skips
     * a new ticket request; a failed ticket or image load resets it.
     */
    private var qrLoaded = false
    /**
     * Set on a successful goods load and reset on error, so showVipList fetches goods only until
     * one load succeeds.
     */
    private var vipLoaded = false

    /**
     * Kind of the last ticket requested, 2 for a payment ticket and 1 for a login ticket;
     * onMessageEvent uses it to decide whether to keep the dialog open.
     */
    private var payType = 0

    private var refer: String? = ""

    companion object {
        /**
         * The extra keys written here are the ones initViews reads back.
         */
        fun start(context: Context, ticketType: Int, refer: String) {
            val intent = Intent(context, MineActivity::class.java)
            // NEW_TASK lets callers start this screen from a non-activity Context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("ticketType", ticketType)
            intent.putExtra("refer", refer)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // Registration pairs with the unregister call in onDestroy; without it onMessageEvent
        // never fires.
        EventBus.getDefault().register(this)
        ticketType = intent.getIntExtra("ticketType", 0)
        refer = intent.getStringExtra("refer")
        // The four tiles are made focusable only in this mode, and the initial focus follows
        // ticketType so that the visible panel's tile starts focused.
        if (AppConfig.isXiaomi) {
            my_info_constraintLayout.isFocusable = true
            buy_vip_constraintLayout.isFocusable = true
            my_age_constraintLayout.isFocusable = true
            redeem_constraintLayout.isFocusable = true
            if (ticketType != 1) {
                buy_vip_constraintLayout.requestFocus()
            } else {
                my_info_constraintLayout.requestFocus()
            }
        }
        // Must run before showVipList, whose load callback writes into goodsAdapter.
        initGoodsList()

        if (ticketType != 1) {
            showVipList()
        } else {
            showLoginPanel()
        }
        refreshUserInfoLabels()

        // A stored authorization user triggers a silent member refresh: payMode 0 shows no toast
        // and finishAfter false keeps the screen open.
        if (!AppConfig.authorizationUser.isNullOrEmpty()) {
            handleTicket(null, true, 0, false)
        }

        if (AppConfig.showBack) {
            back_btn.setVisibility(View.VISIBLE)
            back_btn.setOnClickListener({ finish() })
        } else {
            back_btn.setVisibility(View.GONE)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_layout;
    }


    private fun initGoodsList() {
        goodsAdapter = GoodsAdapter(this)
        good_list_list_rv.setSelectedItemAtCentered(true)
        // Horizontal list with centred selection; the goods load in showVipList fills the adapter.
        good_list_list_rv.layoutManager = NumLinearLayoutManager(this, RecyclerView.HORIZONTAL, 4f, false)
        good_list_list_rv.adapter = goodsAdapter

        try {
            // Turns off change animations so a rebound item does not cross-fade. A null animator
            // or one of another type makes the cast throw, and that is caught here.
            good_list_list_rv.itemAnimator.let { (it as SimpleItemAnimator).supportsChangeAnimations = false }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        good_list_list_rv.setOnItemListener(object : TvRecyclerView.OnItemListener {
            // Restyles the item that loses selection back to the normal look. Both handlers assume
            // each item's root ViewGroup holds a ConstraintLayout whose children 0, 1 and 2 are
            // the name, price and tips TextViews; reordering the item layout breaks these casts.
            override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                itemView?.let {
                    val constraintLayout = (it as ViewGroup).getChildAt(0) as ConstraintLayout
                    val nameTv = (constraintLayout).getChildAt(0) as TextView
                    val priceTv = (constraintLayout).getChildAt(1) as TextView
                    val tipsTv = (constraintLayout).getChildAt(2) as TextView
                    constraintLayout.background = ContextCompat.getDrawable(this@MineActivity, R.drawable.vip_item_normal)
                    nameTv.setTextColor(ContextCompat.getColor(this@MineActivity, R.color.main_color_white))
                    priceTv.setTextColor(ContextCompat.getColor(this@MineActivity, R.color.main_text_color_golden))
                    tipsTv.setTextColor(ContextCompat.getColor(this@MineActivity, R.color.color_text_gray_1))
                }
            }

            // Applies the selected look, with one brown text colour for all three texts.
            override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                itemView?.let {
                    val constraintLayout = (it as ViewGroup).getChildAt(0) as ConstraintLayout
                    val nameTv = (constraintLayout).getChildAt(0) as TextView
                    val priceTv = (constraintLayout).getChildAt(1) as TextView
                    val tipsTv = (constraintLayout).getChildAt(2) as TextView

                    constraintLayout.background = ContextCompat.getDrawable(this@MineActivity, R.drawable.vip_item_selected)
                    nameTv.setTextColor(ContextCompat.getColor(this@MineActivity, R.color.main_text_color_brown_1))
                    priceTv.setTextColor(ContextCompat.getColor(this@MineActivity, R.color.main_text_color_brown_1))
                    tipsTv.setTextColor(ContextCompat.getColor(this@MineActivity, R.color.main_text_color_brown_1))
                }
            }

            override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                if (itemView != null) {
                    // Same item, two flows: the in-app order path when isXiaomiChannel() holds,
                    // otherwise a payment-ticket QR dialog for the goods id.
                    if (isXiaomiChannel()) {
                        val listBean = goodsAdapter.items[position] as GoodVipListBean.DataBean.ListBean
                        createOrder(listBean.goods_id, listBean.goods_name)
                    } else {
                        val listBean = goodsAdapter.items[position] as GoodVipListBean.DataBean.ListBean
                        requestTicket(listBean.goods_id, true)
                    }
                }
            }

        })

    }

    private fun createOrder(goodsId: Int, goodsName: String?) {
        // An id of 0 is rejected before any request; this is also what a retry sends when the
        // goods id is null.
        if (goodsId == 0) {
            ToastUtils.show(this, "商品id不正确")
            return
        }
        // Stops before any order request when the SDK reports it is unsupported.
        if (AppConfig.isXiaomi && !XiaomiSdk.isSupported()) {
            ToastUtils.show(this, "系统版本不支持创建订单，请升级系统版本")
            return
        }
        // Once the order request succeeds, onSuccess passes the returned order id on to fetch the
        // pay parameters. A null or empty failure message falls back to a generic toast.
        placeOrder(goodsId, object : OrderCallback {
            override fun onSuccess(orderId: Int) {
                fetchPayParams(orderId, goodsName)
            }

            override fun onFailure(message: String?) {
                if (message.isNullOrEmpty()) {
                    ToastUtils.show(this@MineActivity, "订单创建失败，请稍后重试")
                } else {
                    ToastUtils.show(this@MineActivity, message)
                }
            }
        })
    }

    private fun placeOrder(goodsId: Int, callback: OrderCallback) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("goods_id", goodsId)
        // Sent with every order request, together with goods_id.
        jsonObject.addProperty("force_new", true)
        ApiClient.retrofit().create(OrderApi::class.java)
                .order(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).cast(Any::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(OrderObserver(callback))
    }

    /**
     * Receives the order id from createOrder's onSuccess, under the name goodsId, and forwards the
     * pay parameters to startPayment. Any error shows a failure toast.
     */
    private fun fetchPayParams(goodsId: Int, goodsName: String?) {
        ApiClient.retrofit().create(PayApi::class.java)
                .pay(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).cast(Any::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : Observer<Any> {

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {


                    }

                    fun next(payParamsBean: PayParamsBean) {
                        startPayment(payParamsBean, goodsName)
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.show(this@MineActivity, "订单创建失败，请稍后重试")
                        e.printStackTrace()
                    }

                    // The stream was cast to Any for the typed Observer, so the item is cast back
                    // to PayParamsBean here.
                    override fun onNext(o: Any) {

                        next(o as PayParamsBean);
                    }
                })
    }

    private fun startPayment(payParams: PayParamsBean, goodsName: String?) {
        // Converts the params bean to JSON and reads it back as a flat Map<String, String> through
        // MapTypeToken, so the fields can be sent as string pairs to AppConfig.payParamsUrl.
        val gson = Gson()
        val payParamsStr = gson.toJson(payParams.data.params)
        val type = MapTypeToken().type
        val localGson = GsonBuilder().enableComplexMapKeySerialization().create()
        val paramsMap = localGson.fromJson<Map<String, String>>(payParamsStr, type)
        (ApiClient.retrofit().create(XiaomiPayApi::class.java).pay(AppConfig.payParamsUrl, paramsMap, "xiaomi")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Consumer<Response<JsonObject>> { response ->
                    var orderId: String? = null
                    // Defaults that count as failure: code stays 1 unless the body parses with
                    // result 0, so a null or malformed body, caught below, ends in the failure
                    // toast.
                    var amount = 0L
                    var code = 1
                    try {
                        val params = JSONObject(response.body().toString())
                        code = params.getInt("result")
                        // Example: a body with result 0 and data {orderId: "A1", amount: 100}
                        // gives orderId "A1" and amount 100 and reaches XiaomiSdk.pay; a result of
                        // 3 skips the data fields.
                        if (code == 0) {
                            orderId = params.getJSONObject("data").get("orderId")?.toString()
                            amount = params.getJSONObject("data").getLong("amount")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (code != 0) {
                        ToastUtils.show(this@MineActivity, "订单生成失败，请稍后重试")
                    } else if (orderId.isNullOrEmpty()) {
                        ToastUtils.show(this@MineActivity, "订单生成失败，请稍后重试")
                    } else {
                        XiaomiSdk.pay(orderId!!, amount, "小树听听" + (goodsName
                                ?: ""),
                                "小树听听" + (payParams.data.params.goodsDesc ?: ""), null, object : com.c.a.b.a.d.a_2 {
                            // A non-null result opens a LoadingDialog given true and the amount;
                            // its onPaid refreshes member info with payMode 11 and finishAfter
                            // true, so the screen shows a toast and closes.
                            override fun a(result: com.c.a.b.a.c.a_2?) {
                                if (result != null) {
                                    loadingDialog = LoadingDialog(this@MineActivity)
                                    loadingDialog!!.show(loadingDialog!!, true, amount, object : LoadingDialog.PaymentCallback {
                                        override fun onDismiss() {
                                            loadingDialog = null
                                        }

                                        override fun onPaid() {
                                            handleTicket(null, true, 11, true)
                                        }

                                        override fun onRetry() {

                                        }
                                    })
                                }

                            }

                            // The dialog is shown only while the activity is at least STARTED, so
                            // it is not opened over a stopped screen. Its retry restarts the whole
                            // order flow.
                            override fun a(code: Int, message: String?) {
                                if (this@MineActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                    loadingDialog = LoadingDialog(this@MineActivity)
                                    loadingDialog!!.show(loadingDialog!!, false, amount, object : LoadingDialog.PaymentCallback {
                                        override fun onDismiss() {
                                            loadingDialog = null
                                        }

                                        override fun onPaid() {

                                        }

                                        override fun onRetry() {
                                            // A null goodsId becomes 0, which createOrder rejects
                                            // with a toast.
                                            createOrder(payParams.data.params.goodsId.let { if (it == null) 0 else Integer.parseInt(it) }, goodsName)
                                        }
                                    })
                                }
                            }
                        })
                    }
                }, Consumer<Throwable> { e ->
                    ToastUtils.show(this@MineActivity, "订单生成失败，请稍后重试")
                    e.printStackTrace()
                }))
    }

    /**
     * Shows the login QR panel and dims the buy button. A QR ticket is requested inline, without a
     * dialog, only while no QR image has loaded yet.
     */
    private fun showLoginPanel() {
        login_by_weixin_layout.visibility = View.VISIBLE
        vip_list_constraintLayout.visibility = View.GONE
        buy_or_renew_vip.setTextColor(ContextCompat.getColor(this, R.color.main_text_color_white))
        buy_or_renew_vip.setBackgroundResource(R.drawable.bg_white_rectangle)
        if (!qrLoaded) {
            requestTicket(null, false)
        }
    }

    fun setVipLoaded(loaded: Boolean) {
        this.vipLoaded = loaded
    }

    /**
     * Shows the goods list and highlights the buy button. The goods request is made only until one
     * load succeeds, so repeated tab switches do not refetch.
     */
    private fun showVipList() {
        login_by_weixin_layout.visibility = View.GONE
        vip_list_constraintLayout.visibility = View.VISIBLE
        buy_or_renew_vip.setTextColor(ContextCompat.getColor(this, R.color.main_text_color_brown))
        buy_or_renew_vip.setBackgroundResource(R.drawable.bg_buy_vip_yellow_grident)
        if (!vipLoaded) {
            (ApiClient.retrofit().create(GoodsApi::class.java).goodsList("vip", null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchMap(GoodsListMapper).cast(Any::class.java)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(object : Observer<Any> {
                        override fun onComplete() {

                        }

                        override fun onNext(goods: Any) {
                            next((goods) as ArrayList<GoodVipListBean.DataBean.ListBean>)
                        }

                        fun next(goods: ArrayList<GoodVipListBean.DataBean.ListBean>) {
                            setVipLoaded(true)
                            goodsAdapter.setItems(goods)
                        }

                        override fun onError(e: Throwable) {
                            setVipLoaded(false)
                            e.printStackTrace()
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                    }))

        }

    }

    /**
     * Wires the four tiles. The buy tile shows goods only when an authorization user exists and
     * member info is loaded, and otherwise opens a login-ticket dialog.
     */
    override fun initData() {
        super.initData()
        buy_vip_constraintLayout.setOnClickListener({
            val userName = AppConfig.authorizationUser
            if (userName.isNotEmpty() && AccountStore.memberInfo.data != null) {
                showVipList()
            } else {
                requestTicket(null, true)
            }
        })

        my_info_constraintLayout.setOnClickListener({
            showLoginPanel()
        })

        my_age_constraintLayout.setOnClickListener({
            showAgeDialog()
        })

        redeem_constraintLayout.setOnClickListener({
            openRedeem()
        })
    }

    // Type 2 asks for a payment ticket for the given goods, type 1 for a login ticket
    private fun requestTicket(goodsId: Int?, showDialog: Boolean) {
        // The captured goodsId also decides later which dialog label and callback are used.
        // payType is set before the request, so onMessageEvent sees the kind of ticket even while
        // the request is still running.
        val jsonObject = JsonObject()
        if (goodsId != null) {
            jsonObject.addProperty("type", 2)
            jsonObject.addProperty("goods_id", goodsId)
            payType = 2
        } else {
            jsonObject.addProperty("type", 1)
            payType = 1
        }
        ApiClient.retrofit().create(/*导包的时候需要注意TicketApi是否为该项目下的*/TicketApi::class.java).ticket(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).cast(Any::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<Any> {
                    override fun onNext(postTicketBean: Any) {
                        next(postTicketBean as TicketBean)
                    }

                    // A failed ticket request clears qrLoaded so that the next showLoginPanel
                    // tries again.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        setQrLoaded(false)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}

                    fun next(postTicketBean: TicketBean) {
                        // A missing data object or an empty ticket_id counts as failure and shows
                        // a toast; no dialog or QR code is shown.
                        if (postTicketBean.data != null && !postTicketBean.data!!.ticket_id.isNullOrEmpty()) {
                            if (showDialog) {
                                loadingDialog = LoadingDialog(this@MineActivity)
                                if (goodsId == null) {
                                    // The label text comes from AccountStore, with a built-in
                                    // default when it returns null; managed accounts get the
                                    // management label.
                                    val labelText = if (!AccountStore.isManagedAccount) AccountStore.weixinLoginLabel() ?: "微信扫码登录" else AccountStore.managedAccountLabel() ?: "微信扫码管理账号"
                                    loadingDialog!!.show(loadingDialog!!, postTicketBean.data!!.ticket_id, labelText, object : LoadingDialog.TicketCallback {
                                        override fun onDismiss() {
                                            loadingDialog = null
                                        }
                                    })
                                } else {
                                    val labelText = AccountStore.payLabel() ?: "微信扫码支付"
                                    loadingDialog!!.show(loadingDialog!!, postTicketBean.data!!.ticket_id, labelText, object : LoadingDialog.LoginCallback {
                                        override fun onDismiss() {
                                            loadingDialog = null
                                        }
                                    })
                                }

                            } else {
                                // Inline mode, used by showLoginPanel, draws the QR into qr_iv
                                // instead of opening a dialog.
                                showQrCode(postTicketBean.data!!.ticket_id)
                            }
                            // Every created ticket is reported under the "login" category; only
                            // the last argument differs, "account" for managed accounts and
                            // "login" otherwise.
                            if (AccountStore.isManagedAccount) {
                                StatisticsReporter.report(postTicketBean.data!!.ticket_id!!, "login", "create", null, null, null, "account")
                            } else {
                                StatisticsReporter.report(postTicketBean.data!!.ticket_id!!, "login", "create", null, null, null, "login")
                            }
                        } else {
                            ToastUtils.show(this@MineActivity, "ticket生成失败，请稍后重试")
                        }

                    }
                })
    }

    fun setQrLoaded(loaded: Boolean) {
        this.qrLoaded = loaded
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUserInfoLabels() {
        if (!AccountStore.isManagedAccount) {
            login_weixin_tv.text = AccountStore.weixinLoginLabel() ?: "微信扫码登录"
            avatar_vip_tag.visibility = View.GONE
            vip_validate_time_tv.visibility = View.GONE
            user_name_tv.text = "未登录"
            my_info_avatar.setImageResource(R.drawable.ic_my_head)
            buy_or_renew_vip.text = "开通VIP"
        } else {
            login_weixin_tv.text = AccountStore.managedAccountLabel() ?: "微信扫码管理账号"
            avatar_vip_tag.visibility = View.VISIBLE
            user_name_tv.text = AccountStore.memberInfo.data?.nickname ?: ""
            if (AccountStore.memberInfo.data?.is_vip() == true) {
                vip_validate_time_tv.visibility = View.VISIBLE
                vip_validate_time_tv.text = AccountStore.memberInfo.data!!.vip_valid_date?.replace("-", "/") + " 会员期止"
                avatar_vip_tag.setImageResource(R.drawable.ic_avatar_vip_tag)
                buy_or_renew_vip.text = "续订VIP"
            } else {
                vip_validate_time_tv.visibility = View.GONE
                avatar_vip_tag.setImageResource(R.drawable.ic_avatar_no_vip_tag)
                buy_or_renew_vip.text = "开通VIP"
            }
            ImageLoader.getInstance().load(this, AccountStore.memberInfo.data?.avatar, my_info_avatar, 0, R.drawable.logo, R.drawable.logo, null, 0)

        }
        // These two run in both branches; the age label always reflects AppConfig.babyAge.
        qr_avatar.visibility = View.VISIBLE
        age_tv.text = AppConfig.babyAge.toString() + "岁"

    }


    private fun showAgeDialog() {
        AgePickerDialog(this)
                .setTvMode(AppConfig.isXiaomi)
                .create()
                .setTitle("小朋友几岁啦?")
                .setLabels(null, "岁")
                .setItems(listOf<Int>(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18))
                .show(1, 5f, AppConfig.babyAge, object : AgePickCallback {
                    @SuppressLint("SetTextI18n")
                    override fun onPicked(age: Int) {
                        // The pick is stored in preferences and in AppConfig, and SearchActivity's
                        // hot-words loaded flag is cleared.
                        PreferenceUtils.putInt("baby_age", age);
                        AppConfig.babyAge = age
                        age_tv.text = AppConfig.babyAge.toString() + "岁";
                        SearchActivity.setHotWordsLoaded(false)
                    }

                })
    }

    private fun openRedeem() {
        RedeemActivity.start(this)
    }


    // Reloads the member info; a new user token carried by the ticket is saved first
    private fun handleTicket(postTicketBean: TicketBean?, showLogin: Boolean, payMode: Int, finishAfter: Boolean) {
        // Member info is reloaded and saved; the toast depends on payMode, and the screen closes
        // when finishAfter is true.
        if (!showLogin && (postTicketBean?.data!!.new_user_token as Any?) == false) {
            return
        }
        // A new user token, when present, is saved before the member-info request is made.
        postTicketBean?.data?.new_user_token?.let {
            AccountStore.saveNewUserToken(it)
        }

        ApiClient.retrofit().create(MemberApi::class.java).memberInfos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).cast(Any::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    fun next(memberInfobean: MemberInfoBean) {
                        // A response counts as valid only with data and a non-zero member_id;
                        // anything else shows the refresh-failure toast.
                        if (memberInfobean.data != null && memberInfobean.data!!.getMember_id() != 0) {
                            val oldData = AccountStore.memberInfo.data
                            if (oldData != null) {
                                val oldVipStatus = oldData.is_vip()
                                val currentVipStatus = memberInfobean.data!!.is_vip()
                            }
                            AccountStore.saveMemberInfo(memberInfobean)
                            refreshUserInfoLabels()
                            // payMode 11, sent by the paid callback, and 12 show the same toast;
                            // any other value, such as 0 from initViews, shows none.
                            when (payMode) {
                                11 -> {
                                    ToastUtils.show(this@MineActivity, "登录成功")
                                }
                                12 -> {
                                    ToastUtils.show(this@MineActivity, "登录成功")
                                }
                                else -> {

                                }
                            }
                        } else {
                            ToastUtils.show(this@MineActivity, "刷新用户信息失败，请稍后重试")
                        }

                        // This runs whether or not the refresh succeeded, so a successful payment
                        // closes the screen even if member info failed to load.
                        if (finishAfter) {
                            finish()
                        }

                    }


                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onNext(o: Any) {
                        next(o as MemberInfoBean)
                    }

                })
    }


    private fun showQrCode(ticket: String?) {
        // Builds the QR content from AccountStore.qrBaseUrl() plus the ticket and caller
        // parameters. qrLoaded becomes true only on the first delivered bitmap and false on
        // failure, and returning false leaves Glide's normal target handling in place.
        ImageLoader.getInstance().load(this, QrCodeUtils.create(AccountStore.qrBaseUrl() + "?ticket=" + ticket + "&caller=5003", 250, Color.parseColor("#5a413b"), Color.WHITE), qr_iv, 0, 0, 0, object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                setQrLoaded(false)
                return false
            }

            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                if (isFirstResource) {
                    setQrLoaded(true)
                }
                return false
            }

        }, 0)
    }

    /**
     * Runs on the main thread for each MessageEvent and always redraws the labels first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        refreshUserInfoLabels()
        // The dialog is dismissed for every event except a LOGIN event that arrives while a
        // payment ticket is pending. Example: LOGIN with payType 2 keeps the payment QR dialog
        // open, while LOGIN with payType 1 closes the login dialog; every LOGIN event then
        // switches to the goods list.
        if (event.type != EventType.LOGIN || payType != 2) {
            loadingDialog?.dismiss()
        }
        if (event.type == EventType.LOGIN) {
            showVipList()
        }
    }

    /**
     * All three conditions are required; when this is false, goods clicks use the payment-ticket
     * path.
     */
    fun isXiaomiChannel(): Boolean {
        return AppConfig.isXiaomi && XiaomiSdk.isSupported() && AppConfig.channel.equals("xiaomi001")
    }

    /**
     * onSuccess receives the created order's id; onFailure receives the server message or null,
     * and createOrder replaces null with a generic toast.
     */
    interface OrderCallback {
        fun onSuccess(orderId: Int)
        fun onFailure(message: String?)
    }

}
