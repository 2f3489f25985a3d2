/*
 * Gson maps the coupon category strings "B" and "C" to these constants.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum CustomerCouponCategory {

    @SerializedName("B")
    BUSINESS,
    @SerializedName("C")
    CLIENT;
}
