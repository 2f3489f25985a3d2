/*
 * Holds one order: the coupon's id and name, a count, two amounts, an OrderState and the buyer's
 * names, phone, school and avatar. It is Serializable, and only preferentialPrice has a setter.
 */
package com.sysavio.model;

import com.sysavio.model.constant.OrderState;
import java.io.Serializable;

/**
 * C端订单
 */
public class CustCouponOrderBO implements Serializable {

    private int orderId;
    private int couponId;
    private String couponName;
    private int count;
    private double preferentialPrice;
    /**
     * total is a stored value; nothing here computes it from count and preferentialPrice.
     */
    private double total;
    private OrderState orderState;
    private String nickName;
    private String customerName;
    private String phone;
    private String schoolName;
    private String headUrl;

    public int getOrderId() {
        return orderId;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCount() {
        return count;
    }

    public double getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(double preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public double getTotal() {
        return total;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
