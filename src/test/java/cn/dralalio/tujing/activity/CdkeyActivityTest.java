/*
 * Robolectric tests of the redeem-code screen, run against the server that ServerProcess starts.
 * Each test signs in a fresh phone number through HttpUtil, types a code into the screen's field
 * and taps its button, then polls with AppHarness.await for dialogs and toasts. The first test
 * follows one code through confirmation, redemption, the spot becoming owned, its audio playing
 * through MediaService, and a second redemption being refused; the second test covers an empty
 * code and an unknown code. The package-visible helpers redeem, signInNewUser, dialogWithText and
 * click are reused by the other screen tests.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class CdkeyActivityTest {

    /** Covers spot 1003 (西湖, appPrice 3) only. */
    private static final String CODE = "TJ2R9D6X";

    @Test
    public void typedCodeIsConfirmedRedeemedAndUnlocksTheSpotOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone number used by no other test gives a user with no orders, so the spot the code
        // covers starts out unpaid, as the next line asserts.
        signInNewUser("13715000001");
        assertTrue(Utils.isNeedPay(app, "1003", false));
        CdkeyActivity screen = Robolectric.buildActivity(CdkeyActivity.class).setup().get();

        redeem(screen, CODE);
        // Redemption goes over the network, so the confirmation dialog is polled for up to five
        // seconds rather than asserted at once.
        assertTrue(AppHarness.await(5000, () -> dialogWithText("确定使用兑换码么")));
        // The same dialog must also list the spot the code covers, with the newline separating the
        // heading from the spot name.
        assertTrue(dialogWithText("包含以下景区\n西湖"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换");
        assertTrue(AppHarness.await(5000, () -> dialogWithText("兑换成功")));
        // the orders are refreshed: the covered spot is owned now, and its audio plays
        assertTrue(AppHarness.await(5000, () -> !Utils.isNeedPay(app, "1003", false)));
        // Robolectric's MediaPlayer needs media info for a data source; every source is given a
        // 60000 ms duration and no preparation delay so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaService.MediaServiceBinder binder = (MediaService.MediaServiceBinder)
                Robolectric.buildService(MediaService.class).create().get().onBind(new Intent());
        // The spot id and its price of 3 are set on Countutil before init, matching the spot the
        // code has just unlocked.
        Countutil.setId("1003");
        Countutil.setPrice("3");
        binder.init("1003", true, screen);
        assertTrue(AppHarness.await(5000, binder::isPlaying));
        binder.stop();

        // the same code a second time is refused with the server's message
        redeem(screen, CODE);
        // The code can be used only once on the server, so the second attempt ends in a toast
        // carrying the server's message instead of a confirmation dialog.
        assertTrue(AppHarness.await(5000, () -> ShadowToast.showedToast("兑换码已被使用")));
    }

    @Test
    public void unknownOrEmptyCodeIsRefused() throws Exception {
        signInNewUser("13715000002");
        CdkeyActivity screen = Robolectric.buildActivity(CdkeyActivity.class).setup().get();
        // An empty code is refused without waiting, so this toast is asserted at once, unlike the
        // unknown code below, which needs the server's reply.
        redeem(screen, "");
        assertTrue(ShadowToast.showedToast("请填写兑换码"));
        redeem(screen, "TJ0NOSUCH");
        assertTrue(AppHarness.await(5000, () -> ShadowToast.showedToast("兑换码不存在")));
    }

    /**
     * Fills the code field and taps the button by its label, the same path a user takes; callers
     * must await the outcome because redemption is asynchronous.
     */
    static void redeem(CdkeyActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_cdkey)).setText(code);
        click(screen.getWindow().getDecorView(), "立即兑换");
    }

    /** A new user of the stand-in server, signed in (its id saved as LoggingService does on sign-in). */
    static void signInNewUser(String phone) throws Exception {
        // The server is started once and then reused, so each caller must pass a phone number of
        // its own to get a new user.
        ServerProcess.ensureStarted();
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone);
        params.put("action", "login_register");
        // Requesting a code makes the server log an SMS for this phone; the body is closed unread
        // because only that side effect matters.
        HttpUtil.postHttpResult(Utils.getContext(), HttpUtil.GET_CODE, params).body().close();
        // The same map is reused for sign-in: phoneNum and action stay, and the code read back
        // from the server's SMS log is added.
        params.put("verifyCode", ServerProcess.lastSmsCode(phone));
        Response r = HttpUtil.postHttpResult(Utils.getContext(), HttpUtil.LOGIN_REG, params);
        // The reply's result.userId becomes the signed-in user; a reply without result throws here
        // and fails the test.
        LoggingService.setUserId(JSON.parseObject(r.body().string()).getJSONObject("result").getString("userId"));
    }

    /**
     * Looks only at the most recent dialog and only while it is showing, so a dismissed dialog
     * with the same text gives false.
     */
    static boolean dialogWithText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (d != null && d.isShowing()) {
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so
            // a part of a longer text is enough.
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    /** Taps the clickable view showing exactly this text. */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Matches may merely contain the text, so the exact comparison picks the button
            // itself; the cast assumes every match is a TextView.
            if (v.isClickable() && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // No clickable exact match fails the test, naming the missing label.
        fail("no " + text);
    }
}
