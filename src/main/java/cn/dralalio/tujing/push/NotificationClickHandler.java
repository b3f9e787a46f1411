/*
 * Routes taps on push notifications to app screens and reports each tap or dismissal to the push
 * service's tracker. URL messages open H5Activity with the URL. Messages carrying extras open
 * DetailActivity or HttpActivity, chosen by a substring of the message's activity name. Launch and
 * custom actions keep the library's default handling.
 */
package cn.dralalio.tujing.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.H5Activity;
import cn.dralalio.tujing.activity.HttpActivity;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.FYLog;

import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 推送点击
 */

public class NotificationClickHandler extends UmengNotificationClickHandler {

    /**
     * Log tag used by handleMessage.
     */
    public static final String TAG = "PushHandler";

    @Override
    public void handleMessage(Context context, UMessage uMessage) {
        // The library's default handling runs first; the log line only records that the callback
        // fired.
        super.handleMessage(context, uMessage);
        FYLog.d(TAG, "handleMessage");
    }

    /**
     * 通知被移除时上报
     */
    @Override
    public void dismissNotification(Context context, UMessage uMessage) {
        super.dismissNotification(context, uMessage);
        // Reported after the default dismissal so the tracker counts this message as dismissed.
        UTrack.getInstance(context).trackMsgDismissed(uMessage);
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        // A null, empty or whitespace-only URL opens nothing and reports nothing.
        if (uMessage.url != null && !TextUtils.isEmpty(uMessage.url.trim())) {
            Intent intent = new Intent(context, H5Activity.class);
            intent.putExtra("url", uMessage.url);
            // A new-task flag is required because the given context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Click and display are both reported before the screen starts.
            UTrack.getInstance(context).trackMsgClick(uMessage);
            UTrack.getInstance(context).trackMsgDisplay(uMessage);
            context.startActivity(intent);
        }
    }

    /**
     * 打开某一个具体的Activity
     */
    @Override
    public void openActivity(Context context, UMessage uMessage) {
        // The default handler is never called, so a message that matches no branch below does
        // nothing.
        if (uMessage != null) {
            // Without extras there is no id to pass, so nothing opens.
            if (uMessage.extra == null || uMessage.extra.isEmpty()) {

            } else {
                if (uMessage.activity != null && !TextUtils.isEmpty(uMessage.activity.trim())) {
                    // Matching by substring means any name containing "DetailActivity", with or
                    // without a package prefix, takes this branch.
                    if (uMessage.activity.contains("DetailActivity")) {
                        Intent intent = new Intent(context, DetailActivity.class);
                        // Missing keys give null extras; DetailActivity receives them unchanged.
                        String id = uMessage.extra.get("id");
                        String name = uMessage.extra.get("name");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("name", name);
                        intent.putExtra("id", id);
                        UTrack.getInstance(context).trackMsgClick(uMessage);
                        UTrack.getInstance(context).trackMsgDisplay(uMessage);

                        context.startActivity(intent);
                    } else if (uMessage.activity.contains("MapActivity")) {
                        // Messages naming MapActivity are routed to HttpActivity. The map it opens
                        // checks the purchase for itself, not for a spot an earlier screen left.
                        Countutil.setId(null);
                        // Price is cleared together with the id.
                        Countutil.setPrice(null);
                        Intent intent = new Intent(context, HttpActivity.class);
                        // Id, logo, name and poiLevel are copied from the message into the intent
                        // under the same keys.
                        String id = uMessage.extra.get("id");
                        String logo = uMessage.extra.get("logo");
                        String name = uMessage.extra.get("name");
                        String poiLevel = uMessage.extra.get("poiLevel");
                        intent.putExtra("id", id);
                        intent.putExtra("poiLevel", poiLevel);
                        intent.putExtra("name", name);
                        intent.putExtra("logo", logo);
                        UTrack.getInstance(context).trackMsgClick(uMessage);
                        UTrack.getInstance(context).trackMsgDisplay(uMessage);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

        }
    }

    /**
     * Launching the app keeps the default behaviour.
     */
    @Override
    public void launchApp(Context context, UMessage uMessage) {
        super.launchApp(context, uMessage);
    }

    /**
     * Custom actions keep the default behaviour.
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        super.dealWithCustomAction(context, uMessage);
    }
}
