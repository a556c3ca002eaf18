/*
 * Holds a third-party account's profile: openId, an optional unionId, nickname, avatar and gender.
 * The fields are public and also have pass-through accessors.
 */
package com.ellelor.dongdong.model;

/**
 * 第三方信息类
 */

public class ThirdInfo {

    public String openId;

    public String unionId;

    public String nickName;

    public String avatar;

    public String gender;

    /**
     * Delegates to the five-argument constructor with unionId null, so getUnionId() returns null
     * until setUnionId runs.
     */
    public ThirdInfo(String openId, String nickName, String avatar, String gender) {
        this(null, openId, nickName, avatar, gender);
    }

    /**
     * Here unionId comes before openId, while the four-argument form starts with openId, so check
     * the argument order when calling.
     */
    public ThirdInfo(String unionId, String openId, String nickName, String avatar, String gender) {
        this.unionId = unionId;
        this.openId = openId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
