/*
 * Maps "0" to "3" to ALL, CASH, VOUCHER and DISCOUNT; ALL stands for every kind rather than one.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum ModelType {

    /**0:全部
    1:现金
    2:抵用券
    3:折扣   **/
    @SerializedName("0")
    ALL,
    @SerializedName("1")
    CASH,
    @SerializedName("2")
    VOUCHER,
    @SerializedName("3")
    DISCOUNT;
}
