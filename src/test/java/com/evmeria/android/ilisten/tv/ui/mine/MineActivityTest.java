/*
 * Opens MineActivity the way the home screen does and checks it against the StubServer's answers:
 * the sign-in QR, a signed-in member, the goods list and both payment routes, and the age picker.
 * Each test sets preferences such as "user_token" or "channel" before open, because the screen
 * reads them as it is created. Then await lets the background replies reach the views. QR codes
 * are read back from their bitmaps with ZXing's QRCodeReader, so the tests check the encoded URL
 * and not just that an image is there. The class-level qualifiers give every test a landscape
 * screen 1280 dp wide and 720 dp high.
 */
package com.evmeria.android.ilisten.tv.ui.mine;

import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.await;
import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.clickItem;
import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.ilisten.tv.AccountStore;
import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.pay.XiaomiSdk;
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.stubs.server.StubServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen against the server stand-in: sign-in QR, member, VIP goods, payment, age. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class MineActivityTest {
    /**
     * A new StubServer is started before each test and stopped after it, so no replies carry over
     * between tests.
     */
    private StubServer server;
    /**
     * Set by open and used by view and the finishing checks. It is null until a test calls open.
     */
    private MineActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        // setPaid is static state on XiaomiSdk. Resetting it here keeps a paid answer from one
        // test out of the next, which matters for the unpaid payment test.
        XiaomiSdk.setPaid(false);
        server.stop();
    }

    /** As the home screen opens it: MineActivity.start, then the Activity it starts. */
    private MineActivity open(int ticketType) {
        Application app = RuntimeEnvironment.getApplication();
        // start is given the application as its context, so the intent it fires is recorded by the
        // shadow application rather than by any screen.
        MineActivity.Companion.start(app, ticketType, "");
        // Building from that recorded intent gives the activity exactly the extras start put in,
        // including ticketType. getNextStartedActivity also takes the intent off the queue.
        activity = Robolectric.buildActivity(MineActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return activity;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static String decodeQr(Bitmap qr) throws Exception {
        // Pixels are copied row by row with stride equal to the width, so a 200 by 200 bitmap
        // fills 40000 ints in ARGB form, as RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white before decoding. If no QR code is
        // found, decode throws and the test fails with that exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String dialogMessage() {
        // Reads the standard message view of the latest dialog, so it works for the AlertDialogs
        // the payment paths show.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private RecyclerView goodsShown() throws Exception {
        RecyclerView goods = view(R.id.good_list_list_rv);
        // The test waits until the adapter has its three goods and the first row is laid out.
        // Without the second check, clickItem and findViewById on row 0 would hit a null holder.
        await(() -> goods.getAdapter().getItemCount() == 3 && goods.findViewHolderForAdapterPosition(0) != null);
        return goods;
    }

    @Test
    public void loginPanelShowsTheSignInTicketAsAQrCode() throws Exception {
        open(1);
        ImageView qr = view(R.id.qr_iv);
        await(() -> qr.getDrawable() != null);

        assertEquals(View.VISIBLE, view(R.id.login_by_weixin_layout).getVisibility());
        assertEquals("未登录", ((TextView) view(R.id.user_name_tv)).getText().toString());
        // The QR bitmap handed to Glide (what Glide shows may be a scaled copy without pixels here).
        Object request = qr.getTag();
        // getDeclaredField throws NoSuchFieldException if the request class has no field named
        // "model", so this test depends on that field name.
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        String url = decodeQr((Bitmap) model.get(request));
        // Pattern.quote makes the base URL's dots and other symbols match literally. For example,
        // the base URL followed by "?ticket=tk42&caller=5003" matches. The URL is also the
        // assertion message, so a failure shows what was decoded.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(AccountStore.INSTANCE.qrBaseUrl()) + "\\?ticket=tk\\d+&caller=5003"));
    }

    @Test
    public void signedInMemberShowsNameVipTagAndValidity() throws Exception {
        // The name, VIP tag, validity date and renew label asserted below are what the StubServer
        // answers for this token.
        PreferenceUtils.putString("user_token", "token-vip");
        open(2);
        TextView name = view(R.id.user_name_tv);
        await(() -> "豆豆妈妈".contentEquals(name.getText()));

        assertEquals(View.VISIBLE, view(R.id.avatar_vip_tag).getVisibility());
        assertEquals("2027/06/30 会员期止", ((TextView) view(R.id.vip_validate_time_tv)).getText().toString());
        assertEquals("续订VIP", ((TextView) view(R.id.buy_or_renew_vip)).getText().toString());
    }

    @Test
    public void goodsOutsideXiaomiAreBoughtThroughAPaymentTicketQr() throws Exception {
        // No "channel" is stored here, so clicking a good takes the ticket-QR route; xiaomiBuild
        // sets the channel for the other route.
        open(2);
        RecyclerView goods = goodsShown();
        TextView name = goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.goods_name_tv);
        assertEquals("VIP月卡", name.getText().toString());

        clickItem(goods, 0);
        // The payment dialog appears only after the ticket reply arrives, so the test waits for it
        // before searching its views.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = findImage(dialog.getWindow().getDecorView());
        // The cast is safe to rely on because findImage only returns an ImageView whose drawable
        // is a BitmapDrawable.
        String url = decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(url, url.startsWith(AccountStore.INSTANCE.qrBaseUrl() + "?ticket=tk") && url.endsWith("&caller=5003"));
    }

    private static ImageView findImage(View root) {
        // Depth-first search in child order that returns the first ImageView holding a
        // BitmapDrawable. It returns null when the tree has none, and the caller would then fail
        // on the null.
        if (root instanceof ImageView && ((ImageView) root).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ImageView found = findImage(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RecyclerView xiaomiBuild() throws Exception {
        // The channel value and the free account's token must be stored before open, because the
        // screen reads them as it is created. That makes a click on a good go through XiaomiSdk
        // and not the ticket QR.
        PreferenceUtils.putString("channel", "xiaomi001");
        PreferenceUtils.putString("user_token", "token-free");
        open(2);
        return goodsShown();
    }

    @Test
    public void xiaomiPaymentAnsweredPaidRefreshesTheMemberAndCloses() throws Exception {
        RecyclerView goods = xiaomiBuild();
        // Set before the click so that the XiaomiSdk payment reports success, and the dialog then
        // shows the paid message with the good's price.
        XiaomiSdk.setPaid(true);
        clickItem(goods, 0);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("支付成功 ¥18.00", dialogMessage());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the member is reloaded and the screen finishes; the toast is
        // checked only once finishing has been seen.
        await(() -> activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xiaomiPaymentLeftUnpaidOffersRetryAndGrantsNothing() throws Exception {
        RecyclerView goods = xiaomiBuild();
        clickItem(goods, 0);
        await(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("支付未完成 ¥18.00", dialogMessage());
        // The unpaid dialog's positive button carries the retry label, and the screen stays open.
        assertEquals("重试", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(activity.isFinishing());
        // The member info loads in the background, so the test waits for data before checking that
        // the unpaid attempt left is_vip false.
        await(() -> AccountStore.INSTANCE.getMemberInfo().data != null);
        assertFalse(AccountStore.INSTANCE.getMemberInfo().data.is_vip());
    }

    @Test
    public void pickedAgeIsStoredAndShown() throws Exception {
        open(2);
        view(R.id.my_age_constraintLayout).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with a null view picks list position 6 with id 6, and the assertions
        // below expect that to be age 7, shown in the age label and stored as "baby_age".
        picker.getListView().performItemClick(null, 6, 6);

        assertEquals("7岁", ((TextView) view(R.id.age_tv)).getText().toString());
        assertEquals(7, PreferenceUtils.getInt("baby_age", 0));
    }
}
