/*
 * Stand-in, not the vendor SDK: a billing stand-in for the old WeChat SDK interface, whose package
 * is in no published artifact. See WXAPIFactory for the behaviour.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
