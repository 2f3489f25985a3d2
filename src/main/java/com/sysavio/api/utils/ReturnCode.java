/*
 * Holds the string status codes the server returns, "0" for success, "1" and "-1" for server and
 * client errors, and negative five-digit codes for data and parameter errors; compare them with
 * equals.
 */
package com.sysavio.api.utils;

/**
 * 定义请求返回代码
 *
 */
public class ReturnCode {

    public static final String SUCCESS = "0";   // 成功

    public static final String SERVER_ERROR = "1";  // 服务器挂掉

    public static final String CLIENT_ERROR = "-1";

    public static final String S_DATA_BROWSER_ERROR = "-10000";

    public static final String C_PARAM_ERROR = "-20000";

    public static final String C_PARAM_NULL = "-20001";

    public static final String C_PARAM_FORMAT_ERROR = "-20002";

    public static final String C_PARAM_LENGTH_ERROR = "-20003";

    public static final String C_PARAM_INCONFORMITY = "-20004";
}
