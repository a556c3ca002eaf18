/*
 * Carries the user fields that DDJsBridge.userInfo serializes with fastjson for the web page. The
 * JSON keys come from the getters: accid, userId, nickName, gender, age, avatar, level, vip and
 * isAnchor. Fastjson leaves null fields out by default, so a page may find some keys absent.
 */
package com.ellelor.dongdong.jsbridge;

public class JsUserModel {
    private String accid;
    private String userId;
    private String nickName;
    private String gender;
    private String age;
    private String avatar;
    private String level;
    /**
     * Primitive, so vip is always present in the JSON, while the boxed isAnchor below can be null
     * and is then omitted.
     */
    private boolean vip;
    private Integer isAnchor;
    public JsUserModel(String accid,
                       String userId,
                       String nickName,
                       String gender,
                       String age,
                       String avatar,
                       String level,
                       boolean vip,
                       Integer isAnchor) {
        this.accid = accid;
        this.userId = userId;
        this.nickName = nickName;
        this.gender = gender;
        this.age = age;
        this.avatar = avatar;
        this.level = level;
        this.vip = vip;
        this.isAnchor = isAnchor;
    }

    public String getAccid() {
        return accid;
    }


    public String getAge() {
        return age;
    }


    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public Integer getIsAnchor() {
        return isAnchor;
    }

    public String getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Uses the get prefix rather than is, and fastjson still maps it to the key "vip".
     */
    public boolean getVip() {
        return vip;
    }

    public void setIsAnchor(Integer isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Lists only six of the nine fields, leaving out level, vip and isAnchor, and prints age
        // without quotes.
        return "JsUserModel{" +
                "accid='" + accid + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", age=" + age +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
