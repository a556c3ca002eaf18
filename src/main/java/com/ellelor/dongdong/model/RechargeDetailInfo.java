/*
 * Holds one recharge record: a balance, a time string, a price and a payment type code. The
 * constructor sets all four fields; each getter returns its field and each setter overwrites one,
 * with the balance setter named setmBalance.
 */
package com.ellelor.dongdong.model;

/**
 * 用来储存充值明细内部信息
 */
public class RechargeDetailInfo {
    private int mBalance;
    private String mTime;
    /**
     * The price is a double while the balance is an int.
     */
    private double mPrice;
    private int mType;//支付方式

    public RechargeDetailInfo(int balance, String time, double price, int type) {
        this.mBalance = balance;
        this.mTime = time;
        this.mPrice = price;
        this.mType = type;
    }

    public int getBalance() {
        return mBalance;
    }

    public double getPrice() {
        return mPrice;
    }

    public String getTime() {
        return mTime;
    }

    public int getType() {
        return mType;
    }

    public void setPrice(double price) {
        this.mPrice = price;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setmBalance(int balance) {
        this.mBalance = balance;
    }

}
