/*
 * Asks the payment backend for a WeChat order for one poiId and, on success, passes the returned
 * signed fields to the WeChat SDK. run posts the user id, the poiId, the fixed channel "wx_pay"
 * and the package name. It then requires errCode, result and pay_info in turn, each before the
 * next. Before the request goes to WeChat, the order number and body text are stored in
 * WXPayUtil's static fields. A parsed reply that fails any check gets a failure toast, and a bad
 * HTTP response gets a network error toast.
 */
package cn.dralalio.tujing.pay.wxpay;

import android.text.TextUtils;
import android.widget.Toast;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.share.ShareUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.InputStream;
import java.util.HashMap;

/**
 * <p>
 * 获取微信支付图景后台服务器的orderInfo线程
 */
public class GetWxOrderInfo implements Runnable {

    private static final String TAG = "GetWxOrderInfo";

    /**
     * 获取微信支付请求的url
     */
    private String url;

    private String poiId;
    private String body;
    /**
     * 当前页面activity
     */
    private BaseActivity activity;

    /**
     * @param _url          访问http的url
     * @param poiId 图景支付的poiId
     * @param _activity     启动的activity,用来做操作
     */
    public GetWxOrderInfo(String _url, String poiId, String body, BaseActivity _activity) {
        // Only stores the arguments. Nothing is sent until run is called.
        this.poiId = poiId;
        this.body = body;
        activity = _activity;
        url = _url;
    }

    @Override
    public void run() {
        try {

            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", LoggingService.getUserId());
            params.put("poiId", poiId);
            params.put("channel", "wx_pay");
            params.put("packageName", Utils.getPackageName(Utils.getContext()));

            Response response = HttpUtil.postHttpResult(Utils.getContext(), url, params);

            // A finishing activity ends the task before its progress dialog or any toast is
            // touched.
            if (activity.isFinishing()) {
                return;
            }
            // 先取消loading动画
            activity.dismissProgressDialog();

            // A null response, an unsuccessful status or a missing body all take the network error
            // branch.
            if (null != response && response.isSuccessful() && response.body() != null) {

                //传过来的数据流
                InputStream inputStream = response.body().byteStream();
                // 字符串储存流，供返回调用
                String reString = Utils.inputStream2String(inputStream);
                FYLog.d(TAG, "result:" + reString);
                // 关闭字节流
                inputStream.close();
                // If parsing yields null, no toast is shown and only the log line above records
                // the reply.
                JSONObject object = JsonUtil.parseObject(reString);
                if (null != object) {
                    if (TextUtils.equals(object.getString("errCode"), "SUCCESS")) {
                        //解析对应的data
                        JSONObject data = object.getJSONObject("result");
                        if (null != data) {
                            JSONObject pay_info = data.getJSONObject("pay_info");
                            // Both the outer errCode and pay_info's own result_code must be
                            // exactly "SUCCESS".
                            if (
                                    null != pay_info && (TextUtils.equals(JsonUtil.getString(pay_info ,"result_code") , "SUCCESS"))
                            ) {
                                // Without a WeChat API instance the request is not sent, and
                                // control drops through to the failure toast.
                                if (null != ShareUtil.getWx_api()) {
                                    PayReq req = new PayReq();
                                    req.appId = pay_info.getString("appid");
                                    req.partnerId = pay_info.getString("partnerid");
                                    req.prepayId = pay_info.getString("prepayid");
                                    req.nonceStr = pay_info.getString("noncestr");
                                    req.timeStamp = pay_info.getString("timestamp");
                                    req.packageValue = pay_info.getString("package");
                                    req.sign = pay_info.getString("sign");
                                    req.extData = "";
                                    // 获取外部订单号
                                    String out_trade_no = JsonUtil.getString(data, "out_trade_no");

                                    //标记当前的订单号，这在回调中使用
                                    WXPayUtil.set_out_trade_no(out_trade_no);
                                    //标记当前的支付订单文字，这在支付成功界面显示
                                    WXPayUtil.setPayInfoText(body);

                                    Utils.showToast(Utils.getContext(), "开始支付", Toast.LENGTH_SHORT);
                                    ShareUtil.getWx_api().sendReq(req);
                                    // Returning here is the only way past the failure toast below.
                                    return;
                                }
                            }
                        }
                    }
                    // Reached for any parsed reply that fails a check, for example errCode "FAIL"
                    // or a result_code other than "SUCCESS".
                    Utils.showToast(Utils.getContext(), "发起微信支付失败", Toast.LENGTH_LONG);
                    FYLog.w(TAG, "发起微信支付失败：" + reString);
                }
            } else {
                Utils.NetErrorToastShow(Utils.getContext());
            }
        } catch (Exception e) {
            // Exceptions from the request, the stream or JSON reading are logged and otherwise
            // swallowed, with no toast.
            FYLog.e(TAG, e);
        }
    }
}
