/*
 * Can be handed to any thread or executor; running it has no effect.
 */
package cn.dralalio.tujing.pay.wxpay;

/**
 * <p>
 * 预留的微信订单查询任务，run 为空实现
 */
public class QueryWxOrderInfo implements Runnable {
    @Override
    public void run() {
    }
}
