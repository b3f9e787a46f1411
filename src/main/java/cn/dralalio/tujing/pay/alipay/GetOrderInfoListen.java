package cn.dralalio.tujing.pay.alipay;

import cn.dralalio.tujing.bean.Order;

import java.util.List;

/**
 * Receives the user's orders fetched by GetOrderRunnable, on the main thread (null when the
 * request failed).
 */
public interface GetOrderInfoListen {
    void getResult(List<Order> orderList);
}
