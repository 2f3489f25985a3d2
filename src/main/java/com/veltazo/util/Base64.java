package com.veltazo.util;

/**
 * Base64 编码，使用平台的 android.util.Base64。encode puts no line breaks in its output.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 gives no bytes (an empty array), so that a caller's key parsing
     * fails with its own checked exception. The signing methods then answer an empty signature.
     */
    public static byte[] decode(String str) {
        try {
            return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
