/*
 * Integer constants for the two payment choices that PayPopWindow reports to its callback.
 */
package cn.dralalio.tujing.pay.api;

/**
 * 支付方式
 * 微信-0，支付宝-1
 */
public class PayChannel {
    public static final int WEI_XIN_PAY = 0;
    public static final int ALI_PAY = 1;
}
