/*
 * Holds one store telephone number, read through getTel; null until something fills the field.
 */
package com.sysavio.model;

/**
 * 优惠券适用门店
 */
public class CouponStore {

    private String tel;

    public String getTel() {
        return tel;
    }
}
