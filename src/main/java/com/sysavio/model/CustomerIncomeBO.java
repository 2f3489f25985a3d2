/*
 * Holds three money amounts as doubles, todayIncome, totalIncome and withdrawCash, with getters
 * only.
 */
package com.sysavio.model;

/**
 * 用户收益
 */
public class CustomerIncomeBO {

    private double todayIncome;
    private double totalIncome;
    private double withdrawCash;

    public double getTodayIncome() {
        return todayIncome;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public double getWithdrawCash() {
        return withdrawCash;
    }
}
