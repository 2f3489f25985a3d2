/*
 * Sends form-encoded POST requests to a base address built from two server roots, then parses the
 * JSON reply through ResponseUtil. The constructor fixes both roots and a default base.
 * changeBaseUrl points the mutable baseUrl at an address derived from one root, and revertBaseUrl
 * sets it back. Every postHandle reads baseUrl, so a caller switches, posts, then reverts. Until
 * that revert, a switch affects all later posts made on the same engine.
 */
package com.sysavio.api.net;

import com.google.gson.reflect.TypeToken;
import com.sysavio.api.utils.ResponseUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以表单 POST 方式访问服务端，可切换基地址
 */
public class HttpOldEngine {

    /** xy 服务根地址 */
    public static final int SERVER_URL = 1;

    /** xy 优惠券地址（xy + "coupon/"） */
    public static final int SERVER_URL_COUPON = 2;

    /** qk 路由地址，method 放在请求参数里 */
    public static final int SERVER_URL_OTHER = 3;

    /** qk 路由地址加 "?"，后面直接拼 "method=x.y" */
    public static final int XYSQ_URL = 4;

    /** 连接和读取超时（毫秒） */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Root address for the xy-based targets; SERVER_URL and SERVER_URL_COUPON are derived from it.
     */
    private final String xyApiAddress;

    /**
     * Root address for the qk-based targets, SERVER_URL_OTHER and XYSQ_URL.
     */
    private final String qkApiAddress;

    /** 默认基地址 */
    private final String defaultBaseUrl;

    /** 当前基地址 */
    private String baseUrl;

    /**
     * 默认基地址为 xy + "customers/"
     */
    public HttpOldEngine(String xyApiAddress, String qkApiAddress) {
        // The default is plain concatenation with no separator added, so xy must already end in a
        // slash for customers/ to become its own path segment.
        this(xyApiAddress, qkApiAddress, xyApiAddress + "customers/");
    }

    protected HttpOldEngine(String xyApiAddress, String qkApiAddress, String defaultBaseUrl) {
        this.xyApiAddress = xyApiAddress;
        this.qkApiAddress = qkApiAddress;
        this.defaultBaseUrl = defaultBaseUrl;
        // baseUrl starts equal to the default, so postHandle works before any changeBaseUrl call.
        this.baseUrl = defaultBaseUrl;
    }

    /**
     * 切换基地址，用完后调用 revertBaseUrl
     *
     * @param url SERVER_URL、SERVER_URL_COUPON、SERVER_URL_OTHER 或 XYSQ_URL
     */
    public void changeBaseUrl(int url) {
        // A value outside the four constants matches no case and leaves baseUrl as it was.
        switch (url) {
            case SERVER_URL:
                baseUrl = xyApiAddress;
                break;
            case SERVER_URL_COUPON:
                baseUrl = xyApiAddress + "coupon/";
                break;
            case SERVER_URL_OTHER:
                baseUrl = qkApiAddress;
                break;
            case XYSQ_URL:
                baseUrl = qkApiAddress + "?";
                break;
        }
    }

    /**
     * 恢复默认基地址，没有切换过也可以调用
     */
    public void revertBaseUrl() {
        baseUrl = defaultBaseUrl;
    }

    /**
     * 把参数以 UTF-8 表单 POST 到 当前基地址 + path，并把返回的 JSON 解析成 type
     *
     * @param path   接口路径，可以为 ""
     * @param params 请求参数，值按 String.valueOf 发送
     * @param type   ApiResponse 的完整泛型类型
     * @param flag   未使用
     * @return 解析后的 ApiResponse，不会为 null
     * @throws Exception 网络或解析失败
     */
    public Object postHandle(String path, Map<String, Object> params, Type type, String flag) throws Exception {
        // Each map entry becomes one form field, in the map's own iteration order; a null params
        // map throws before any request is built.
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value is sent as the text null, as String.valueOf gives.
            pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
        }
        // This is plain concatenation: with XYSQ_URL the path is the query text after the question
        // mark, so path method=x.y gives qk + ?method=x.y.
        HttpPost post = new HttpPost(baseUrl + path);
        post.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build());
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

        // 只注册 http：android 自带的旧版 org.apache.http.conn.ssl 类与 httpclient 4.5 不兼容，
        // 默认的 https 注册会抛 NoSuchFieldError
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        // Each call builds a fresh client with a single-connection manager. The response and the
        // client are both closed on exit, even when parsing throws, so nothing is kept between
        // calls.
        try (CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(registry)).build();
             CloseableHttpResponse response = client.execute(post)) {
            // 返回体必须是 JSON 对象，否则抛出异常，所以结果不会为 null
            return ResponseUtil.specialPackageMsg(response, TypeToken.get(type));
        }
    }
}
