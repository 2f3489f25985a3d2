/*
 * Maps "0" to NOLIMIT and "1" to LIMIT when Gson reads JSON.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum LimitType {

	@SerializedName("0")NOLIMIT,
	@SerializedName("1")LIMIT;
}
