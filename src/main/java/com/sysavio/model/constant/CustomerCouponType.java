/*
 * Maps "0" to GOODS and "1" to SERVICE when Gson reads JSON.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum CustomerCouponType {

    @SerializedName("0")
    GOODS,   // 物品
    @SerializedName("1")
    SERVICE;   // 服务
}
