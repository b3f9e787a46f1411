/*
 * startPOIPay shows a PayPopWindow. Once a channel is chosen, it shows a progress dialog and moves
 * the order work to the background executor. For WeChat, the callback is parked in a static field
 * while GetWxOrderInfo runs, and onWxPayResult later hands the result to it once. For Alipay,
 * aliPay places the order, runs the Alipay SDK on that same background thread, and posts the
 * result to the main thread. The order is always for the scenic spot whose id Countutil holds at
 * the moment of choice.
 */
package cn.dralalio.tujing.pay;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.pay.api.PayActionCallback;
import cn.dralalio.tujing.pay.api.PayChannel;
import cn.dralalio.tujing.pay.api.PayResultCallback;
import cn.dralalio.tujing.pay.view.PayPopWindow;
import cn.dralalio.tujing.pay.wxpay.GetWxOrderInfo;
import cn.dralalio.tujing.pay.wxpay.WXPayUtil;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买当前景区（Countutil）的语音导览：选择支付方式，下单，支付，结果交给PayResultCallback
 * (订单号, 结果码, 支付方式, 说明)。微信：结果码"0"/"-1"/"-2"，由WXPayEntryActivity交回；支付宝："9000"/"8000"/其他。
 */
public class PayUtil {

    private static final String TAG = "PayUtil";

    /**
     * 等待微信支付结果的回调
     */
    private static PayResultCallback wxPayCallback;

    public static void startPOIPay(final BaseActivity activity, View rootLayout, final PayResultCallback callback) {
        new PayPopWindow(activity, new PayActionCallback() {
            @Override
            public void cancelPay() {
            }

            @Override
            public void getChoosePayChannel(int payChannel) {
                // The id is read when the channel is chosen, not when the popup opened.
                final String poiId = Countutil.getId();
                final String body = activity.getString(R.string.app_name) + "景区付费";
                activity.showProgressDialog("正在创建订单");
                if (payChannel == PayChannel.WEI_XIN_PAY) {
                    // The callback is stored before the order request starts, so it is in place
                    // before any result can come back.
                    wxPayCallback = callback;
                    Utils.getExecutor().execute(new GetWxOrderInfo(HttpUtil.ORDER_ADD, poiId, body, activity));
                } else if (payChannel == PayChannel.ALI_PAY) {
                    Utils.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            aliPay(activity, poiId, callback);
                        }
                    });
                }
            }
        }).showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 微信支付结果（WXPayEntryActivity收到的errCode）交给发起支付时的回调
     */
    public static void onWxPayResult(int errCode) {
        PayResultCallback callback = wxPayCallback;
        // The field is cleared before the call, so a repeated result is delivered once at most.
        wxPayCallback = null;
        if (null != callback) {
            // The trade number and info text are read from WXPayUtil rather than passed in.
            callback.resultCode(WXPayUtil.getOut_trade_no(), String.valueOf(errCode), PayChannel.WEI_XIN_PAY,
                    WXPayUtil.getPayInfoText());
        }
    }

    /**
     * 下支付宝订单并支付，在后台线程执行
     */
    private static void aliPay(final BaseActivity activity, String poiId, final PayResultCallback callback) {
        String outTradeNo = null;
        String orderInfo = null;
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", LoggingService.getUserId());
            params.put("poiId", poiId);
            params.put("channel", "ali_pay");
            params.put("packageName", Utils.getPackageName(Utils.getContext()));
            Response response = HttpUtil.postHttpResult(Utils.getContext(), HttpUtil.ORDER_ADD, params);
            // On a failed or empty response, the method toasts a network error and returns. The
            // finally block still closes the dialog, and the callback is not called.
            if (null == response || !response.isSuccessful() || response.body() == null) {
                Utils.NetErrorToastShow(Utils.getContext());
                return;
            }
            String reString = response.body().string();
            FYLog.d(TAG, "result:" + reString);
            JSONObject object = JsonUtil.parseObject(reString);
            // Only errCode "SUCCESS" yields an order. Any other reply leaves orderInfo null and
            // ends at the failure toast below.
            if (null != object && TextUtils.equals(JsonUtil.getString(object, "errCode"), "SUCCESS")) {
                JSONObject data = object.getJSONObject("result");
                outTradeNo = JsonUtil.getString(data, "out_trade_no");
                orderInfo = JsonUtil.getString(data, "pay_info");
            }
        } catch (Exception e) {
            FYLog.e(TAG, e);
        } finally {
            // Running in finally closes the dialog after success, an exception or the early return
            // alike.
            activity.dismissProgressDialog();
        }
        // An exception, a non-success reply or a missing pay_info all end here without calling the
        // callback.
        if (TextUtils.isEmpty(orderInfo)) {
            Utils.showToast(Utils.getContext(), "发起支付宝支付失败", Toast.LENGTH_LONG);
            return;
        }
        // payV2 returns only once the Alipay flow ends, which is why aliPay runs on the executor.
        // true asks the SDK to show its loading UI.
        Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
        final String tradeNo = outTradeNo;
        final String resultStatus = result.get("resultStatus");
        final String memo = result.get("memo");
        // The result is posted to the main thread because the callback is called there.
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.resultCode(tradeNo, resultStatus, PayChannel.ALI_PAY, memo);
            }
        });
    }
}
