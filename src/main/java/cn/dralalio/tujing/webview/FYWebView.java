/*
 * A WebView preset for pages that use JavaScript and DOM storage and scale to fit the screen
 * width. onRelease hands teardown to WebViewRelease.
 */
package cn.dralalio.tujing.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 显示景区详情页的WebView
 */
public class FYWebView extends WebView {

    public FYWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void onRelease() {
        WebViewRelease.onRelease(this);
    }
}
