package cn.dralalio.tujing.pay;

import static cn.dralalio.tujing.activity.CdkeyActivityTest.click;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.dralalio.tujing.activity.CdkeyActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.share.ShareUtil;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.tujing.wxapi.WXPayEntryActivity;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.PermisionPalyUtil;
import cn.dralalio.tujing.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    /** A paid spot (appPrice 5) and a user of the stand-in server's data. */
    private static final String SPOT = "1001";

    @Test
    public void weChatPayEndsCancelledAndTheSpotStaysLocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ShareUtil keeps the WeChat api (and its Application) made first in this JVM: this test's must answer.
        Field api = ShareUtil.class.getDeclaredField("wx_api");
        api.setAccessible(true);
        api.set(null, null);
        PopupWindow payWindow = openPayWindow();
        payWindow.getContentView().findViewById(R.id.pay_weixin).performClick();

        // The WeChat stand-in answers by starting the app's pay entry with the result, as WeChat does.
        final Intent[] entry = new Intent[1];
        assertTrue(AppHarness.await(15000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName())) {
                entry[0] = next;
            }
            return entry[0] != null;
        }));
        Robolectric.buildActivity(WXPayEntryActivity.class, entry[0]).setup();

        assertTrue(AppHarness.await(2000, () -> ShadowToast.showedToast("取消支付")));
        assertTrue(Utils.isNeedPay(app, SPOT, false));
    }

    @Test
    public void aliPayEndsUnpaidAndTheSpotStaysLocked() throws Exception {
        openPayWindow().getContentView().findViewById(R.id.pay_alipay).performClick();
        // The Alipay stand-in answers "6001" (cancelled), which the pay dialog's callback reports as 支付失败.
        assertTrue(AppHarness.await(15000, () -> ShadowToast.showedToast("支付失败")));
        assertTrue(Utils.isNeedPay(RuntimeEnvironment.getApplication(), SPOT, false));
    }

    /** Signed in, a paid spot's audio asks to pay, "去支付" opens the pay window. */
    private static PopupWindow openPayWindow() throws Exception {
        ServerProcess.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        LoggingService.setUserId("10001");
        Countutil.setId(SPOT);
        Countutil.setPrice("5");
        assertTrue(Utils.isNeedPay(app, SPOT, false));

        // The audio asks to pay (as MediaServiceBinder.init leaves a spot that needs paying).
        CdkeyActivity screen = Robolectric.buildActivity(CdkeyActivity.class).setup().get();
        MediaService.MediaServiceBinder binder = (MediaService.MediaServiceBinder)
                Robolectric.buildService(MediaService.class).create().get().onBind(new Intent());
        PermisionPalyUtil.put(SPOT, false);
        binder.play(screen);
        AppHarness.await(2000, () -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去支付");

        return shadowOf(app).getLatestPopupWindow();
    }
}
