/*
 * Tears a WebView down in a fixed order, and ignores null.
 */
package cn.dralalio.tujing.webview;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 释放WebView：从父布局移除、停止加载并销毁，避免泄漏
 */
public class WebViewRelease {
    public static void onRelease(WebView webView) {
        if (webView == null) return;
        // The view is detached first so destroy does not run on a view still in a window. destroy
        // comes last because the WebView cannot be used after it.
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
