/*
 * Maps state codes "0" to "6" onto PENDING through SELLOUT for Gson; "2" and "6" are both
 * documented as sold out or redeemed, and DISCOUNT has no code.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum StateType {

    /**0:待发布
    1:已发布
    2:已售完/已核销
    3:已停止
    4:审核未通过   **/
    @SerializedName("0")
    PENDING,
    @SerializedName("1")
    ACTIVED,
    @SerializedName("2")
    INPRINT,
    @SerializedName("3")
    STOPED,
    @SerializedName("4")
    NOTPASS,
    @SerializedName("5")
    EXPIRE,   //已过期
    @SerializedName("6")
    SELLOUT,   //已售完/已核销
    DISCOUNT;

}
