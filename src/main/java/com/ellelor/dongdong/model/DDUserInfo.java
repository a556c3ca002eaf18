/*
 * Carries a user's profile and serves it to the NIM SDK through NimUserInfo. Most fields are
 * public and mirrored by getters and setters. Several level values are kept as strings and read
 * back as ints through getValue, which turns missing or malformed text into 0. Fields marked with
 * Cupboard's @Ignore are left out when the object is stored, and _id serves as the stored row's
 * key. The interface methods map onto local fields: the account is accid, the mobile is phoneNo,
 * the name is nickName and the signature is mood.
 */
package com.ellelor.dongdong.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.annotation.Ignore;

public class DDUserInfo implements NimUserInfo {
    /**
     * The account id; getAccount returns it, so it is the identity the SDK sees.
     */
    public String accid;
    public String token;
    public String phoneNo;
    public String nickName;
    /**
     * Stored as text; getVipValue reads it as a boolean that is true only for "true" in any letter
     * case.
     */
    public String vip;
    /**
     * Stored as 1 or 0 by the boolean constructor; isDefriend is true only for 1.
     */
    public int defriend;
    public int freeNumValue;
    public int priceValue;
    public int isAnchor;
    public String constellation;
    public String gender;
    public String avatar;
    public String age;
    public String level;
    public String charmLevel;
    public String wealthLevel;
    public String mood;
    public int starLevel;

    public String userCode;
    public String birthday;
    public int vipType;
    public String vipLoseTime;
    /**
     * Excluded from Cupboard storage, so albums are not restored when the object is read back from
     * the database.
     */
    @Ignore
    public List<PhotoAlbum> albums;
    public int height;
    public String secretKey;
    public String freeNum;
    public String place;
    public String loveLife;
    public String price;
    public int undisturb;
    /**
     * Shared by getConcern/setConcern and getSubstatus/setSubstatus, which all read and write this
     * one field.
     */
    public int substatus;
    public String userSign;
    public int wealthVal;
    public String redStatus;
    public String activeLevel;
    public int activeVal;
    public int charmVal;

    @Ignore
    public int freeTask;
    @Ignore
    public int freeTaskIndex;
    @Ignore
    public int maxFreeTask;

    @Ignore
    public String activeTime;
    @Ignore
    public String url;
    @Ignore
    public int isOnline;
    @Ignore
    public List<String> dateType;
    @Ignore
    public List<String> appraise;
    @Ignore
    public List<String> interest;
    @Ignore
    public int freeDuration;
    @Ignore
    public int everVideo;
    public int everSealed;
    public int videoCount;
    @Ignore
    public int intimacy;
    @Ignore
    public int rank;
    @Ignore
    public int isAuth;

    /**
     * Cupboard treats a Long field named _id as the row key; a freshly constructed object leaves
     * it null.
     */
    public Long _id;

    public DDUserInfo() {
    }

    /**
     * Copies only the account, token and phone number from the login info; every other field keeps
     * its default.
     */
    public DDUserInfo(DDLoginInfo loginInfo) {
        this.accid = loginInfo.getAccount();
        this.token = loginInfo.getToken();
        this.phoneNo = loginInfo.getPhoneNo();
    }

    public DDUserInfo(String accid, String token, String nickName) {
        this.accid = accid;
        this.token = token;
        this.nickName = nickName;
    }

    /**
     * Turns the booleans into their stored forms: vip becomes "true" or "false" and defriend
     * becomes 1 or 0. Constellation is set to an empty string rather than left null.
     */
    public DDUserInfo(String accid, boolean vip, boolean defriend, int freeNumValue, int priceValue,
        int isAnchor, String avatar, String age, String level, String charmLevel,
        String wealthLevel, String gender, String mood, String nickName, int starLevel) {
        this.accid = accid;
        this.vip = String.valueOf(vip);
        this.defriend = defriend ? 1 : 0;
        this.freeNumValue = freeNumValue;
        this.priceValue = priceValue;
        this.isAnchor = isAnchor;
        this.constellation = "";
        this.nickName = nickName;
        this.gender = gender;

        this.avatar = avatar;
        this.age = age;
        this.level = level;
        this.charmLevel = charmLevel;
        this.wealthLevel = wealthLevel;
        this.mood = mood;
        this.starLevel = starLevel;
    }

    /**
     * Unboxes the value and falls back to 0 for null.
     */
    private int getIntValue(Integer value) {
        return getIntValue(value, 0);
    }

