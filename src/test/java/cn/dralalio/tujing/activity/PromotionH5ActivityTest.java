/*
 * Drives PromotionH5Activity under Robolectric through one visit: it opens on the page passed in
 * the "url" extra, and the shadow WebView records what is loaded and keeps a history the test
 * builds by hand. The test checks that a link stays inside the same view, that the page title
 * reaches the title bar, that back goes one page back, and that the close button finishes the
 * screen.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import cn.dralalio.tujing.tujing.R;

@RunWith(RobolectricTestRunner.class)
public class PromotionH5ActivityTest {

    @Test
    public void loadsTheUrlKeepsLinksInsideBackWalksHistoryAndCloseLeaves() {
        String page = "https://service.example/promotion/index.html?phoneNum=13712000009";
        String rule = "https://service.example/promotion/rule.html";
        PromotionH5Activity promotion = Robolectric.buildActivity(PromotionH5Activity.class,
                new Intent().putExtra("url", page)).setup().get();
        WebView web = (WebView) promotion.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page, shadow.getLastLoadedUrl());
        // The shadow keeps no history of its own, so both pages are pushed by hand; with two
        // entries, back has a page to return to instead of finishing.
        shadow.pushEntryToHistory(page);
        // A true result means the client takes the link and loads it in this same WebView, which
        // the next assertion confirms.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, rule));
        assertEquals(rule, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(rule);
        shadow.getWebChromeClient().onReceivedTitle(web, "推广规则");
        ArrayList<View> titled = new ArrayList<>();
        promotion.findViewById(R.id.title_bar).findViewsWithText(titled, "推广规则", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(titled.isEmpty());

        // With two history entries, back must call goBack exactly once and leave the activity
        // open; the close button then finishes it even though history remains.
        promotion.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(promotion.isFinishing());
        promotion.findViewById(R.id.btn_close).performClick();
        assertTrue(promotion.isFinishing());
    }
}
