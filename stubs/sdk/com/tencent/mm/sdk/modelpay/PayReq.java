/*
 * Stand-in, not the vendor SDK: a billing stand-in for the old WeChat SDK's payment request, whose
 * package is in no published artifact. It only carries the fields the app fills in; the
 * stand-in IWXAPI never sends it.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
