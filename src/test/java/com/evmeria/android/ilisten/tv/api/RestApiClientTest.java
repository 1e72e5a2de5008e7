/*
 * Exercises the Retrofit interfaces built by ApiClient against a StubServer, whose address is
 * written into the api_rest preference before each test. Calls run synchronously through
 * blockingFirst. Results are copied into AccountStore and PreferenceUtils, so both parsing and the
 * shared account state are checked. Refused calls surface as retrofit HttpException, and errMsg
 * reads the JSON error body. The token saved through AccountStore decides which calls the server
 * accepts and whose data it returns.
 */
package com.evmeria.android.ilisten.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeria.android.ilisten.tv.AccountStore;
import com.evmeria.android.ilisten.tv.AppConfig;
import com.evmeria.android.ilisten.tv.bean.GoodVipListBean;
import com.evmeria.android.ilisten.tv.bean.HomePageNaviBean;
import com.evmeria.android.ilisten.tv.bean.MemberInfoBean;
import com.evmeria.android.ilisten.tv.bean.PayParamsBean;
import com.evmeria.android.ilisten.tv.bean.PreloadBean;
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.stubs.server.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

/** The Kotlin app's REST layer against the server stand-in, reached through the "api_rest" setting. */
@RunWith(RobolectricTestRunner.class)
public class RestApiClientTest {
    /**
     * A new server is started for each test, so api_rest is rewritten in setUp before any call is
     * made.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The rest/ suffix is part of the base path; the member URL assertion expects the same
        // prefix.
        PreferenceUtils.putString("api_rest", server.baseUrl() + "rest/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new proxy for the given interface from the shared ApiClient instance on every call.
     */
    private static <T> T api(Class<T> type) {
        return ApiClient.getInstance().create(type);
    }

    /** The error body of a refused call, as the callers read it. */
    private static String errMsg(Observable<?> call) throws Exception {
        try {
            // Only the first emission matters. A call that succeeds falls through to fail, so a
            // call that should be refused fails the test instead of returning null.
            call.blockingFirst();
        } catch (HttpException e) {
            // The error body is parsed as JSON and only err_msg is returned. A body without that
            // field makes getString throw JSONException, which propagates to the test.
            return new JSONObject(e.response().errorBody().string()).getString("err_msg");
        }
        fail("no HTTP error");
        return null;
    }

    @Test
    public void preloadFillsAccountStoreAndSettings() {
        // The preload response is copied field by field into AccountStore. The asserts then read
        // labels and URL back through AccountStore's own accessors rather than from the bean.
        PreloadBean preload = api(PreloadApi.class).getPreloadData().blockingFirst();
        PreloadBean.DataBean.IntroPhrasesBean phrases = preload.getData().getIntro_phrases();
        AccountStore.INSTANCE.setQrLogin(phrases.getQr_login());
        AccountStore.INSTANCE.setQrAccount(phrases.getQr_account());
        AccountStore.INSTANCE.setQrAccountNewVip(phrases.getQr_account_new_vip());
        AccountStore.INSTANCE.setMemberUrl(preload.getData().getSettings().getMember_url());
        AccountStore.INSTANCE.setPeriodTime(preload.getData().getSettings().getPeriod_time());

        assertEquals("微信扫码登录", AccountStore.INSTANCE.weixinLoginLabel());
        assertEquals("微信扫码管理账号", AccountStore.INSTANCE.managedAccountLabel());
        assertEquals("微信扫码开通VIP", AccountStore.INSTANCE.payLabel());
        assertEquals(server.baseUrl() + "rest/member", AccountStore.INSTANCE.qrBaseUrl());
        // Reading period_time from preferences shows that setPeriodTime also writes that key; 0 is
        // only the fallback when the key is missing.
        assertEquals(5000, PreferenceUtils.getInt("period_time", 0));
        assertTrue(preload.getData().getVersion_info().getDownload_url().startsWith(server.baseUrl()));
    }

    @Test
    public void memberInfoLoadsWithTokenOnly() throws Exception {
        // No token is stored at this point, so the member call is refused with the login message.
        assertFalse(AccountStore.INSTANCE.isLoggedIn());
        assertEquals("请先登录", errMsg(api(MemberApi.class).getMyMemberInfo()));

        // Saving the token is the only step before memberInfos succeeds. The saved info then makes
        // the account both VIP and managed.
        AccountStore.INSTANCE.saveNewUserToken("token-vip");
        MemberInfoBean member = api(MemberApi.class).memberInfos().blockingFirst();
        AccountStore.INSTANCE.saveMemberInfo(member);
        assertEquals(7001, AccountStore.INSTANCE.getMemberInfo().data.getMember_id());
        assertTrue(AccountStore.INSTANCE.getMemberInfo().data.is_vip());
        assertTrue(AccountStore.INSTANCE.isManagedAccount());
    }

