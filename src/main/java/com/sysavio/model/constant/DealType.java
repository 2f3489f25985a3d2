/*
 * Maps "0" and "1" to trade not allowed and allowed; DISCOUNT matches only the literal "DISCOUNT".
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum DealType {

    @SerializedName("0")
    NOTRADE,       // 不允许交易
    @SerializedName("1")
    TRADE,         // 允许交易
    DISCOUNT;
}
