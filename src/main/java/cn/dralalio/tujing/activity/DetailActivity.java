/*
 * Shows a scenic spot's detail page. The page's HTML is fetched with OkHttp from a background task
 * and loaded into an FYWebView. Meanwhile a MediaService, bound in onResume and unbound in
 * onPause, drives audio playback through the play button and the seek bar. onCreate resolves the
 * Poi from the intent, records the play permission when continuePlayMp3 is absent, builds the
 * request URL and share text, then wires the title bar, camera button, play button and service
 * connection. handleBeforeExit runs on both back paths: it stops playback unless continuePlayMp3
 * asks to keep it, and detaches this screen's views from the service.
 */
package cn.dralalio.tujing.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.download.ProgressListener;
import cn.dralalio.tujing.download.ProgressResponseBody;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.share.ShareActionCallback;
import cn.dralalio.tujing.share.SharePopupWindow;
import cn.dralalio.tujing.share.ShareUtil;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.PermisionPalyUtil;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;
import cn.dralalio.tujing.view.TitleBarView;
import cn.dralalio.tujing.webview.FYWebView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

public class DetailActivity extends BaseActivity {
    public final static String TAG = "DetailActivity";
    /**
     * Request code for the camera intent; onActivityResult matches it to save the captured image.
     */
    private int REQUEST_CODE_PICK_IMAGE = 0x62;// 相机

    /**
     * Created in code and added to the webView_ly container; onDestroy releases it.
     */
    private FYWebView fyWebView;

    private ImageButton mPlayBtn;

    private RelativeLayout detailLayout;
    private LinearLayout progressLayout;
    private TitleBarView mTitleBarView;

    private ImageButton butCamer;

    private SeekBar seekBar;

    /**
     * The spot being shown, set at the start of onCreate. Every URL, title and share text on this
     * screen is derived from its id and name.
     */
    private Poi currentPoi;

    /**
     * One client per activity; getHttpData adds a network interceptor to it before it requests the
     * page.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * When non-null and not "false", audio keeps playing after this screen closes. When null,
     * onCreate records the play permission for this spot itself.
     */
    private String continuePlayMp3 = null;
    private String poiLevel = null;
    /**
     * Share text built in onCreate from the app name, the spot name and the share link.
     */
    private String shareTitle = "";

    /**
     * Detail page address for the spot, read by the background request and by the debug log.
     */
    private String requestUrl = "";

    /**
     * 服务
     */
    private Intent mediaService;

    /**
     * 服务连接
     */
    private ServiceConnection mediaServiceConn;

    /**
     * 服务实例
     */
    private MediaService.MediaServiceBinder mediaServiceBinder;

    //监听网络进度
    ProgressListener progressListener = new ProgressListener() {
        // The body is empty, so the progress that ProgressResponseBody reports has no visible
        // effect.
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Callers put a Poi under "poi_extra", or its "id" and "name" as strings.
        if (getIntent() != null) {
            currentPoi = getIntent().getParcelableExtra("poi_extra");
            if (currentPoi == null) {
                currentPoi = new Poi();
                // Without a Poi extra the "id" extra must hold a decimal number. Long.parseLong
                // throws on null or non-numeric text, so callers of this form must supply it.
                currentPoi.setPoiId(Long.parseLong(getIntent().getStringExtra("id")));
                currentPoi.setPoiName(getIntent().getStringExtra("name"));
            }
            // Both extras are optional and stay null when missing.
            continuePlayMp3 = getIntent().getStringExtra("continuePlayMp3");
            poiLevel = getIntent().getStringExtra("poiLevel");
        }
        if (continuePlayMp3 == null) {
            // Opened on its own (list, push), not from a map: the play button's purchase check is for this spot.
            Countutil.setId("" + currentPoi.getPoiId());
            // toPlainString avoids exponent form, so a price stored as 1E+1 is passed as "10". A
            // spot without an app price passes null.
            Countutil.setPrice(currentPoi.getAppPrice() == null ? null : currentPoi.getAppPrice().toPlainString());
            // A spot counts as free only when it has a price and that price is zero; for example
            // 0.00 has signum 0, so free is true. A missing price is treated as not free.
            boolean free = currentPoi.getAppPrice() != null && currentPoi.getAppPrice().signum() == 0;
            // Stores whether playback is allowed for this id: true exactly when Utils.isNeedPay
            // reports no payment is needed.
            PermisionPalyUtil.put(Countutil.getId(), !Utils.isNeedPay(this, Countutil.getId(), free));
        }

        requestUrl = HttpUtil.getDetailUrl(currentPoi.getPoiId());
        String shareUrl = HttpUtil.getShareDetailUrl(currentPoi.getPoiId());
        shareTitle = "分享来自" + getString(R.string.app_name) + currentPoi.getPoiName() + "的景区详情,点击链接查看：" + shareUrl;

        detailLayout = (RelativeLayout) findViewById(R.id.rl_detail);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        errorView = (FYFlowTipView) findViewById(R.id.error_view);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.VISIBLE);

