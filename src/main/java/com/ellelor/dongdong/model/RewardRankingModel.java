/*
 * Holds one reward ranking row of avatar, nickname and income, all strings. The no-arg constructor
 * leaves them null for the setters to fill, and the three-argument constructor sets them in that
 * order. Income stays text, so no numeric checks or arithmetic apply to it here.
 */
package com.ellelor.dongdong.model;

public class RewardRankingModel {
    private String avatar;
    private String nickname;
    private String income;

    public RewardRankingModel() {
    }

    public RewardRankingModel(String avatar, String nickname, String income) {
        this.avatar = avatar;
        this.nickname = nickname;
        this.income = income;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIncome() {
        return income;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
