/*
 * Drives the redeem screen through its on-screen keyboard against a StubServer that is started for
 * each test and stopped afterwards. setUp calls RedeemActivity.Companion.start, takes the intent
 * it queued back from the application and builds the activity from it, so the activity gets the
 * same intent the app's own launch sends. The type and input helpers work through the keyboard
 * RecyclerView and the edit field, as a remote-control user would. The tests then check the
 * loading tips, the result dialog or toast, and the screen that opens next.
 */
package com.evmeria.android.ilisten.tv.ui.redeem;

import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.await;
import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.clickItem;
import static com.evmeria.android.ilisten.tv.ui.UiTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.ui.NewHomeActivity;
import com.evmeria.android.ilisten.tv.ui.adapter.KeyBoardRecycleAdapter;
import com.evmeria.stubs.server.StubServer;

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

/** The redeem screen: a code typed on its keyboard, redeemed against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class RedeemActivityTest {
    private StubServer server;
    private RedeemActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        Application app = RuntimeEnvironment.getApplication();
        // start only queues an intent on the application, so this must run before
        // getNextStartedActivity reads it back; otherwise the next line gets null.
        RedeemActivity.Companion.start(app);
        activity = Robolectric.buildActivity(RedeemActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each character is looked up in getDefaultKeys and the adapter item at that position is
     * clicked; a character that is not on the keyboard gives index -1, which is passed on to
     * clickItem as it is.
     */
    private void type(String code) {
        RecyclerView keys = activity.findViewById(R.id.key_board_recycleview);
        for (char c : code.toCharArray()) {
            clickItem(keys, KeyBoardRecycleAdapter.getDefaultKeys().indexOf(String.valueOf(c)));
        }
    }

    private String input() {
        return ((TextView) activity.findViewById(R.id.search_edit)).getText().toString();
    }

    @Test
    public void validCodeShowsTheGoodsItGivesAndUseNowGoesHome() throws Exception {
        type("KIDS2027");
        assertEquals("KIDS2027", input());
        activity.findViewById(R.id.redeem_Btn).performClick();
        View tips = activity.findViewById(R.id.tips_layout);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("兑换中", ((TextView) tips.findViewById(R.id.tipslayout_loading_text)).getText().toString());

        // The redeem answer arrives off the main thread, so the dialog is polled for rather than
        // expected right after the click.
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("VIP月卡兑换成功，快去使用吧！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The tips layout is hidden only once the answer has come back, so it is checked after the
        // dialog exists.
        assertEquals(View.GONE, tips.getVisibility());

        assertEquals("立即使用", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click posts its work to the main looper; idling runs that work so the home
        // activity's start is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrEmptyCodeShowsItsMessage() throws Exception {
        type("ABCD");
        // The back key deletes the last typed character, so "ABCD" becomes "ABC".
        activity.findViewById(R.id.back_search_word_btn).performClick();
        assertEquals("ABC", input());
        activity.findViewById(R.id.redeem_Btn).performClick();
        await(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.clear_search_word_btn).performClick();
        assertEquals("", input());
        // An empty code is refused at once without a request, so no await is needed here.
        activity.findViewById(R.id.redeem_Btn).performClick();
        assertEquals("请输入兑换码后再进行兑换", ShadowToast.getTextOfLatestToast());
    }
}
