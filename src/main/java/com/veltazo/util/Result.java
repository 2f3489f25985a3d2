/*
 * Pulls the resultStatus value out of a payment result string, leaving it null when the key is
 * absent.
 */
package com.veltazo.util;

/**
 * 支付宝支付结果，如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

    /**
     * "9000" 支付成功，"8000" 等待确认；无法解析时为 null
     */
    public String resultStatus;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String key = "resultStatus={";
        int start = rawResult.indexOf(key);
        if (start < 0) {
            return;
        }
        start += key.length();
        // The first } after the key ends the value, so resultStatus={9000};memo={} gives 9000.
        int end = rawResult.indexOf('}', start);
        if (end >= 0) {
            resultStatus = rawResult.substring(start, end);
        }
    }
}
