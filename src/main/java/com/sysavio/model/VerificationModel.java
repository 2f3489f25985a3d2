/*
 * Holds an int id, a QR code image address and a randCode string. It is Serializable, with getters
 * only.
 */
package com.sysavio.model;

import java.io.Serializable;

/**
 * 兑换二维码
 */
public class VerificationModel implements Serializable {

    private int id;
    private String qrCodeUrl;
    private String randCode;

    public int getId() {
        return id;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getRandCode() {
        return randCode;
    }
}
