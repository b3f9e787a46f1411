/*
 * Builds the "my" settings page. onCreateView inflates the layout, findView binds the rows and
 * init gives each row its click handler. init then shows or hides rows by login state, which it
 * reads from LoggingService only once, when the view is built. Clear cache and logout ask for
 * confirmation through notice first; logout posts to the server on the shared executor before it
 * clears local login and pay info. goLogin is the common path to the login screen, and it also
 * finishes the hosting activity.
 */
package cn.dralalio.tujing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dralalio.tujing.activity.AboutActivity;
import cn.dralalio.tujing.activity.CdkeyActivity;
import cn.dralalio.tujing.activity.H5Activity;
import cn.dralalio.tujing.activity.LoginActivity2;
import cn.dralalio.tujing.activity.PayDetailActivity;
import cn.dralalio.tujing.activity.PromotionH5Activity;
import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseFragment;
import cn.dralalio.tujing.bean.User;
import cn.dralalio.tujing.cache.CacheFile;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.devtool.DevToolActivity;
import cn.dralalio.tujing.share.ShareActionCallback;
import cn.dralalio.tujing.share.SharePopupWindow;
import cn.dralalio.tujing.share.ShareUtil;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.MD5;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.APNoticePopDialog;
import cn.dralalio.tujing.view.TitleBarView;

import com.squareup.okhttp.Response;

import java.util.HashMap;

/**
 * The fragment holds no state beyond view references; each onCreateView inflates a fresh view and
 * binds all the listeners again.
 */
public class SettingFragment extends BaseFragment {
    public static final String TAG = "SettingFragment";

    private View mBaseView;
    private TitleBarView mTitleBarView;

