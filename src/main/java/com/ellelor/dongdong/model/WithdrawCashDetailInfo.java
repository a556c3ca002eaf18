/*
 * Describes one entry: a shell amount as a whole number, a time kept as a string, a title and an
 * integer type. It is built through the four-argument constructor, and every field can be replaced
 * through setters.
 */
package com.ellelor.dongdong.model;

public class WithdrawCashDetailInfo {

    private int shell;
    private String cashTime;
    private String title;
    private int type;

    /**
     * shell is an int, so only whole amounts can be stored, and cashTime is taken as given without
     * being parsed.
     */
    public WithdrawCashDetailInfo(int shell, String cashTime, String title, int type) {
        this.shell = shell;
        this.cashTime = cashTime;
        this.title = title;
        this.type = type;
    }

    public String getCashTime() {
        return cashTime;
    }

    public int getShell() {
        return shell;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCashTime(String cashTime) {
        this.cashTime = cashTime;
    }

    public void setShell(int shell) {
        this.shell = shell;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
