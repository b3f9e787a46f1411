/*
 * Queries the payment server for the state of one order by its outTradeNo and reports the result
 * in a toast. It posts the request, stops if the activity is finishing, dismisses the progress
 * dialog, then checks errCode and result. Only orderState "1" counts as paid. Every other parsed
 * outcome shows the unpaid toast, and a failed HTTP response shows the network error toast.
 */
package cn.dralalio.tujing.pay.wxpay;

import android.text.TextUtils;
import android.widget.Toast;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.bean.Order;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.HashMap;

public class QueryWxPayResult implements Runnable{

    private static final String TAG = "QueryWxPayResult";

    String outTradeNo;
    BaseActivity activity;

    /**
     * The activity must not be null, because run uses it for the package name, isFinishing,
     * dismissProgressDialog and the toasts.
     */
    public QueryWxPayResult(String outTradeNo, final BaseActivity _activity){
        this.outTradeNo = outTradeNo;
        this.activity = _activity;
    }

    @Override
    public void run() {
        try {

            HashMap<String, Object> params = new HashMap<>();
            params.put("outTradeNo", outTradeNo);
            params.put("packageName" , Utils.getPackageName(activity));

            Response response = HttpUtil.postHttpResult(Utils.getContext(),
                    "https://pay-portal.example/portal/api/order/orderState.do", params);

            if (activity.isFinishing()) {
                return;
            }
            // 先取消loading动画
            activity.dismissProgressDialog();

            if (null != response && response.isSuccessful() && response.body() != null) {

                //传过来的数据流
                InputStream inputStream = response.body().byteStream();
                // 字符串储存流，供返回调用
                String reString = Utils.inputStream2String(inputStream);
                FYLog.d(TAG, "result:" + reString);
                // 关闭字节流
                inputStream.close();
                JSONObject object = JsonUtil.parseObject(reString);
                // A null object, or any errCode other than "SUCCESS", falls through to the unpaid
                // toast.
                if (null != object && TextUtils.equals(JsonUtil.getString(object, "errCode"), "SUCCESS")) {
                    //解析对应的data
                    JSONObject data = object.getJSONObject("result");
                    if (null != data){
                        // Converted to an Order so that its orderState string can be compared.
                        Order order = JsonUtil.getOrder(data);
                        // 订单状态为1表示已支付
                        if (TextUtils.equals(order.getOrderState(), "1")) {
                            Utils.showToast(activity, "支付成功", Toast.LENGTH_LONG);
                            return;
                        }
                    }
                }
                // Also reached when result is missing or errCode fails, so a server error reply
                // reads as "not paid" rather than as a network error.
                Utils.showToast(activity, "订单未支付", Toast.LENGTH_LONG);
            } else {
                Utils.NetErrorToastShow(Utils.getContext());
            }
        } catch (Exception e) {
            // Exceptions are logged without any toast.
            FYLog.e(TAG, e);
        }

    }
}