    @Test
    public void eachCallReachesTheStandInAndIsParsed() {
        // Asks for age 5 and type audio_list. The server answers with four tabs, "推荐" first.
        HomePageNaviBean tabs = api(HomeNaviApi.class).getNaviData(5, "audio_list").blockingFirst();
        assertEquals("推荐", tabs.data.get(0).getContent().getTitle());
        assertEquals(4, tabs.data.size());
        assertEquals("小红帽", api(HotKeyWordApi.class).hotKeyWord(10, 0).blockingFirst().getData().get(0).getKeyword());
        String lyrics = api(LrcApi.class).loadLrc("30021", "3002").blockingFirst().getData().getLyrics();
        assertTrue(lyrics.startsWith("[00:00.00]床前明月光"));
        assertEquals(3, api(AudioListApi.class).chapters(2001).blockingFirst().getData().getChapters().size());
        // The requested page 2 comes back as the string "2", because getPage returns a String.
        assertEquals("2", api(AudioListApi.class).audioList("newest", 0, null, 2).blockingFirst().getData().getPage());
        assertEquals("tk1", api(TicketApi.class).ticket(json("type", 1)).blockingFirst().getData().getTicket_id());

        // Switches to the free account. The second entry of the goods list is the one flagged with
        // the top recommend level.
        AccountStore.INSTANCE.saveNewUserToken("token-free");
        GoodVipListBean goods = api(GoodsApi.class).goodsList("vip", null, null).blockingFirst();
        GoodVipListBean.DataBean.ListBean seasonCard = goods.getData().getList().get(1);
        assertTrue(seasonCard.is_max_recommendLevel());
        // Order and pay are chained: the order id from the first call is the only argument to pay.
        int orderId = api(OrderApi.class).order(json("goods_id", seasonCard.getGoods_id())).blockingFirst().getData().getOrder_id();
        PayParamsBean pay = api(PayApi.class).pay(orderId).blockingFirst();
        // The pay params are round-tripped through Gson into a flat string map. That map is the
        // form the next pay call takes, together with the URL from AppConfig and a channel name.
        Map<String, String> params = new Gson().fromJson(new Gson().toJson(pay.getData().getParams()),
                new TypeToken<Map<String, String>>() {}.getType());
        Response<JsonObject> xiaomi = api(XiaomiPayApi.class).pay(AppConfig.INSTANCE.getPayParamsUrl(), params, "xiaomi").blockingFirst();
        assertEquals(4800, xiaomi.body().getAsJsonObject("data").get("amount").getAsLong());

        // favorite returns the raw Response, so an audio that is not a favourite shows as a 404
        // code instead of an error. Adding, listing and removing are checked against that code.
        assertEquals(404, api(AudioApi.class).favorite(2002).blockingFirst().code());
        api(AudioApi.class).addFavorite(json("audio_id", 2002)).blockingFirst();
        assertEquals(200, api(AudioApi.class).favorite(2002).blockingFirst().code());
        assertEquals(2002, api(AudioListApi.class).favorites(null, 10).blockingFirst().getData().getList().get(0).getAudio().getAudio_id());
        api(AudioApi.class).removeFavorite(2002).blockingFirst();
        assertEquals(404, api(AudioApi.class).favorite(2002).blockingFirst().code());
    }

    @Test
    public void httpErrorsReachTheCaller() throws Exception {
        // Without a token the order is refused before the goods id is looked at. With a token, an
        // unknown goods id gets its own message.
        assertEquals("请先登录", errMsg(api(OrderApi.class).order(json("goods_id", 801))));
        AccountStore.INSTANCE.saveNewUserToken("token-vip");
        assertEquals("商品不存在", errMsg(api(OrderApi.class).order(json("goods_id", 1))));
        assertEquals("VIP月卡", api(RedeemApi.class).redeem(json("code", "KIDS2027")).blockingFirst().getData().getGoods_name());
        // The same code redeemed twice: the first call succeeds and the second is refused, so
        // redeem state persists on the server between calls.
        assertEquals("兑换码已使用", errMsg(api(RedeemApi.class).redeem(json("code", "KIDS2027"))));
        // A search result with no further page carries a null page field.
        assertNull(api(AudioListApi.class).search("恐龙", null, 10).blockingFirst().getData().getPage());
    }

    /**
     * Every value is stored as a JSON string via toString, so 2002 is sent as "2002" and 1 as "1".
     */
    private static JsonObject json(String key, Object value) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value.toString());
        return body;
    }
}
