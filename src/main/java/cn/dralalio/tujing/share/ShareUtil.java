/*
 * Shares web pages to WeChat through a lazily created IWXAPI, which WXPayEntryActivity also uses.
 * It shares to QQ through a plain-text ACTION_SEND intent aimed at the QQ package. Failures are
 * shown to the user as a short toast.
 */
package cn.dralalio.tujing.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.Utils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信、QQ分享；也持有微信支付所用的IWXAPI
 */
public class ShareUtil {

    private static final String TAG = "ShareUtil";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static IWXAPI wx_api;

    /**
     * 应用注册到微信的IWXAPI，分享和微信支付共用
     */
    public static synchronized IWXAPI getWx_api() {
        // The method is synchronized, so concurrent first calls create only one instance, built
        // from Utils' context and the wx_app_id string resource.
        if (wx_api == null) {
            wx_api = WXAPIFactory.createWXAPI(Utils.getContext(), Utils.getContext().getString(R.string.wx_app_id));
        }
        return wx_api;
    }

    /**
     * 分享网页到微信，type 0-好友，1-朋友圈
     */
    public static void startWXShareWithUrl(Activity activity, String title, String description, String url, int type) {
        // Same share with no thumbnail.
        startWXShareWithUrl(activity, title, description, url, type, null);
    }

    /**
     * 分享网页到微信，带缩略图（JPEG字节，可为null）
     */
    public static void startWXShareWithUrl(Activity activity, String title, String description, String url, int type,
                                           byte[] thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Type 1 selects the timeline; any other value, 2 included, sends to a chat session.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // A false result from sendReq is logged with the url and shown as a toast.
        if (!getWx_api().sendReq(req)) {
            FYLog.w(TAG, "微信分享失败：" + url);
            Utils.showToast(activity, "分享失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 分享网页到QQ：发给QQ的文字分享，不需要QQ的SDK；imageUrl在文字分享中用不上
     */
    public void startQQShareWithUrl(Activity activity, String title, String summary, String url, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The url is appended after a space unless the summary already contains it; for example
        // "Nice spot" with url u becomes "Nice spot u". Neither may be null, or contains throws.
        intent.putExtra(Intent.EXTRA_TEXT, summary.contains(url) ? summary : summary + " " + url);
        // Null when no activity of the QQ package takes the intent, for example when QQ is not
        // installed; the user is then asked to install it and nothing is started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Utils.showToast(activity, "请先安装QQ", Toast.LENGTH_SHORT);
            return;
        }
        activity.startActivity(intent);
    }
}
