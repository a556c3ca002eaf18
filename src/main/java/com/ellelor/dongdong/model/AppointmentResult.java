/*
 * Holds the result of an appointment request for one account: free count, loves and price, each
 * kept both as a raw field and as an int value, plus a double money count. The pairs are
 * independent fields with separate setters, so nothing keeps freeNum in step with freeNumValue or
 * price with priceValue; the caller must set both sides.
 */
package com.ellelor.dongdong.model;

public class AppointmentResult {

    private String accid;

    private String freeNum;

    private int freeNumValue;

    private int loves;

    private int lovesValue;

    /**
     * moneyCount is the only floating-point field and reads back as 0.0 when never set.
     */
    private double moneyCount;

    private String price;

    private int priceValue;


    public String getAccid() {
        return accid;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public int getFreeNumValue() {
        return freeNumValue;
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

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setFreeNum(String freeNum) {
        this.freeNum = freeNum;
    }

    public void setFreeNumValue(int freeNumValue) {
        this.freeNumValue = freeNumValue;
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
}
