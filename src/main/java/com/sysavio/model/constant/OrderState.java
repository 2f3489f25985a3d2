/*
 * Maps order codes "C00" to "C07" for Gson; "C01" and "C04" have no constant, so Gson reads them
 * as null.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum OrderState {

    @SerializedName("C00")
    CANCELED,
    @SerializedName("C02")
    PAYING,
    @SerializedName("C03")
    PAID,
    @SerializedName("C05")
    FINISHED,
    @SerializedName("C06")
    EVALUATED,
    @SerializedName("C07")
    REFUNDED;
}
