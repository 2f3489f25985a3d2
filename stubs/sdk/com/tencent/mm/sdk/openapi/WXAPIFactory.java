/*
 * Stand-in, not the vendor SDK: a billing stand-in for the old WeChat SDK. It behaves as on a
 * device without the WeChat client: not installed, API not supported, and registerApp/sendReq do
 * nothing and return false. The app therefore shows its own "not installed" message and no
 * payment is made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
