/*
 * Shows the web page named by the "url" intent extra in a WebView with JavaScript on, and uses
 * each page's title as the screen title. Links open inside the same WebView, so back navigation
 * first walks its history. Only when there is nothing left to go back to does back close the
 * screen. The close button leaves at once, and the WebView is handed to WebViewRelease when the
 * screen is destroyed.
 */
package cn.dralalio.tujing.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;
import cn.dralalio.tujing.view.TitleBarView;
import cn.dralalio.tujing.webview.WebViewRelease;

public class PromotionH5Activity extends BaseActivity {

    public static final String TAG = "PromotionH5Activity";

    private TitleBarView mTitleBarView;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setBtnLeft(R.drawable.ic_back_selector);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button steps back through page history first and closes the
                // screen only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ActivityManager.getInstance().finishActivity(PromotionH5Activity.this);
                }
            }
        });

        Button btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close skips the page history and finishes immediately.
                ActivityManager.getInstance().finishActivity(PromotionH5Activity.this);
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The inherited errorView field is pointed at this layout's tip view.
        errorView = ((FYFlowTipView) this.findViewById(R.id.error_view));
        if (getIntent() != null) {
            // A missing extra passes a null url straight to loadUrl.
            final String url = getIntent().getStringExtra("url");
            loadUrl(url);
        }
    }


    private void loadUrl(final String url) {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The page load and the installation of both clients are posted together as one
                // main-thread task.
                webView.loadUrl(url);
                webView.setWebViewClient(new FYWebVewClient());
                webView.setWebChromeClient(new FYWebChromeClient());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is released after super.onDestroy, and only when the view was found.
            WebViewRelease.onRelease(webView);
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back mirrors the title button, but falls back to the default back handling
        // instead of ActivityManager.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class FYWebVewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView, which
            // adds history entries for goBack to use.
            view.loadUrl(url);
            return true;
        }
    }

    private class FYWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each page's title replaces the screen title as it arrives.
            mTitleBarView.setTitleText(title);
        }
    }
}
