/*
 * Tests MediaService audio on the map screen: downloading a spot's mp3 to disk and playing it with
 * a moving seek bar, pausing for an incoming call, the pay gate on a paid spot, and a destroyed
 * service leaving the seek bar alone. Spots are opened and markers tapped through
 * ScopeMapActivityTest's helpers. The play button's state is read through icon, which returns the
 * resource id its drawable was created from. The paid-spot test signs a user in and redeems a code
 * over HTTP, then runs GetOrderRunnable on this thread so the app learns of the paid order before
 * playing again.
 */
package cn.dralalio.tujing.service;

import static cn.dralalio.tujing.activity.ScopeMapActivityTest.open;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.spot;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.started;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.tapMarker;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import cn.dralalio.tujing.activity.LoginActivity2;
import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.pay.alipay.GetOrderRunnable;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

    /**
     * Compares by the drawable's source resource id, since the drawable objects themselves differ
     * from one inflation to the next.
     */
    private static int icon(ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioDownloadsOncePlaysWithMovingSeekBarAndPausesForACall() throws Exception {
        ScopeMapActivity a = open(ScopeMapActivity.class, spot(1002));   // free spot
        SeekBar seek = a.findViewById(R.id.mp3_play_seek);
        ImageButton play = a.findViewById(R.id.btn_play2);
        // Deletes any cached mp3 so the first click must download it.
        File mp3 = new File(FileUtil.getUnzipPath(a, "1002", "mp3") + "1002.mp3");
        FileUtil.delete(mp3.getPath());

        play.performClick();
        // A secondary progress of 100 marks the download as complete, and the file must then be
        // non-empty.
        assertTrue(AppHarness.await(10000, () -> seek.getSecondaryProgress() == 100 && mp3.length() > 0));
        assertTrue(a.getMedia().isPlaying());
        assertEquals(R.drawable.icon_pause_normal, icon(play));
        // Six seconds of a 60 s track is 10 %; the check allows 9 so a tick that lands just short
        // still passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));   // of 60 s
        assertTrue(AppHarness.await(2000, () -> seek.getProgress() >= 9));

        // A ringing call set on the shadow TelephonyManager reaches the app's call listener once
        // the looper is idled.
        shadowOf((TelephonyManager) a.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.getMedia().isPlaying());
        assertEquals(R.drawable.icon_play_normal, icon(play));

        // Stopping and resetting the secondary progress lets the next click prove its own result:
        // the assertion right after the click, with no wait, shows the file is played from disk
        // with no download.
        a.getMedia().stop();
        seek.setSecondaryProgress(0);
        play.performClick();   // from disk this time: no download, playing at once
        assertEquals(100, seek.getSecondaryProgress());
        assertTrue(a.getMedia().isPlaying());
    }

    /**
     * Walks the tree depth first and joins the text of every TextView, buttons included, each
     * followed by "|"; other views add only their children's text.
     */
    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /**
     * Takes alternating keys and values; an odd number of arguments throws on the missing value.
     */
    private static HashMap<String, Object> params(String... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void paidSpotAsksToPayAndPlaysNothingUntilOwned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScopeMapActivity a = open(ScopeMapActivity.class, spot(1001));   // 5 元
        // Holds the auto-guide dialog so the wait below can tell when a new one appears.
        android.app.Dialog autoGuide = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_play2).performClick();
        assertTrue(AppHarness.await(3000, () -> ShadowDialog.getLatestDialog() != autoGuide));
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Title, message and both buttons, in tree order.
        assertEquals("付费提示|收听完整语音讲解需支付5元，是否去支付？|暂不支付|去支付|", texts(pay));
        assertFalse(a.getMedia().isPlaying());
        ArrayList<View> go = new ArrayList<>();
        pay.findViewsWithText(go, "去支付", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings, so the message, which also contains "去支付", comes
        // first and the button is at index 1.
        go.get(1).performClick();   // the button (the message names it too), signed out
        assertTrue(ShadowToast.showedToast("请先登录再完成支付"));
        // Signed out, the pay button asks the user to sign in and opens LoginActivity2 with
        // "just_finish" as the action after sign-in.
        assertEquals("just_finish", started(a, LoginActivity2.class).getStringExtra("login_success_action"));

        // Signed in, the user owns the spot: a redeemed code is a paid order on the server, which the app fetches.
        String phone = "13714" + String.valueOf(System.currentTimeMillis()).substring(7);
        // The phone is "13714" plus the millisecond clock from its 8th digit on: a 13-digit clock
        // gives 6 digits, so the number has 11. The response body is closed because only the SMS
        // it triggers is needed.
        HttpUtil.postHttpResult(app, HttpUtil.GET_CODE, params("phoneNum", phone, "action", "login_register")).body().close();
        // Signs in or registers with the code the server just sent, then stores the user so the
        // app is signed in.
        String user = HttpUtil.postHttpResult(app, "https://travelapp.example/portal/api/user/loginOrReg.do",
                params("phoneNum", phone, "verifyCode", ServerProcess.lastSmsCode(phone), "promotionCode", "")).body().string();
        LoggingService.setUser(JsonUtil.getUser(JsonUtil.parseObject(user).getJSONObject("result")));
        String used = HttpUtil.postHttpResult(app, HttpUtil.USE_CDKEY,
                params("cdkey", "TJ5H7W4N", "userId", LoggingService.getUserId())).body().string();
        // The response text is the failure message, so a refused code shows the server's answer.
        assertTrue(used, used.contains("SUCCESS"));
        // Runs the order fetch on this thread so the paid order is known before the next click.
        new GetOrderRunnable(LoggingService.getUserId(), null).run();

        a.findViewById(R.id.btn_play2).performClick();   // the same audio now plays
        assertTrue(AppHarness.await(10000, () -> a.getMedia().isPlaying()));
        // 1103 has no audio on the server; the 404 shows the unfoundtips toast and playback stops.
        tapMarker(a, 1103);   // 御花园 has no audio on the server: 404
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast(app.getString(R.string.unfoundtips))));
        assertFalse(a.getMedia().isPlaying());
    }

    @Test
    public void aDestroyedServiceNoLongerMovesTheSeekBar() throws Exception {
        ScopeMapActivity a = open(ScopeMapActivity.class, spot(1002));   // free spot
        // A second service, built apart from the one the screen uses, so destroying it affects
        // only this binder and seek bar.
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class).create();
        MediaService.MediaServiceBinder media = (MediaService.MediaServiceBinder) service.get().onBind(null);
        SeekBar seek = new SeekBar(a);
        // The seek bar is attached before init so that the playback it starts drives this bar.
        media.setSeekBar(seek);
        media.init("1002", true, a);
        assertTrue(AppHarness.await(10000, media::isPlaying));

        // After destroy the value is set to 50; 1200 ms spans two 500 ms ticks, so an unchanged
        // value shows that no tick updated the bar.
        service.destroy();
        seek.setProgress(50);
        // A real sleep rather than a looper idle, so the ticks get real time in which to run.
        Thread.sleep(1200);   // the seek bar's timer ticks every 500 ms
        assertEquals(50, seek.getProgress());
    }
}
