/*
 * Serializable holder for one recharge offer: title, description, price, id, discount text and a
 * free count. The constructor sets all six together, and getters and setters then read and replace
 * them.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class DDRechargeInfo implements Serializable {
    private String mTitle;
    private String mDesc;
    /**
     * Held as a double, so amounts are kept as floating point values rather than exact decimals.
     */
    private double mPrice;
    private String mId;
    private String mDiscount;
    private int mFreeNum;

    /**
     * There is no no-arg constructor, so every instance starts with all six values supplied by the
     * caller.
     */
    public DDRechargeInfo(String title, String desc, double price, String id, String discount, int freeNum){
        mTitle = title;
        mDesc = desc;
        mPrice = price;
        mId = id;
        mDiscount = discount;
        mFreeNum = freeNum;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public int getFreeNum() {
        return mFreeNum;
    }

    public String getId() {
        return mId;
    }

    public double getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setDiscount(String discount) {
        mDiscount = discount;
    }

    public void setFreeNum(int freeNum) {
        mFreeNum = freeNum;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Prints each field under its m-prefixed name and quotes the string fields.
     */
    @Override
    public String toString() {
        return "DDRechargeInfo{" +
                "mTitle='" + mTitle + '\'' +
                ", mDesc='" + mDesc + '\'' +
                ", mPrice=" + mPrice +
                ", mId='" + mId + '\'' +
                ", mDiscount='" + mDiscount + '\'' +
                ", mFreeNum=" + mFreeNum +
                '}';
    }
}
