/*
 * Fetches the user's orders off the main thread: it posts userId and the package name to
 * HttpUtil.GET_ORDERS, parses the JSON reply into Order objects and passes the poi id of each
 * order in state "1" to Utils.setPay. It then hands the list to the listener on the main thread
 * through Utils.runOnMain. The listener gets null when there is no usable response or errCode is
 * not "SUCCESS", and gets an empty list when "result" is missing or empty.
 */
package cn.dralalio.tujing.pay.alipay;

import android.content.Context;

import cn.dralalio.tujing.bean.Order;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the user's orders from the server, records each paid order's spot as owned
 * (Utils.setPay) and hands the orders to the listener, if any.
 */
public class GetOrderRunnable implements Runnable {
    public static final String TAG = "GetOrderRunnable";
    /** 订单状态为1表示已支付 */
    private static final String ORDER_STATE_PAID = "1";

    private final String userId;
    private final GetOrderInfoListen listener;

    public GetOrderRunnable(String userId, GetOrderInfoListen listener) {
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Stays null unless the reply carries errCode "SUCCESS"; that null is what the listener
        // sees as failure.
        List<Order> orders = null;
        try {
            Context context = Utils.getContext();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            params.put("packageName", Utils.getPackageName(context));
            Response response = HttpUtil.postHttpResult(context, HttpUtil.GET_ORDERS, params);
            if (response != null && response.isSuccessful() && response.body() != null) {
                InputStream is = response.body().byteStream();
                String res = Utils.inputStream2String(is);
                is.close();
                JSONObject jsonObj = JsonUtil.parseObject(res);
                // An unparseable body (null jsonObj) and any other errCode both end in the warning
                // branch with orders still null.
                if (jsonObj != null && "SUCCESS".equals(JsonUtil.getString(jsonObj, "errCode"))) {
                    orders = new ArrayList<Order>();
                    JSONArray array = jsonObj.getJSONArray("result");
                    // The null check on array sits in the loop condition, so a missing "result"
                    // gives an empty list, not an exception.
                    for (int i = 0; array != null && i < array.size(); i++) {
                        Order order = JsonUtil.getOrder(array.getJSONObject(i));
                        // Entries that JsonUtil cannot turn into an Order are skipped, so the list
                        // can be shorter than the array.
                        if (order == null) {
                            continue;
                        }
                        orders.add(order);
                        // Only state "1" is passed on to Utils.setPay; orders in other states are
                        // still listed.
                        if (ORDER_STATE_PAID.equals(order.getOrderState())) {
                            Utils.setPay(context, String.valueOf(order.getPoiId()));
                        }
                    }
                } else {
                    FYLog.w(TAG, "获取订单失败：" + res);
                }
            }
        } catch (Exception e) {
            // An exception thrown after orders was created keeps the partly filled list, so the
            // listener may get fewer orders rather than null.
            FYLog.e(TAG, e);
        }

        if (listener != null) {
            // Copied into a final local because the anonymous Runnable can only capture final
            // variables.
            final List<Order> result = orders;
            Utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.getResult(result);
                }
            });
        }
    }
}