    /**
     * Row containers set by findView and wired by init; loc, payDetail, promotionLayout, cdkey and
     * logoutLayout may also be hidden by init depending on login state or build type.
     */
    private RelativeLayout aboutLayout, clearCacheLayout, shareLayout, promotionLayout, loc, payDetail, cdkey,reportLayout;
    private RelativeLayout logoutLayout;
    private TextView userNam;
    private LinearLayout settingLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run before init, because init uses every field that findView assigns;
        // skipping it would cause a NullPointerException on the first listener set.
        mBaseView = inflater.inflate(R.layout.setting, null);
        findView();
        init();
        return mBaseView;
    }

    private void findView() {
        mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);

        aboutLayout = (RelativeLayout) mBaseView.findViewById(R.id.about);
        clearCacheLayout = (RelativeLayout) mBaseView.findViewById(R.id.clear_cache);
        shareLayout = (RelativeLayout) mBaseView.findViewById(R.id.share);
        reportLayout = (RelativeLayout) mBaseView.findViewById(R.id.report);

        logoutLayout = (RelativeLayout) mBaseView.findViewById(R.id.logout);
        userNam = (TextView) mBaseView.findViewById(R.id.user_bg_tx);
        settingLayout = (LinearLayout) mBaseView.findViewById(R.id.ly_setting);
        promotionLayout = (RelativeLayout) mBaseView.findViewById(R.id.promotion);
        loc = (RelativeLayout) mBaseView.findViewById(R.id.loc);
        payDetail = (RelativeLayout) mBaseView.findViewById(R.id.pay_info);
        cdkey = (RelativeLayout) mBaseView.findViewById(R.id.cdkey);
    }

    private void init() {

        mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTitleText("我的");

        // The name label doubles as the login link; the logged-in branch further down turns its
        // clickability off, so this handler only takes effect when logged out.
        userNam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });

        //关于
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });

        //清除缓存
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Arguments are title, message, positive label and listener, negative label and
                // listener, then a flag; only the positive path calls CacheFile.clearCache, and
                // the negative button gets a null listener.
                notice("", "是否删除全部缓存，删除缓存后相关景区信息会从服务端拉取最新数据", "确定", new APNoticePopDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick() {
                        CacheFile.clearCache();
                    }
                }, "取消", null, true);
            }
        });

        //分享
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharePopupWindow shareWindow = new SharePopupWindow(getActivity(),
                        new ShareActionCallback() {
                            @Override
                            public void getChooseShareType(int shareType) {
                                String mContent = "欢迎下载" + getString(R.string.app_name);
                                // An empty or null user id becomes "0", so the
                                // download_url_promotion format string still gets an id argument.
                                String userId = LoggingService.getUserId();
                                if(TextUtils.isEmpty(userId))
                                    userId = "0";
                                // Types 0 and 1 both call startWXShareWithUrl and pass the type
                                // through unchanged; type 2 uses a ShareUtil instance for
                                // startQQShareWithUrl with an icon URL; any other type does
                                // nothing.
                                if (shareType == 0) {
                                    ShareUtil.startWXShareWithUrl(getActivity(), getString(R.string.app_name), mContent, getString(R.string.download_url_promotion,userId), shareType);
                                } else if (shareType == 1) {
                                    ShareUtil.startWXShareWithUrl(getActivity(), getString(R.string.app_name), mContent, getString(R.string.download_url_promotion,userId), shareType);
                                } else if (shareType == 2) {
                                    ShareUtil qq = new ShareUtil();
                                    qq.startQQShareWithUrl(getActivity(), getString(R.string.app_name), mContent, getString(R.string.download_url_promotion,userId), getString(R.string.share_app_icon_url));
                                }
                            }

                            @Override
                            public void cancelShare() {

                            }
                        });

                // The popup is anchored to the root linear layout at bottom centre, with no
                // offset.
                shareWindow.showAtLocation(settingLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        //反馈
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), H5Activity.class);
                // The page address goes in the "url" extra.
                intent.putExtra("url","http://m.feedback.example/mb.jsp");
                getActivity().startActivity(intent);
            }
        });


        // When logged out, the logout row is hidden and gets no listener at all.
        if (!LoggingService.isLogging()) {
            logoutLayout.setVisibility(View.GONE);
        } else {
            logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notice("", "是否退出当前账户", "确定", new APNoticePopDialog.OnClickPositiveListener() {
                        @Override
                        public void onClick() {
                            // With no stored user, confirming does nothing and no progress dialog
                            // appears.
                            final User user = LoggingService.getUser();
                            if (user != null) {
                                showProgressDialog("注销中......");
                                // The logout request blocks until the server answers, so it runs
                                // on the shared executor rather than the UI thread.
                                Utils.getExecutor().execute(new Runnable() {
                                    @Override public void run() {

                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("id", user.getUserId());
                                        map.put("token", user.getToken());

                                        String url = "https://service.example/portal/api/user/logout.do";
                                        Response response = HttpUtil.postHttpResult(getActivity(), url, map);
                                        // The body is closed straight away, because only the
                                        // outcome matters; the checks below read the status and
                                        // body reference, not the content.
                                        FileUtil.close(response == null ? null : response.body());
                                        // A null response, a non-success status or a missing body
                                        // leaves the local login untouched.
                                        if (response == null || !response.isSuccessful() || response.body() == null) {
                                            dismissProgressDialog();
                                            Utils.showToast(getActivity(), "网络错误，退出登录失败", Toast.LENGTH_SHORT);
                                        } else {
                                            // Local logout happens only after the server accepts
                                            // it, in this order: clear the login flag, clear pay
                                            // info, then go to the login screen.
                                            Utils.runOnMain(new Runnable() {
                                                @Override public void run() {
                                                    dismissProgressDialog();
                                                    LoggingService.setLoginOut();
                                                    Utils.clearPayInfo();
                                                    goLogin();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }, "取消", null, true);
                }
            });

        }

        // setOnClickListener above already made userNam clickable, so this call has to come after
        // it. When logged in, the label shows the login phone and ignores taps; when logged out,
        // it shows an underlined login prompt.
        if (LoggingService.isLogging()) {
            userNam.setClickable(false);
            userNam.setText(LoggingService.getLoginPhone());
        } else {
            userNam.setClickable(true);
            userNam.setText(Html.fromHtml("<u>点击这里登录</u>"));
        }
        // The developer-tools row is shown only in debuggable builds; its listener is still
        // attached, but a hidden row cannot be tapped.
        if (!Utils.isDebuggable(getActivity())) {
            loc.setVisibility(View.GONE);
        }
        loc.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DevToolActivity.class);
                getActivity().startActivity(intent);
            }
        });

        payDetail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Login is checked again at tap time; a logged-out user gets a prompt whose
                // positive button calls goLogin.
                if(LoggingService.isLogging()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PayDetailActivity.class);
                    getActivity().startActivity(intent);
                }else {
                    notice("", "登录以后才能查询订单状态，是否登录", "确定", new APNoticePopDialog.OnClickPositiveListener() {
                        @Override
                        public void onClick() {
                            goLogin();
                        }
                    }, "取消", null, true);

                }
            }
        });

        promotionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = getString(R.string.app_key);
                final String loginPhone = LoggingService.getLoginPhone();
                // key is the MD5 digest of the app_key string resource followed by the login
                // phone; phone, key and package name then go to the page as query parameters.
                String valKay = MD5.getMessageDigest((key+loginPhone).getBytes());
                Intent i = new Intent(getActivity().getApplicationContext(), PromotionH5Activity.class);
                String url = "https://service.example/promotion/index.html?phoneNum="+loginPhone+"&key="+valKay+"&packageName="+
                                        Utils.getPackageName(getActivity().getApplication());
                i.putExtra("url", url);
                startActivity(i);
            }
        });
        cdkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity().getApplicationContext(), CdkeyActivity.class);
                startActivity(intent);
            }
        });
        // payDetail, promotion and cdkey follow the same rule: visible only when logged in.
        if(LoggingService.isLogging()) {
            payDetail.setVisibility(View.VISIBLE);
            promotionLayout.setVisibility(View.VISIBLE);
            cdkey.setVisibility(View.VISIBLE);
        }else{
            payDetail.setVisibility(View.GONE);
            promotionLayout.setVisibility(View.GONE);
            cdkey.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the login state even when reached from the logged-out label, opens LoginActivity2 and
     * then finishes the hosting activity through ActivityManager.
     */
    public void goLogin() {
        LoggingService.setLoginOut();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity2.class);
        startActivity(intent);
        ActivityManager.getInstance().finishActivity(getActivity());
    }

}