        mTitleBarView.setTitleText(currentPoi.getPoiName());
        mTitleBarView.setBtnLeft(R.drawable.ic_back_selector);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBeforeExit();
                // The title bar's back button goes through the same exit handling as the back key
                // before finishing through ActivityManager.
                ActivityManager.getInstance().finishActivity(DetailActivity.this);
            }
        });

        mTitleBarView
                .getRightButton()
                .setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.ic_share_selector));
        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Computed once per tap and reused both for the image load and for the type 2
                // share after a successful load.
                final String iconUrl = HttpUtil.getIconUrl(currentPoi.getPoiId());

                new SharePopupWindow(DetailActivity.this, new ShareActionCallback() {
                    @Override
                    public void getChooseShareType(final int type) {

                        // Each share first loads the icon. A failed load, a null bitmap or a
                        // successful load all still lead to a share, and only a real bitmap adds a
                        // thumbnail. A cancelled load starts no share.
                        Utils.loadImage(iconUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                showProgressDialog("载入分享中");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // The callback can arrive after the screen has begun finishing.
                                // Returning early avoids touching the dialog or starting a share
                                // from a closing activity.
                                if (isFinishing())
                                    return;
                                dismissProgressDialog();

                                // Types 0 and 1 go to startWXShareWithUrl, with the type passed
                                // on. Type 2 uses startQQShareWithUrl with the fixed icon address
                                // from resources, since no image was loaded. Any other type shares
                                // nothing.
                                if (type == 1 || type == 0) {
                                    ShareUtil.startWXShareWithUrl(DetailActivity.this, currentPoi.getPoiName(),
                                            shareTitle, shareUrl, type);
                                } else if (type == 2) {
                                    ShareUtil shareUtil = new ShareUtil();
                                    shareUtil.startQQShareWithUrl(DetailActivity.this, currentPoi.getPoiName(), shareTitle,
                                            shareUrl, getString(R.string.share_app_icon_url));
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (isFinishing())
                                    return;

                                dismissProgressDialog();

                                if (loadedImage != null) {
                                    if (type == 1 || type == 0) {
                                        // The bitmap is compressed at quality 80 into the bytes
                                        // passed as the share thumbnail.
                                        byte[] bytes = Utils.bmpToByteArray(loadedImage, 80);
                                        ShareUtil.startWXShareWithUrl(DetailActivity.this, currentPoi.getPoiName(),
                                                shareTitle, shareUrl, type, bytes);
                                    } else if (type == 2) {
                                        ShareUtil shareUtil = new ShareUtil();
                                        // Type 2 receives the icon's URL rather than bytes,
                                        // because startQQShareWithUrl takes an image address.
                                        shareUtil.startQQShareWithUrl(DetailActivity.this, currentPoi.getPoiName(), shareTitle,
                                                shareUrl, iconUrl);
                                    }
                                } else {
                                    // A load that completes without a bitmap falls back to the
                                    // same calls as a failed load.
                                    if (type == 1 || type == 0) {
                                        ShareUtil.startWXShareWithUrl(DetailActivity.this, currentPoi.getPoiName(),
                                                shareTitle, shareUrl, type);
                                    } else if (type == 2) {
                                        ShareUtil shareUtil = new ShareUtil();
                                        shareUtil.startQQShareWithUrl(DetailActivity.this, currentPoi.getPoiName(), shareTitle,
                                                shareUrl, getString(R.string.share_app_icon_url));
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                if (isFinishing())
                                    return;
                                // A cancelled load only closes the progress dialog.
                                dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void cancelShare() {

                    }
                }).showAtLocation(detailLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        //加载显示webView
        LinearLayout webViewLinear = (LinearLayout) findViewById(R.id.webView_ly);
        fyWebView = new FYWebView(DetailActivity.this);
        webViewLinear.addView(fyWebView);

        butCamer = (ImageButton) findViewById(R.id.btn_camera);
        butCamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is offered only while external storage is mounted, because
                // onActivityResult saves the picture to the SD card.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    Utils.showToast(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG);
                }
            }
        });
        seekBar = (SeekBar) findViewById(R.id.mp3_play_seek);
        getHttpData();
        // Creates mPlayBtn, which the service callbacks set up in initMedia update. Those
        // callbacks can only fire after bindService in onResume, which runs after onCreate.
        initMusicView();

        // Must run in onCreate, because onResume binds with the Intent and connection this
        // creates.
        initMedia();
    }

    @Override
    public void onResume() {
        // Binding on each resume and unbinding on each pause keeps the binder link, and the seek
        // bar updates through it, limited to the time the screen is in the foreground.
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(mediaService, mediaServiceConn, Service.BIND_AUTO_CREATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        // unbindService does not trigger onServiceDisconnected. Detaching on exit is done by
        // handleBeforeExit instead.
        unbindService(mediaServiceConn);
        super.onPause();
    }

    /**
     * 初始化播放服务及其连接
     */
    private void initMedia() {

        seekBar = (SeekBar) findViewById(R.id.mp3_play_seek);

        //创建服务
        mediaService = new Intent(this, MediaService.class);

        /**
         * 服务连接对象，注意当服务意外关闭时也会回调onServiceDisconnected()方法
         */
        mediaServiceConn = new ServiceConnection(){

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Detaches the seek bar so the service no longer drives it once the link is lost.
                mediaServiceBinder.setSeekBar(null);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // The cast requires the service's onBind to return a MediaServiceBinder, which is
                // only possible within the same process.
                mediaServiceBinder = (MediaService.MediaServiceBinder) service;

                // 绑定seekBar
                mediaServiceBinder.setSeekBar(seekBar);
                // Maps player states to the play button: start and resume show the pause icon,
                // pause and stop show the play icon, release disables the button and init
                // re-enables it.
                mediaServiceBinder.setOnMediaPlayerStateChangedListener(new MediaService.OnMediaPlayerStateChangedListener() {
                    @Override
                    public void onPause() {
                        mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_normal));
                    }

                    @Override
                    public void onStart() {
                        mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause_normal));
                    }

                    @Override
                    public void onRelease() {
                        mPlayBtn.setEnabled(false);
                    }

                    @Override
                    public void onResume() {
                        mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause_normal));
                    }

                    @Override
                    public void onStop() {
                        mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_normal));
                    }

                    @Override
                    public void onInit() {
                        mPlayBtn.setEnabled(true);
                    }
                });
                // Tells the service which spot this screen belongs to, using the same string form
                // of the id given to Countutil.
                mediaServiceBinder.setId("" + currentPoi.getPoiId());
                // Sets the icon from the current state right after binding, because audio may
                // already be playing, for example when continued from another screen.
                if(mediaServiceBinder.isPlaying()) {
                    mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause_normal));
                } else {
                    mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_normal));
                }

            }};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only the camera request with a result Intent is handled. The "data" extra carries the
        // small thumbnail bitmap the capture intent returns when no output file is given.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && null != intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bitmap bm = (Bitmap) extras.get("data");
                Utils.saveImageToSDCard(context, bm);
            }
        }
    }

    /**
     * Shows the loading layout and then, on the shared executor, enqueues the request. OkHttp runs
     * enqueue callbacks on its own worker thread, so hiding the progress and loading the page are
     * posted to the main thread through helpers.
     */
    private void getHttpData() {
        // Wraps each response body in ProgressResponseBody so that bytes read are reported to
        // progressListener. As a network interceptor, it sees the response as it came from the
        // network.
        client.networkInterceptors().add(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });

        progressLayout.setVisibility(View.VISIBLE);
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The platform and version headers are sent with the detail request.
                final Request request = new Request.Builder()
                        .url(requestUrl).addHeader("platform", "android").addHeader("version", Utils.getVersion(DetailActivity.this))
                        .build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        FYLog.d("DetailActivity", "onFailure");
                        disMiss();
                        showErrorView(new ErrorButtonListen() {
                            @Override
                            public void trayAgain() {
                                // A retry calls getHttpData again and repeats the whole request
                                // from the start.
                                getHttpData();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The loading layout is hidden before the status is checked, so it goes
                        // away whatever the outcome.
                        disMiss();

                        // A 404 means there is no page yet. The body is closed and a toast is
                        // shown, with no error view or retry.
                        if (response != null && response.code() == 404) {
                            FileUtil.close(response.body());
                            Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToast(context, "暂时没有详情，请稍后再试", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                        else if(response != null && response.isSuccessful() && response.body() != null) {
                            // The body is read fully into a string and the stream closed before
                            // the page is shown.
                            InputStream inputStream = response.body().byteStream();
                            final String result = Utils.inputStream2String(inputStream);
                            inputStream.close();
                            revertErrorView();

                            FYLog.d(TAG, "requestUrl" + requestUrl + " result:" + result);
                            //WebView加载要显示之前的要在主线程中加载
                            showData(result);
                        } else {
                            // Any other status, or a missing body, closes whatever body exists and
                            // shows the error view with a retry.
                            FileUtil.close(response == null ? null : response.body());
                            showErrorView(new ErrorButtonListen() {
                                @Override
                                public void trayAgain() {
                                    getHttpData();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts to the main thread because it is called from OkHttp callbacks. The finishing check
     * avoids changing views of a closing screen.
     */
    private void disMiss() {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initMusicView() {
        mPlayBtn = (ImageButton) findViewById(R.id.btn_play2);
        mPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps made before the service has connected are ignored.
                if(mediaServiceBinder == null) {
                    return;
                }
                if(mediaServiceBinder.isPlaying()) {
                    mediaServiceBinder.pause();
                }else {
                    mediaServiceBinder.play(DetailActivity.this);
                }
            }
        });
    }

    private void showData(final String html) {
        // An empty result is reported as a network error instead of loading a blank page.
        if (TextUtils.isEmpty(html)) {
            Utils.NetErrorToastShow(context);
            return;
        }
        if (isFinishing())
            return;

        FYLog.d(TAG, "html:" + html);

        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The base URL lets relative links and resources in the HTML resolve against that
                // host. The load is posted to the main thread because WebView calls belong on the
                // UI thread.
                fyWebView.loadDataWithBaseURL("https://tourguide.example", html, "text/html", "utf-8", null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fyWebView != null)
            fyWebView.onRelease();
    }

    @Override
    public void onBackPressed() {
        handleBeforeExit();
        super.onBackPressed();
    }

    private void handleBeforeExit() {
        if(mediaServiceBinder != null) {
            // Only an explicit value other than "false" keeps playback running. For example,
            // "true" keeps it, while null or "false" stop it.
            if(continuePlayMp3 == null || "false".equals(continuePlayMp3)) {
                //无需继续播放时停止
                mediaServiceBinder.stop();
            }
            // Clearing the seek bar and listener stops the service from updating views of this
            // closing screen, whether or not playback continues.
            mediaServiceBinder.setSeekBar(null);
            mediaServiceBinder.setOnMediaPlayerStateChangedListener(null);
        }
    }

    @Override
    public View getRootLayout() {
        // The same layout the share popup is anchored to.
        return detailLayout;
    }
}
