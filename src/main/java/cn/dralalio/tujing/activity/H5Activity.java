/*
 * Loads the URL passed in the intent extra "url" into a WebView with JavaScript enabled, and keeps
 * every followed link inside that same WebView. Each page's title is shown in the title bar. The
 * WebView is released through WebViewRelease when the activity is destroyed.
 */
package cn.dralalio.tujing.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;
import cn.dralalio.tujing.view.TitleBarView;
import cn.dralalio.tujing.webview.WebViewRelease;

/** WEBVIEW通用类 **/

public class H5Activity extends BaseActivity {

   public static final String TAG = "H5Activity";
   private WebView webView;
   private TitleBarView mTitleBarView;

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_shop);
      mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
      mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE,
            View.VISIBLE);
      webView = (WebView) findViewById(R.id.webView);
      webView.getSettings().setJavaScriptEnabled(true);
      errorView = (FYFlowTipView) findViewById(R.id.error_view);
      if (getIntent() != null) {
         String url = getIntent().getStringExtra("url");
         loadUrl(url);
      }
   }

   /**
    * Loading the page and attaching both clients happen together inside the runnable given to
    * Utils.runOnMain.
    */
   private void loadUrl(final String url) {
      Utils.runOnMain(new Runnable() {
         @Override public void run() {
            webView.loadUrl(url);
            webView.setWebViewClient(new FYWebVewClient());
            webView.setWebChromeClient(new FYWebChromeClient());
         }
      });
   }

   @Override protected void onDestroy() {
      super.onDestroy();
      if (webView != null)
         WebViewRelease.onRelease(webView);
   }

   public class FYWebVewClient extends WebViewClient {
      @Override public boolean shouldOverrideUrlLoading(WebView view,
            String url) {
         // Returning true after loading the link here keeps navigation in this WebView instead of
         // letting the system open it elsewhere.
         view.loadUrl(url);
         return true;
      }
   }

   public class FYWebChromeClient extends WebChromeClient {
      @Override public void onReceivedTitle(WebView view, String title) {
         super.onReceivedTitle(view, title);
         String mTitle=title;
         // This one page title is shortened to its first part before display. Any other title is
         // passed through unchanged.
         if ("留言板 - 景区商圈省钱买".equals(title)) {
            mTitle="留言板";
         }
         mTitleBarView.setTitleText(mTitle);
      }
   }
}
