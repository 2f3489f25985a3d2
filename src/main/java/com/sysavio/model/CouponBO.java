/*
 * Adds a category, price, customer id and extend1 to everything in CouponModel, including that
 * class's six setters.
 */
package com.sysavio.model;

/**
 * 专题、搜索、分类列表中的优惠券，category 为 "B"（商家券）或 "C"（用户发布）
 */
public class CouponBO extends CouponModel {

    private String category;
    private double price;
    private int customerId;
    private String extend1;

    public String getCategory() {
        return category;
    }

    public double getPrice() {
        return price;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getExtend1() {
        return extend1;
    }
}
