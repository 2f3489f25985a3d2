/*
 * Maps coupon state codes "C01" to "C03" to on sale, sold out and deleted.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum CustomerCouponState {

    @SerializedName("C01")
    ON_SALE,   // 在售
    @SerializedName("C02")
    SALE_OUT,   // 已售完
    @SerializedName("C03")
    DELETED;   // 已删除
}
