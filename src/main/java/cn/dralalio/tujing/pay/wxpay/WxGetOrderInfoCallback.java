/*
 * Single-method listener that receives the order info string.
 */
package cn.dralalio.tujing.pay.wxpay;

/**
 *
 *  获取微信支付的orderInfo信息,服务器返回的结果需要传递给微信去调起工具
 *
 */
public interface WxGetOrderInfoCallback {

    public void getResult(String orderInfo);

}
