/*
 * Maps business state codes "0" to "5" to constants for Gson; DISCOUNT has no code and matches
 * only the string "DISCOUNT".
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum BizStateType {

	@SerializedName("0")UNDERCARRIAGE,   //中止
	@SerializedName("1")PUTAWAY,   //上架
	@SerializedName("2")DRAFT,   //草稿
	@SerializedName("3")SETUP,
	@SerializedName("4")OBLIGATION,   //待发货
	@SerializedName("5")PAYING,
	DISCOUNT,   //打折

	}
