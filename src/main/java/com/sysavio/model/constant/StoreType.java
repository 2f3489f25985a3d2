/*
 * Maps "0" to ADDRESS and "1" to WEBSITE when Gson reads JSON.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum StoreType {

	@SerializedName("0")ADDRESS,
	@SerializedName("1")WEBSITE;
}
