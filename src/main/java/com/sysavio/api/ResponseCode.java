/*
 * Success and error status strings; compare them with equals, not ==.
 */
package com.sysavio.api;

public class ResponseCode {
    public static final String SUCCESS = "0";
    public static final String ERROR = "-1";
}
