// Stand-in for the WeChat SDK (com.tencent.mm.sdk) and the WeChat app behind it. Share requests are recorded in
// SENT (a run can read them). Billing can't be had here: a pay request is answered unpaid, cancelled by the user
// (errCode -2), the way WeChat answers an app: by starting the app's <package>.wxapi.WXPayEntryActivity with it.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** Every share request the WeChat stand-in took, oldest first. */
    public static final List<SendMessageToWX.Req> SENT = new CopyOnWriteArrayList<>();

    private static final String TAG = "WXStandIn";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChat(context.getApplicationContext(), appId);
    }

    private static class WeChat implements IWXAPI {
        private final Context context;
        private final String appId;

        WeChat(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                if (share.message == null || share.message.mediaObject == null
                        || TextUtils.isEmpty(share.message.mediaObject.webpageUrl)) {
                    return false;
                }
                SENT.add(share);
                Log.i(TAG, appId + " share scene " + share.scene + ": " + share.message.title + " "
                        + share.message.mediaObject.webpageUrl);
                return true;
            }
            if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                // An order without a prepay id or sign is refused as WeChat does (-1); any other is left unpaid (-2).
                boolean valid = !TextUtils.isEmpty(pay.prepayId) && !TextUtils.isEmpty(pay.sign);
                answer(valid ? -2 : -1, valid ? "cancelled" : "bad order");
                return true;
            }
            return false;
        }

        private void answer(final int errCode, final String errStr) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(),
                            context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EXTRA_ERR_CODE, errCode);
                    intent.putExtra(EXTRA_ERR_STR, errStr);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
