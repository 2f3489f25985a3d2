/*
 * Maps message category strings such as "trade", "gift" and "refun" to constants; DISCOUNT has no
 * annotation, so Gson uses its own name.
 */
package com.sysavio.model.constant;

import com.google.gson.annotations.SerializedName;

public enum MessageType {

	@SerializedName("system")SYSTEM,
	@SerializedName("trade")TRANSACTION,
	@SerializedName("gift")REDPACKET,   //红包
	@SerializedName("refun")DRAWBACK,  //退款
	@SerializedName("other")OTHER,
	DISCOUNT;
}
