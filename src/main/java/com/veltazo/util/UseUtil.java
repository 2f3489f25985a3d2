/*
 * Unrelated static helpers for network state, screen and density sizes, price and phone text,
 * display names, URL query splitting and date formatting. None of them keeps state between calls,
 * and the date methods build a new formatter on each call.
 */
package com.veltazo.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具方法
 */
public class UseUtil {

    /**
     * 是否有可用的网络
     */
    public static boolean detectNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service and having no active network both count as offline.
        return info != null && info.isConnected();
    }

    /**
     * dp 转换为 px
     */
    public static int dp2Px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 当前时间，如 20150312143005，用于拼接订单号
     */
    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII so the text can be used inside an order number.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 价格保留两位小数，如 0.5 为 "0.50"，12 为 "12.00"。The separator is always ".", whatever the
     * locale, because callers parse the text again with Double.parseDouble.
     */
    public static String handlePrice(double price) {
        DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(price);
    }

    /**
     * 手机号中间四位用星号代替，如 13812341234 为 138****1234。A null or shorter value is returned
     * as it is.
     */
    public static String handleWithStar(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // The first three characters stay, and everything from index 7 on follows the stars. A
        // value of exactly 7 characters therefore ends with the stars, so 1234567 gives 123****.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 显示的名字：昵称为空时用姓名，姓名也为空时用带星号的手机号
     */
    public static String selectName(String nickName, String name, String phone) {
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return handleWithStar(phone);
    }

    /**
     * 传入链接，同时把参数传入到params中
     *
     * @param url    带参数的链接，可以没有 "?"
     * @param params 填充 k=v 参数的 Map；"k" 或 "k=" 放入空字符串
     * @return 无参数的链接
     */
    public static String processUrl(String url, Map<String, String> params) {
        int index = url.indexOf('?');
        if (index < 0) {
            return url;
        }
        for (String param : url.substring(index + 1).split("&")) {
            // Empty pieces, such as those from && or a trailing &, are skipped.
            if (param.length() == 0) {
                continue;
            }
            // The limit of 2 splits only at the first =, so a=b=c puts b=c under a. A later
            // duplicate key overwrites an earlier one, and no decoding is applied.
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return url.substring(0, index);
    }

    /**
     * 毫秒时间转换为 yyyy/MM/dd
     */
    public static String timeToDate(long time) {
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }

    /**
     * 毫秒时间转换为 yyyy/MM/dd HH:mm:ss
     */
    public static String timeToDetailDate(long time) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time));
    }
}
