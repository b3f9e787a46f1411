/*
 * Receives the order number, prepay id, channel and result code in one call.
 */
package cn.dralalio.tujing.pay.api;

/**
 * 支付结果回调
 */
public interface PayResultCallback {

    public void resultCode(String out_trade_no, String prepay_id, int payChannel, String resultCode);

}
