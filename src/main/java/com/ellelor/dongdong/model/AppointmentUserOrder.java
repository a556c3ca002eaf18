/*
 * Represents one user's appointment order: account id, age, gender, name, place, avatar, level,
 * VIP type, price and order id, plus two int flags. Every field is set and read only through its
 * own getter and setter with no checks, so fields left unset stay null for strings and 0 for ints.
 */
package com.ellelor.dongdong.model;

public class AppointmentUserOrder {
    //id
    private String accid;
    /**
     * age has no range check; an unset age reads back as 0.
     */
    private int age;
    //性别
    private String gender;
    //是否是大神
    private int isGod;
    /**
     * isRobbed, like isGod, is an int rather than a boolean, and the class keeps whatever int a
     * caller assigns without testing it.
     */
    private int isRobbed;

    private int level;
    //名字
    private String name;
    //订单id
    private String onsid;
    //地区
    private String place;
    //价格
    private int price;
    //头像
    private String thumbUrl;

    //vip类型
    private int vipType;

    public String getAccid() {
        return accid;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public int getIsGod() {
        return isGod;
    }

    public int getIsRobbed() {
        return isRobbed;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getOnsid() {
        return onsid;
    }

    public String getPlace() {
        return place;
    }

    public int getPrice() {
        return price;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getVipType() {
        return vipType;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsGod(int isGod) {
        this.isGod = isGod;
    }

    public void setIsRobbed(int isRobbed) {
        this.isRobbed = isRobbed;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnsid(String onsid) {
        this.onsid = onsid;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
