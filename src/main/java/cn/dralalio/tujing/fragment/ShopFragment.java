/*
 * Shows a shop web page whose address comes from the server. getInstance hands out one shared
 * fragment; the first onCreateView builds the view and WebView and calls getUrl. getUrl requests a
 * JSON config and, on success, passes its interContent field to loadUrl, which loads the page on
 * the main thread. The two client classes hide the progress bar as pages appear and record each
 * page title in listTitle; onKeyDown removes titles as the WebView goes back. A failed request
 * shows an error view whose retry calls getUrl again.
 */
package cn.dralalio.tujing.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.base.BaseFragment;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;
import cn.dralalio.tujing.view.TitleBarView;
import cn.dralalio.tujing.webview.WebViewRelease;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShopFragment extends BaseFragment {
    public static final String TAG = "ShopFragment";
    /**
     * Created lazily by the first getInstance call and returned on every later call until
     * onDestroy clears it.
     */
    private static ShopFragment shopFragment;
    private TitleBarView mTitleBarView;
    private View mBaseView;
    public WebView webView;
    private ProgressBar progressBar;
    /**
     * Page titles in the order they were received; the last entry is the title currently shown.
     */
    private ArrayList<String> listTitle = new ArrayList<>();
    private Context context;

    public static ShopFragment getInstance() {
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }
        return shopFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is reset on every creation, because getUrl reads it for the package name and
        // version header, including on retries.
        context = getActivity();
        // Only the first creation inflates and configures the view and starts the URL request;
        // later creations reuse mBaseView with the page already loaded.
        if (mBaseView == null) {
            mBaseView = inflater.inflate(R.layout.activity_shop, null);
            mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
            mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
            mTitleBarView.setBtnLeft(R.drawable.ic_back_selector);
            mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title-bar back button steps the WebView back but, unlike onKeyDown,
                    // leaves listTitle and the title text unchanged.
                    webView.goBack();
                }
            });
            webView = (WebView) mBaseView.findViewById(R.id.webView);

            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage are enabled; setMixedContentMode exists only from
            // Lollipop on, hence the version check.
            settings.setJavaScriptEnabled(true);
            settings.setBlockNetworkImage(false);
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            progressBar = (ProgressBar) mBaseView.findViewById(R.id.progress_shop);
            progressBar.setVisibility(View.VISIBLE);


            errorView = (FYFlowTipView) mBaseView.findViewById(R.id.error_view);
            getUrl();

        }
        // The view is reused between creations, so detach it from its old parent first
        ViewGroup parent = (ViewGroup) mBaseView.getParent();
        if (parent != null) {
            parent.removeView(mBaseView);
        }
        return mBaseView;

    }

    private void getUrl() {
        // The request names the shangquan_v2 interface and this app's package name as query
        // parameters.
        final String requestUrl = "https://service.example/portal/api/app/inter.do?interName=shangquan_v2&packageName=" + Utils.getPackageName(context);
        progressBar.setVisibility(View.VISIBLE);
        Utils.getExecutor().execute(new Runnable() {
            @Override public void run() {

                // enqueue already runs the call asynchronously, so the executor only builds and
                // hands off the request. The callbacks arrive on OkHttp's thread, which is why
                // view changes go through runOnMain.
                Request request = new Request.Builder().url(requestUrl).addHeader("platform", "android").addHeader("version", Utils.getVersion(context)).build();
                HttpUtil.getOkHttpClientInstance().newCall(request).enqueue(new Callback() {
                    @Override public void onFailure(Request request, IOException e) {
                        FYLog.d(TAG, "onFailure");
                        Utils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        // Both failure paths install a retry listener that calls getUrl again,
                        // starting a fresh request with the progress bar shown.
                        showErrorView(new ErrorButtonListen() {
                            @Override public void trayAgain() {
                                getUrl();
                            }
                        });
                    }

                    @Override public void onResponse(Response response) throws IOException {
                        Utils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        // A null response, a non-success status or a missing body counts as
                        // failure; any body present is closed before the error view is shown.
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            FileUtil.close(response == null ? null : response.body());
                            showErrorView(new ErrorButtonListen() {
                                @Override public void trayAgain() {
                                    getUrl();
                                }
                            });
                        } else {
                            // The whole body is read into a string and the stream is closed before
                            // parsing.
                            InputStream inputStream = response.body().byteStream();
                            final String result = Utils.inputStream2String(inputStream);
                            inputStream.close();
                            revertErrorView();
                            FYLog.d(TAG, "requestUrl" + requestUrl + " result:" + result);
                            // If getResult yields null, nothing loads, even though the error view
                            // has already been reverted.
                            JSONObject jObj = JsonUtil.getResult(result);
                            if (jObj != null) {
                                // interContent holds the shop page address that is handed to
                                // loadUrl.
                                String url = jObj.getString("interContent");
                                loadUrl(url);
                            }
                        }
                    }
                });

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Any progress bar left showing by a request or page load is hidden when the fragment
        // stops.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            WebViewRelease.onRelease(webView);
        }
        // Its view is released: getInstance makes a new fragment next time.
        if (shopFragment == this) {
            shopFragment = null;
        }

    }

    /**
     * Runs on the main thread because WebView calls must come from the UI thread, and this method
     * is reached from the OkHttp callback; the clients are replaced on each load.
     */
    private void loadUrl(final String url) {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new FYWebVewClient());
                webView.setWebChromeClient(new FYWebChromeClient());
                webView.loadUrl(url);
                FYLog.e("-----", "url:" + url);
            }
        });

    }


    /**
     * The host calls this with only a key code. It returns true only when Back was used to step
     * back through the WebView's history, and false otherwise, so the host can handle Back itself.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // With at least two titles recorded, the bar shows the second-to-last and the last is
            // dropped; for example, [A, B, C] shows B and leaves [A, B].
            if (listTitle != null && !listTitle.isEmpty() && listTitle.size() > 1) {
                String lastTitle = listTitle.get(listTitle.size() - 2);
                FYLog.d(TAG, "lastTitle " + listTitle);
                mTitleBarView.setTitleText(lastTitle);
                listTitle.remove(listTitle.size() - 1);
            }
            return true;
        }
        return false;
    }


    public class FYWebVewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL returns false, so the WebView handles it itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            try {
                FYLog.d(TAG, "url:" + url);
                // Any URL starting with "http", which includes https, loads in this same WebView.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    // Non-web schemes are handed to other apps
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {

                // If parsing or startActivity throws, for example because no app handles the
                // scheme, the error is logged and false lets the WebView try the URL itself.
                FYLog.e("加载页面出错:" + url, e);
            }
            return false;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Hides the bar as soon as the new page's content is first drawn.
            progressBar.setVisibility(View.GONE);
        }
    }

    public class FYWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below API 23 onPageCommitVisible never comes, so a finished load hides the bar too.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each received title replaces the bar text and is appended to listTitle. A page that
            // reports its title more than once adds one entry each time, and onKeyDown removes one
            // entry per back step.
            mTitleBarView.setTitleText(title);
            if (listTitle != null) {
                listTitle.add(title);
            }
        }
    }
}
