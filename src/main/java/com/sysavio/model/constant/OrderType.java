/*
 * Maps payment progress codes "0" to "3" onto UNPAY through CLOSED.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum OrderType {

	@SerializedName("0")UNPAY,
	@SerializedName("1")PAYING,
	@SerializedName("2")PAIED,
	@SerializedName("3")CLOSED;
}
