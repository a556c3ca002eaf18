/*
 * A plain holder for a user's earnings summary: two fractional balances, several integer counters,
 * a block flag stored as an int, and a union name and label. It can be created empty and filled
 * through setters, or filled at once through the ten-argument constructor. No field is derived
 * from another, and no setter checks its input.
 */
package com.ellelor.dongdong.model;

public class UserIncomeInfo {
    /**
     * The two balances are doubles, so fractional amounts are kept. The counters below are ints.
     */
    private double shellCount;//贝壳
    private double moneyCount;//余额
    private int giftNum;
    private int videoLen;//视频时长
    private int income;//收益
    /**
     * Kept as an int, not a boolean. This class gives no meaning to particular values.
     */
    private int isBlock;
    private String unionName;
    private String unionLabel;
    private int flower;
    private int inviteNum;

    public UserIncomeInfo() {
    }

    /**
     * Argument order matters because neighbouring parameters share types. The two doubles come
     * first (shell, then money), followed by four ints. Swapping giftNum and videoLen, for
     * example, would compile without warning and store each count in the other's field.
     */
    public UserIncomeInfo(double shellCount, double moneyCount, int giftNum, int videoLen, int income, int isBlock, String unionName, String unionLabel, int flower, int inviteNum) {
        this.shellCount = shellCount;
        this.moneyCount = moneyCount;
        this.giftNum = giftNum;
        this.videoLen = videoLen;
        this.income = income;
        this.isBlock = isBlock;
        this.unionName = unionName;
        this.unionLabel = unionLabel;
        this.flower = flower;
        this.inviteNum = inviteNum;
    }

    public int getFlower() {
        return flower;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getIncome() {
        return income;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public double getMoneyCount() {
        return moneyCount;
    }

    public double getShellCount() {
        return shellCount;
    }

    public String getUnionLabel() {
        return unionLabel;
    }

    public String getUnionName() {
        return unionName;
    }

    public int getVideoLen() {
        return videoLen;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public void setMoneyCount(double moneyCount) {
        this.moneyCount = moneyCount;
    }

    public void setShellCount(double shellCount) {
        this.shellCount = shellCount;
    }

    public void setUnionLabel(String unionLabel) {
        this.unionLabel = unionLabel;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public void setVideoLen(int videoLen) {
        this.videoLen = videoLen;
    }
}
