/*
 * Keeps the logged-in user's fields and the per-topic like flags as strings in one private
 * SharedPreferences file. Each public write/read pair goes through getPrefs, write and read, so
 * every value shares one store and one key space. Writes are applied asynchronously, but a read
 * right after a write in the same process already sees the new value. Login state is not stored on
 * its own: judgeLogin derives it from the phone number.
 */
package com.veltazo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户登录信息的本地保存（SharedPreferences）。Every reader returns "" when nothing is stored
 * (writing null removes the value), never null; readIsLike returns "false".
 */
public class UserInfoKeeper {

    private static final String PREFS_NAME = "user_info";

    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_REAL_NAME = "realName";
    private static final String KEY_KCOUPON_ID = "kcouponId";
    private static final String KEY_PUBLISH_MODEL = "publishModel";
    /**
     * The like flag of a topic is stored under this prefix plus the topic uuid.
     */
    private static final String KEY_IS_LIKE_PREFIX = "isLike_";

    /**
     * The store is looked up on every call rather than kept in a field; the platform returns the
     * same instance for the same name, so callers passing different contexts share one store.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void write(Context context, String key, String value) {
        // apply() returns at once and writes to disk in the background, so a failed disk write is
        // never reported to the caller.
        getPrefs(context).edit().putString(key, value).apply();
    }

    private static String read(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * XY 用户 uuid
     */
    public static void writeCustomerId(Context context, String customerId) {
        write(context, KEY_CUSTOMER_ID, customerId);
    }

    public static String readCustomerId(Context context) {
        return read(context, KEY_CUSTOMER_ID, "");
    }

    /**
     * 登录手机号，同时也是 loginName
     */
    public static void writePhoneNumber(Context context, String phoneNumber) {
        write(context, KEY_PHONE_NUMBER, phoneNumber);
    }

    public static String readPhoneNumber(Context context) {
        return read(context, KEY_PHONE_NUMBER, "");
    }

    /**
     * 真实姓名
     */
    public static void writeRealName(Context context, String realName) {
        write(context, KEY_REAL_NAME, realName);
    }

    public static String readRealName(Context context) {
        return read(context, KEY_REAL_NAME, "");
    }

    /**
     * 券控用户 id
     */
    public static void writeKcouponId(Context context, String kcouponId) {
        write(context, KEY_KCOUPON_ID, kcouponId);
    }

    public static String readKcouponId(Context context) {
        return read(context, KEY_KCOUPON_ID, "");
    }

    /**
     * 发布商品时保存的草稿（json），"" 表示清空
     */
    public static void writePublishModel(Context context, String json) {
        write(context, KEY_PUBLISH_MODEL, json);
    }

    public static String readPublishModel(Context context) {
        return read(context, KEY_PUBLISH_MODEL, "");
    }

    /**
     * 保存专题是否已喜欢
     *
     * @param value     "true" 或 "false"
     * @param topicUuid 专题 uuid
     */
    public static void writeIsLike(Context context, String value, String topicUuid) {
        // The key is the prefix plus the uuid, so topic "t42" gives "isLike_t42". A null uuid
        // gives "isLike_null" by Java string concatenation, so all null-uuid topics share one
        // flag.
        write(context, KEY_IS_LIKE_PREFIX + topicUuid, value);
    }

    /**
     * 读取专题是否已喜欢
     *
     * @return "true" 或 "false"，默认 "false"
     */
    public static String readIsLike(Context context, String topicUuid) {
        // A topic never written reads as "false", so a topic counts as liked only after an
        // explicit writeIsLike with "true".
        return read(context, KEY_IS_LIKE_PREFIX + topicUuid, "false");
    }

    /**
     * 是否已登录：保存了手机号即为已登录
     */
    public static boolean judgeLogin(Context context) {
        // Writing "" or null as the phone number is therefore what makes this return false.
        return !TextUtils.isEmpty(readPhoneNumber(context));
    }
}
