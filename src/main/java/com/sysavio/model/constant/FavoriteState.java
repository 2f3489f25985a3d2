/*
 * Maps "1" to YES (favorited) and "0" to NO for Gson.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum FavoriteState {

    @SerializedName("1")YES,   // 已收藏
    @SerializedName("0")NO;   // 未收藏
}
