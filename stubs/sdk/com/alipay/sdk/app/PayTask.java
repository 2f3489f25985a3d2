/*
 * Stand-in, not the vendor SDK: a billing stand-in for the Alipay client SDK, whose old
 * pay(String) form is in no published artifact. No payment is made: pay always answers as if the
 * user cancelled (resultStatus 6001, neither 9000 "paid" nor 8000 "pending"), so the app takes its
 * "payment failed" path.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the signed order string
     * @return the result in the SDK's form: resultStatus={..};memo={..};result={..}
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
