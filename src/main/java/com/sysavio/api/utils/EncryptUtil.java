package com.sysavio.api.utils;

import com.veltazo.util.MD5;

import java.io.UnsupportedEncodingException;

/**
 * 加密工具
 */
public class EncryptUtil {

    /**
     * MD5 加密
     *
     * @param s 原文（按 UTF-8 编码）
     * @return 32 位小写十六进制串
     */
    public static String makeMD5(String s) {
        try {
            return MD5.getMessageDigest(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
