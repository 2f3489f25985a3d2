/*
 * Maps "1" to BCLIENT and "2" to CCLIENT when Gson reads JSON.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum ItemCouponType {

    @SerializedName("1")
    BCLIENT,   //B端
    @SerializedName("2")
    CCLIENT;   //C端
}
