/*
 * Checks the shop tab's WebView through ShadowWebView. The fragment loads the shop address from
 * the server, and the web client keeps shop links inside the WebView. Received titles update the
 * title bar, and HomeActivity's back key walks the page history only while the shop tab is shown.
 * A failed request, injected by an interceptor on a clone of HttpUtil's shared client, must show
 * an error view whose retry loads the page. The last test reuses the getInstance() object across
 * two host activities.
 */
package cn.dralalio.tujing.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.dralalio.tujing.activity.HomeActivity;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    /**
     * The shop address the test server hands out; every load assert compares against it.
     */
    private static final String SHOP = "http://shop.travel-portal.example/wap.jhtml";

    @Test
    public void loadsTheServersShopAddressAndBackWalksItsHistory() throws Exception {
        HomeActivity home = shopTab();
        ShopFragment shop = (ShopFragment) home.getFragmentManager().findFragmentByTag("ShopFragment");
        WebView web = shop.webView;
        ShadowWebView shadow = shadowOf(web);
        assertTrue(AppHarness.await(10000, () -> SHOP.equals(shadow.getLastLoadedUrl())));
        // Pushes history entries and sends titles through the chrome client, so back has a page to
        // return to and the title bar has text to show.
        shadow.pushEntryToHistory(SHOP);
        shadow.getWebChromeClient().onReceivedTitle(web, "途经商城");
        String goods = "http://shop.travel-portal.example/wap/goods.jhtml?id=1001";
        // The goods link returns true, so the fragment's client handles it instead of the default
        // loading.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, goods));
        shadow.pushEntryToHistory(goods);
        shadow.getWebChromeClient().onReceivedTitle(web, "故宫博物院 门票");
        // The title bar must now show the goods page title; find takes the first match and throws
        // if there is none.
        TextView title = (TextView) find(shop.getView().findViewById(R.id.title_bar), "故宫博物院 门票");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // On the shop tab, back is consumed: one goBack call, the title reverts to the shop's, and
        // no exit toast appears.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals("途经商城", title.getText().toString());
        assertFalse(ShadowToast.showedToast("再按一次退出程序"));

        // On another tab, back counts toward leaving and leaves the hidden shop page alone.
        shadow.pushEntryToHistory(goods);
        // After the switch to the tujing tab, back must leave the goBack count at 1 and show the
        // exit toast, even though the shop still has history.
        home.findViewById(R.id.buttom_tujing).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
    }

    @Test
    public void failedRequestShowsTheErrorViewWhoseRetryAsksAgain() throws Exception {
        OkHttpClient real = HttpUtil.getOkHttpClientInstance();
        AtomicBoolean failed = new AtomicBoolean();
        HttpUtil.okHttpClient = real.clone();
        HttpUtil.okHttpClient.interceptors().add(chain -> {
            // Only the first request whose url contains shangquan_v2 throws; compareAndSet lets
            // the retry through.
            if (chain.request().urlString().contains("shangquan_v2") && failed.compareAndSet(false, true)) {
                throw new IOException("network down");
            }
            return chain.proceed(chain.request());
        });
        try {
            HomeActivity home = shopTab();
            ShopFragment shop = (ShopFragment) home.getFragmentManager().findFragmentByTag("ShopFragment");
            View error = shop.getView().findViewById(R.id.error_view);
            assertTrue(AppHarness.await(10000, () -> error.getVisibility() == View.VISIBLE));
            // The retry text must load the shop page again and hide the error view.
            find(error, "重新加载").performClick();
            assertTrue(AppHarness.await(10000, () -> SHOP.equals(shadowOf(shop.webView).getLastLoadedUrl())));
            assertEquals(View.GONE, error.getVisibility());
        } finally {
            HttpUtil.okHttpClient = real;
        }
    }

    @Test
    public void theOneShopShownAgainAfterItsScreenIsGoneLoadsInALiveWebView() throws Exception {
        ServerProcess.ensureStarted();
        // Both rounds use the same getInstance object. In the second, it joins a new host after
        // the first host is destroyed, and its webView must still load and not be destroyed.
        for (int i = 0; i < 2; i++) {
            ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
            ShopFragment shop = ShopFragment.getInstance();
            // commitNow attaches the fragment synchronously, so its view exists before the polling
            // starts.
            host.get().getFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
            assertTrue(AppHarness.await(10000, () -> SHOP.equals(shadowOf(shop.webView).getLastLoadedUrl())));
            assertFalse(shadowOf(shop.webView).wasDestroyCalled());
            host.destroy();
        }
    }

    /**
     * Taps the bottom shop button and idles the main looper so the tab switch has run.
     */
    private static HomeActivity shopTab() {
        ServerProcess.ensureStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttom_shop).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Returns the first view whose text contains the string; get(0) throws when nothing matches,
     * failing the test.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
