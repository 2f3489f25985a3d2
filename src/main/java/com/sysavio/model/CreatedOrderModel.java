/*
 * Holds one created order's number, read through getNumber; null until something fills the field.
 */
package com.sysavio.model;

/**
 * 创建的优惠券订单
 */
public class CreatedOrderModel {

    private String number;

    public String getNumber() {
        return number;
    }
}
