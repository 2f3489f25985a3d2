/*
 * Holds one user-published coupon with its owner's details and enum-typed state, type and favorite
 * flag. It is Serializable. Setters exist only for name, introduce, picUrl, logoUrl, price,
 * issueCount and isFavorite; the counts of locked and sold items, the state, the type and the
 * owner fields can only be read.
 */
package com.sysavio.model;

import com.sysavio.model.constant.CustomerCouponState;
import com.sysavio.model.constant.CustomerCouponType;
import com.sysavio.model.constant.FavoriteState;
import java.io.Serializable;

/**
 * 用户发布的商品/服务（C端优惠券）
 */
public class CustomerCouponBO implements Serializable {

    private int id;
    private int customerId;
    private String name;
    private String introduce;
    private String picUrl;
    private String logoUrl;
    private double price;
    /**
     * issueCount is an int here but a String in CouponModel, so values moved between the two need
     * converting.
     */
    private int issueCount;
    private int lockedCount;
    private int saleCount;
    /**
     * state and type are enums here, while PublishCouponModel sends the same names as plain
     * Strings.
     */
    private CustomerCouponState state;
    private CustomerCouponType type;
    private FavoriteState isFavorite;
    private String nickName;
    private String customerName;
    private String phone;
    private String headUrl;

    public int getId() {
        return id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public void setIssueCount(int issueCount) {
        this.issueCount = issueCount;
    }

    public int getLockedCount() {
        return lockedCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public CustomerCouponState getState() {
        return state;
    }

    public CustomerCouponType getType() {
        return type;
    }

    public FavoriteState getIsFavorite() {
        return isFavorite;
    }

    /**
     * Replaces only the favorite state; no other field changes.
     */
    public void setIsFavorite(FavoriteState isFavorite) {
        this.isFavorite = isFavorite;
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

    public String getHeadUrl() {
        return headUrl;
    }
}
