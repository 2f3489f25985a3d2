/*
 * Holds one account amount as a double, with a getter only.
 */
package com.sysavio.model;

/**
 * 钱包
 */
public class WalletModel {

    private double account;

    public double getAccount() {
        return account;
    }
}
