/*
 * Checks the mine tab of HomeActivity both signed out and signed in. Signing in goes through the
 * test server: request a code, read the last SMS code from ServerProcess, post the login, and
 * store the parsed user in LoggingService. The signed-in test then clicks each row and checks the
 * launched activity or its url extra, clears the image cache, shares to a friend and logs out.
 * started() reads launched screens from the application shadow's queue.
 */
package cn.dralalio.tujing.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import cn.dralalio.tujing.activity.*;
import cn.dralalio.tujing.cache.CacheFile;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.devtool.DevToolActivity;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signedOutOffersLoginAndHidesTheUserRows() {
        HomeActivity home = mineTab();
        TextView user = (TextView) home.findViewById(R.id.user_bg_tx);
        assertEquals("点击这里登录", user.getText().toString());
        // Signed out, the payment, promotion, cdkey and logout rows are all hidden.
        for (int row : new int[]{R.id.pay_info, R.id.promotion, R.id.cdkey, R.id.logout}) {
            assertEquals(View.GONE, home.findViewById(row).getVisibility());
        }
        // Tapping the user text should open LoginActivity2 and finish Home.
        user.performClick();
        assertNotNull(started(LoginActivity2.class));
        assertTrue(home.isFinishing());
    }

    @Test
    public void signedInRowsOpenTheirScreensAndLogoutSignsOut() throws Exception {
        String phone = "13712000001";
        ServerProcess.ensureStarted();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phoneNum", phone);
        map.put("action", "login_register");
        // Only the server's side effect of recording a code is needed here. The body is closed
        // unread, and lastSmsCode then reads that code back.
        HttpUtil.postHttpResult(app, HttpUtil.GET_CODE, map).body().close();
        map.put("verifyCode", ServerProcess.lastSmsCode(phone));
        String answer = HttpUtil.postHttpResult(app, HttpUtil.LOGIN_REG, map).body().string();
        // The login answer is parsed through JsonUtil and stored in LoggingService before the tab
        // is built, so the tab shows the phone number.
        LoggingService.setUser(JsonUtil.getUser(JsonUtil.getResult(answer)));
        // Kept for the share url check below.
        String userId = LoggingService.getUserId();

        HomeActivity home = mineTab();
        assertEquals(phone, ((TextView) home.findViewById(R.id.user_bg_tx)).getText().toString());
        // a debug build shows the dev tool row
        assertEquals(View.VISIBLE, home.findViewById(R.id.loc).getVisibility());
        home.findViewById(R.id.loc).performClick();
        assertNotNull(started(DevToolActivity.class));
        home.findViewById(R.id.about).performClick();
        assertNotNull(started(AboutActivity.class));
        home.findViewById(R.id.pay_info).performClick();
        assertNotNull(started(PayDetailActivity.class));
        home.findViewById(R.id.cdkey).performClick();
        assertNotNull(started(CdkeyActivity.class));
        home.findViewById(R.id.report).performClick();
        assertEquals("http://m.feedback.example/mb.jsp", started(H5Activity.class).getStringExtra("url"));
        home.findViewById(R.id.promotion).performClick();
        // The key is the MD5 of app_key followed by the phone, written as 32 lowercase hex digits.
        // %032x restores the leading zeros that a BigInteger drops.
        String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((app.getString(R.string.app_key) + phone).getBytes("UTF-8"))));
        assertEquals("https://service.example/promotion/index.html?phoneNum=" + phone + "&key=" + key
                + "&packageName=" + app.getPackageName(), started(PromotionH5Activity.class).getStringExtra("url"));

        // An empty file in the image cache lets the confirm in the clear-cache dialog be checked
        // by the file disappearing.
        File cached = new File(CacheFile.IMAGE_LOADER_CACHE, "icon.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        home.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        assertFalse(cached.exists());

        home.findViewById(R.id.share).performClick();
        // Share opens a popup whose friend entry sends through WXAPIFactory. The last SENT message
        // must carry the promotion download url built with this user's id.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_wx_friend).performClick();
        assertEquals(app.getString(R.string.download_url_promotion, userId),
                WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1).message.mediaObject.webpageUrl);

        // Marking 1001 as paid before logout lets the final assert check that logout clears pay
        // state, so isNeedPay reports it needs paying again.
        Utils.setPay(app, "1001");
        home.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        // Logout is confirmed in a dialog and finishes Home only after some delay, hence the wait.
        assertTrue(AppHarness.await(10000, () -> home.isFinishing()));
        assertNotNull(started(LoginActivity2.class));
        assertFalse(LoggingService.isLogging());
        assertTrue(Utils.isNeedPay(app, "1001", false));
    }

    /**
     * Taps the bottom setting button and idles the main looper so the tab switch has run.
     */
    private static HomeActivity mineTab() {
        ServerProcess.ensureStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttom_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** The next started activity of that class, skipping others. */
    private Intent started(Class<?> cls) {
        // Intents of other classes are consumed on the way. null means no match, which makes
        // assertNotNull fail for the missing screen.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
