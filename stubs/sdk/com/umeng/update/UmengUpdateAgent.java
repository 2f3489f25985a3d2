/*
 * Stand-in, not the vendor SDK: the retired self-update service is in no published artifact.
 * Every call is a no-op, so no update is ever checked for or offered.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
