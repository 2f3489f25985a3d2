/*
 * Maps "0" to "3" to unverified, verified, in review and failed real-name verification.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum RealNameAuthType {

	@SerializedName("0")UNAUTH,   //未认证
	@SerializedName("1")AUTH,   //已认证
	@SerializedName("2")AUTHING,   //认证中
	@SerializedName("3")FAIL;   //失败
}
