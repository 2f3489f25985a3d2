/*
 * Holds the data of one purchase: a title, prices, logo, login name, coupon model id, count and
 * channel id. It is Serializable, and only count has a setter.
 */
package com.sysavio.model;

import java.io.Serializable;

/**
 * 立即购买页面的订单信息
 */
public class OrderDetails implements Serializable {

    private String title;
    /**
     * Both prices are Strings, so any arithmetic on them needs parsing first.
     */
    private String price;
    private String originalPrice;
    private String logoUrl;
    private String loginName;
    private int couponModelId;
    private int count;
    private int channelId;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getCouponModelId() {
        return couponModelId;
    }

    public int getCount() {
        return count;
    }

    /**
     * This is the only mutator, so the count can change while every other field stays as received.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getChannelId() {
        return channelId;
    }
}
