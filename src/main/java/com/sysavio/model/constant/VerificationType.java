/*
 * Maps "0", "1" and "2" to WAIT, SEND and MAKESURE for Gson.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum VerificationType {

	@SerializedName("0")WAIT,
	@SerializedName("1")SEND,
	@SerializedName("2")MAKESURE;
}