    /**
     * Returns defaultValue for null and the unboxed value otherwise; the getters autobox their int
     * fields before passing them in.
     */
    private int getIntValue(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Parses a decimal integer string, so "12" gives 12. Null, "", " 5" and "3.5" all give 0,
     * because Integer.valueOf trims nothing and rejects them with NumberFormatException.
     */
    private int getValue(String value) {
        if (value == null) {
            return 0;
        }

        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAccid() {
        return accid;
    }

    @Override
    public String getAccount() {
        return this.accid;
    }

    public String getActiveLevel() {
        return activeLevel;
    }

    /**
     * Numeric view of activeLevel through getValue; setActiveLevelValue writes the matching string
     * form.
     */
    public int getActiveLevelValue() {
        return getValue(activeLevel);
    }

    public String getActiveTime() {
        return activeTime;
    }

    public int getActiveVal() {
        return getIntValue(activeVal);
    }

    public String getAge() {
        return age;
    }

    public int getAgeValue() {
        return getValue(age);
    }

    public List<PhotoAlbum> getAlbums() {
        return albums;
    }

    public List<String> getAppraise() {
        return appraise;
    }

    @Override
    public String getAvatar() {
        return this.avatar;
    }

    /**
     * NimUserInfo接口中方法，返回生日。
     */
    @Override
    public String getBirthday() {
        return birthday;
    }

    public String getCharmLevel() {
        return charmLevel;
    }

    public int getCharmLevelValue() {
        return getValue(charmLevel);
    }

    public int getCharmVal() {
        return getIntValue(charmVal);
    }

    public int getConcern() {
        return substatus;
    }

    public String getConstellation() {
        return constellation;
    }

    public List<String> getDateType() {
        return dateType;
    }

    public int getDefriend() {
        return getIntValue(defriend);
    }

    /**
     * No e-mail is kept, so the interface always gets null.
     */
    @Override
    public String getEmail() {
        return null;
    }

    public int getEverSealed() {
        return getIntValue(everSealed);
    }

    public int getEverVideo() {
        return everVideo;
    }

    /**
     * NimUserInfo接口中方法，扩展字段暂不处理。
     */
    @Override
    public String getExtension() {
        return null;
    }

    /**
     * NimUserInfo接口中方法，扩展字段暂不处理。
     */
    @Override
    public Map<String, Object> getExtensionMap() {
        return null;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public int getFreeNumValue() {
        return getIntValue(freeNumValue);
    }

    public int getFreeTask() {
        return freeTask;
    }

    public int getFreeTaskIndex() {
        return freeTaskIndex;
    }

    public String getGender() {
        return gender;
    }

    /**
     * A null or empty gender yields null and "F" or "f" yields FEMALE. Any other non-empty value,
     * such as "M" or "x", yields MALE.
     */
    @Override
    public GenderEnum getGenderEnum() {
        if (TextUtils.isEmpty(gender)) {
            return null;
        }

        if (gender.equalsIgnoreCase("F")) {
            return GenderEnum.FEMALE;
        } else {
            return GenderEnum.MALE;
        }
    }

    public int getHeight() {
        return getIntValue(height);
    }

    public List<String> getInterest() {
        return interest;
    }

    public int getIntimacy() {
        return intimacy;
    }

    /**
     * Uses -1 as the null fallback, unlike the other int getters, which use 0.
     */
    public int getIsAnchor() {
        return getIntValue(isAnchor, -1);
    }

    public int getIsAuth() {
        return isAuth;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getLevel() {
        return level;
    }

    public int getLevelValue() {
        return getValue(level);
    }

    public int getLikeNum() {
        return getIntValue(likeNum);
    }

    public String getLoveLife() {
        return loveLife;
    }

    public int getMaxFreeTask() {
        return maxFreeTask;
    }

    /**
     * NimUserInfo接口中方法，返回Mobile
     */
    @Override
    public String getMobile() {
        return phoneNo;
    }

    public String getMood() {
        return mood;
    }

    @Override
    public String getName() {
        return nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPlace() {
        return place;
    }

    public String getPrice() {
        return price;
    }

    public int getPriceValue() {
        return getIntValue(priceValue);
    }

    public String getProfession() {
        return profession;
    }

    public int getRank() {
        return rank;
    }

    public String getRedStatus() {
        return redStatus;
    }

    public int getSameCity() {
        return getIntValue(sameCity);
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * NimUserInfo接口中方法，返回签名
     */
    @Override
    public String getSignature() {
        // The interface signature comes from mood, not from userSign, which has its own getter and
        // setter.
        return mood;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getSubstatus() {
        return getIntValue(substatus);
    }

    public String getToken() {
        return token;
    }

    public int getUndisturb() {
        return getIntValue(undisturb);
    }

    public String getUrl() {
        return url;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserSign() {
        return userSign;
    }

    public int getVideoCount() {
        return getIntValue(videoCount);
    }

    public String getVip() {
        return vip;
    }

    public String getVipLoseTime() {
        return vipLoseTime;
    }

    public int getVipType() {
        return vipType;
    }

    /**
     * Boolean.valueOf gives false for null and for any text other than "true" in any case, so "1"
     * or "yes" read as not VIP.
     */
    public boolean getVipValue() {
        return Boolean.valueOf(vip);
    }

    public String getWealthLevel() {
        return wealthLevel;
    }

    public int getWealthLevelValue() {
        return getValue(wealthLevel);
    }

    public int getWealthVal() {
        return getIntValue(wealthVal);
    }

    public Long get_id() {
        return _id;
    }

    public boolean isDefriend() {
        return defriend == 1;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setActiveLevel(String activeLevel) {
        this.activeLevel = activeLevel;
    }

    /**
     * Stores the int as its decimal string, so setActiveLevelValue(7) followed by
     * getActiveLevelValue() returns 7. The charm and wealth variants work the same way.
     */
    public void setActiveLevelValue(int activeLevel) {
        this.activeLevel = String.valueOf(activeLevel);
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setActiveVal(int activeVal) {
        this.activeVal = activeVal;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAlbums(List<PhotoAlbum> albums) {
        this.albums = albums;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCharmLevel(String charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setCharmLevelValue(int charmLevel) {
        this.charmLevel = String.valueOf(charmLevel);
    }

    public void setCharmVal(int charmVal) {
        this.charmVal = charmVal;
    }

    /**
     * Writes substatus, the same field that setSubstatus writes.
     */
    public void setConcern(int substatus) {
        this.substatus = substatus;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setDateType(List<String> dateType) {
        this.dateType = dateType;
    }

    public void setDefriend(int defriend) {
        this.defriend = defriend;
    }

    public void setEverSealed(int everSealed) {
        this.everSealed = everSealed;
    }

    public void setEverVideo(int everVideo) {
        this.everVideo = everVideo;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public void setFreeNum(String freeNum) {
        this.freeNum = freeNum;
    }

    public void setFreeNumValue(int freeNumValue) {
        this.freeNumValue = freeNumValue;
    }

    public void setFreeTask(int freeTask) {
        this.freeTask = freeTask;
    }

    public void setFreeTaskIndex(int freeTaskIndex) {
        this.freeTaskIndex = freeTaskIndex;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInterest(List<String> interest) {
        this.interest = interest;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLoveLife(String loveLife) {
        this.loveLife = loveLife;
    }

    public void setMaxFreeTask(int maxFreeTask) {
        this.maxFreeTask = maxFreeTask;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    /**
     * Writes nickName, the field that getName reports to the SDK.
     */
    public void setName(String name) {
        this.nickName = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceValue(int priceValue) {
        this.priceValue = priceValue;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRedStatus(String redStatus) {
        this.redStatus = redStatus;
    }

    public void setSameCity(int sameCity) {
        this.sameCity = sameCity;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public void setSubstatus(int substatus) {
        this.substatus = substatus;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUndisturb(int undisturb) {
        this.undisturb = undisturb;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVipLoseTime(String vipLoseTime) {
        this.vipLoseTime = vipLoseTime;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setWealthLevel(String wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setWealthLevelValue(int wealthLevel) {
        this.wealthLevel = String.valueOf(wealthLevel);
    }

    public void setWealthVal(int wealthVal) {
        this.wealthVal = wealthVal;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int sameCity;

    public String profession;

    public int likeNum;

    @Override
    public String toString() {
        return "DDUserInfo{" +
                "id='" + userCode + '\'' +
                ", account='" + accid + '\'' +
                ", token='" + token + '\'' +
                ", name='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + phoneNo + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", mood='" + mood + '\'' +
                ", level=" + level +
                ", starLevel=" + starLevel +
                ", secretKey='" + secretKey + '\'' +
                ", vip=" + vip +
                ", userSign='" + userSign + '\'' +
                ", wealthLevel=" + wealthLevel +
                ", charmLevel=" + charmLevel +
                ", activeLevel=" + activeLevel +
                ", wealthVal=" + wealthVal +
                ", activeVal=" + activeVal +
                ", charmVal=" + charmVal +
                '}';
    }
}
