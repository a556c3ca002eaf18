/*
 * Holds the result of a video appointment request for one account. It repeats every field of
 * AppointmentResult and adds intimacy, online status, a lockLove value and a rank. It is a
 * separate class with no shared supertype, so a change to one does not reach the other. As there,
 * the string and int halves of freeNum and price, and the two loves fields, are set separately and
 * never checked against each other.
 */
package com.ellelor.dongdong.model;

public class AppointmentVideoResult {

    private String accid;

    private String freeNum;

    private int freeNumValue;

    private int intimacy;

    /**
     * isOnline and lockLove are ints rather than booleans, so any int a caller sets is kept as is.
     */
    private int isOnline;

    private int lockLove;

    private int loves;

    private int lovesValue;

    private double moneyCount;

    private String price;

    private int priceValue;

    /**
     * rank is stored only; nothing here orders results by it.
     */
    private int rank;


    public String getAccid() {
        return accid;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public int getFreeNumValue() {
        return freeNumValue;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getLockLove() {
        return lockLove;
    }

    public int getLoves() {
        return loves;
    }

    public int getLovesValue() {
        return lovesValue;
    }

    public double getMoneyCount() {
        return moneyCount;
    }

    public String getPrice() {
        return price;
    }

    public int getPriceValue() {
        return priceValue;
    }

    public int getRank() {
        return rank;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setFreeNum(String freeNum) {
        this.freeNum = freeNum;
    }

    public void setFreeNumValue(int freeNumValue) {
        this.freeNumValue = freeNumValue;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLockLove(int lockLove) {
        this.lockLove = lockLove;
    }

    public void setLoves(int loves) {
        this.loves = loves;
    }

    public void setLovesValue(int lovesValue) {
        this.lovesValue = lovesValue;
    }

    public void setMoneyCount(double moneyCount) {
        this.moneyCount = moneyCount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceValue(int priceValue) {
        this.priceValue = priceValue;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
