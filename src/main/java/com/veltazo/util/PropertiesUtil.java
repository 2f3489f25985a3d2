/*
 * Loads app.properties from the assets once and keeps each setting in a static field that its
 * getter returns. init must run before any getter, because until then every getter answers null. A
 * key missing from the file also leaves its getter null.
 */
package com.veltazo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 应用配置，启动时从 assets/app.properties 读入
 */
public class PropertiesUtil {

    private static final String FILE_NAME = "app.properties";

    private static String xyapiAddress;
    private static String qkapiAddress;
    private static String imageServer;
    private static String h5Address;
    private static String appKey;
    private static String appWechatKey;
    private static String mchid;
    private static String appSecret;
    private static String alipayNotifyUrl;
    private static String alipayNotifyRechargeUrl;

    /**
     * 读取配置文件，须在使用任何 getter 之前调用
     */
    public static void init(Context context) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream whether loading succeeds or fails.
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            // Reading through a UTF-8 reader lets values hold non-ASCII text. Properties.load on a
            // raw stream would read them as ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // A missing or unreadable file stops startup with an unchecked exception instead of
            // leaving the settings null.
            throw new IllegalStateException("cannot read " + FILE_NAME, e);
        }
        // Each key name must match the file exactly, including case.
        xyapiAddress = properties.getProperty("xyapiAddress");
        qkapiAddress = properties.getProperty("qkapiAddress");
        imageServer = properties.getProperty("imageServer");
        h5Address = properties.getProperty("h5Address");
        appKey = properties.getProperty("appKey");
        appWechatKey = properties.getProperty("appWechatKey");
        mchid = properties.getProperty("mchid");
        appSecret = properties.getProperty("appSecret");
        alipayNotifyUrl = properties.getProperty("alipayNotifyUrl");
        alipayNotifyRechargeUrl = properties.getProperty("alipayNotifyRechargeUrl");
    }

    public static String getXyapiAddress() {
        return xyapiAddress;
    }

    public static String getQkapiAddress() {
        return qkapiAddress;
    }

    public static String getImageServer() {
        return imageServer;
    }

    public static String getH5Address() {
        return h5Address;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppWechatKey() {
        return appWechatKey;
    }

    public static String getMchid() {
        return mchid;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getAlipayNotifyUrl() {
        return alipayNotifyUrl;
    }

    public static String getAlipayNotifyRechargeUrl() {
        return alipayNotifyRechargeUrl;
    }
}
