/*
 * Holds an order number and a prepayId, both strings with getters only.
 */
package com.sysavio.model;

/**
 * 下单/支付结果
 */
public class OrderInfo {

    private String number;
    private String prepayId;

    public String getNumber() {
        return number;
    }

    public String getPrepayId() {
        return prepayId;
    }
}
