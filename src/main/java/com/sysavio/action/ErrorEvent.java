/*
 * Error-code strings for parameters that are null or invalid.
 */
package com.sysavio.action;

public class ErrorEvent {
    public static final String PARAM_NULL = "PARAM_NULL"; //参数为空
    public static final String PARAM_ILLEGAL = "PARAM_ILLEGAL"; //参数不合法
}
