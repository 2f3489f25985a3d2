/*
 * Wraps HttpOldEngine around a single server address, passed for all three of its base URLs, with
 * postHandle shortcuts that send a null fourth argument.
 */
package com.sysavio.api.net;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 只有一个基地址的 HttpOldEngine
 */
public class HttpEngine extends HttpOldEngine {

    public HttpEngine(String serverUrl) {
        super(serverUrl, serverUrl, serverUrl);
    }

    /**
     * POST 到 serverUrl，接口名放在参数 method 里
     */
    public Object postHandle(Map<String, Object> params, Type type) throws Exception {
        return postHandle("", params, type, null);
    }

    /**
     * POST 到 serverUrl + path
     */
    public Object postHandle(Map<String, Object> params, Type type, String path) throws Exception {
        // The path moves to the first position for the parent call.
        return postHandle(path, params, type, null);
    }
}
