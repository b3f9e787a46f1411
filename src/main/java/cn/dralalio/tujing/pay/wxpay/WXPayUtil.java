/*
 * Static holder shared by all callers. GetWxOrderInfo overwrites both values on each successful
 * order request, and both stay null until the first one.
 */
package cn.dralalio.tujing.pay.wxpay;

/**
 * <p>
 * 微信支付PayUtil类
 */
public class WXPayUtil {

    //当前的外部订单号，供回调使用
    private static String out_trade_no;
    //当前订单显示的文字信息
    private static String payInfoText;

    public static void set_out_trade_no(String _out_trade_no) {
        out_trade_no = _out_trade_no;
    }

    public static void setPayInfoText(String _payInfoText) {
        payInfoText = _payInfoText;
    }

    public static String getOut_trade_no() {
        return out_trade_no;
    }

    public static String getPayInfoText() {
        return payInfoText;
    }
}
