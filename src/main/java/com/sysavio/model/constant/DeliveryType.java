/*
 * Maps "0" to YES (delivery needed) and "1" to NO, the reverse of BooleanType.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum DeliveryType {

    @SerializedName("0")
    YES,   //需要配送
    @SerializedName("1")
    NO;   //不需要
}
