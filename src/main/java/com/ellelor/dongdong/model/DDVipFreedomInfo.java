/*
 * Holds one row that sets a VIP value against a normal value under a title, each with an extended
 * text. All five are strings, set together by the constructor and exposed through getters and
 * setters.
 */
package com.ellelor.dongdong.model;

public class DDVipFreedomInfo {
    private String title;
    private String vipValue;
    private String vipExtendValue;
    private String normalValue;
    private String normalExtendValue;

    /**
     * Arguments go in title, VIP, VIP extended, normal, normal extended order. Because all five
     * are strings, swapping the two pairs compiles and silently swaps the columns.
     */
    public DDVipFreedomInfo(String title, String vipValue, String vipExtendValue,
            String normalValue, String normalExtendValue) {
        this.title = title;
        this.vipValue = vipValue;
        this.vipExtendValue = vipExtendValue;
        this.normalValue = normalValue;
        this.normalExtendValue = normalExtendValue;
    }

    public String getNormalExtendValue() {
        return normalExtendValue;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public String getTitle() {
        return title;
    }

    public String getVipExtendValue() {
        return vipExtendValue;
    }

    public String getVipValue() {
        return vipValue;
    }

    public void setNormalExtendValue(String normalExtendValue) {
        this.normalExtendValue = normalExtendValue;
    }

    public void setNormalValue(String normalValue) {
        this.normalValue = normalValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipExtendValue(String vipExtendValue) {
        this.vipExtendValue = vipExtendValue;
    }

    public void setVipValue(String vipValue) {
        this.vipValue = vipValue;
    }
}
