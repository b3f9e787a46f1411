/*
 * Every field gets a Lombok setter; only poiId, body, totalAmount, payChannel and orderState have
 * getters. totalAmount is a BigDecimal, so the amount stays exact.
 */
package cn.dralalio.tujing.bean;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

/**
 * 景区讲解的购买订单（由JsonUtil.getOrder解析）；orderState为"1"表示已支付
 */
@Setter
public class Order {
    private int orderId;
    private int userId;
    @Getter
    private long poiId;
    private int appId;
    private String outTradeNo;
    private String orderNo;
    @Getter
    private String body;
    @Getter
    private BigDecimal totalAmount;
    private String sellerAccount;
    @Getter
    private String payChannel;
    private long createTime;
    private long payTime;
    @Getter
    private String orderState;
}
