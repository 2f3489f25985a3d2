/*
 * Maps the JSON strings "0" and "1" to FALSE and TRUE for Gson.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum BooleanType {

	@SerializedName("0")FALSE,
	@SerializedName("1")TRUE;
}
