/*
 * Base type for a match list entry. It holds a user's profile fields (account, gender, age, place,
 * nickname, level, cover, VIP type), the chosen topic, a card type and a matchType value. It
 * extends BaseMainData: the typeId constructor can mark banner or header rows, while the default
 * constructor yields a normal row. Identity comes from the account id alone, and
 * getMatchResultType turns matchType into a separate result code. forceRemoveUnread carries
 * Cupboard's @Ignore, so Cupboard leaves it out of what it stores.
 */
package com.ellelor.dongdong.model;

import android.text.TextUtils;

import nl.qbusict.cupboard.annotation.Ignore;

/**
 * 匹配的item基类
 *
 */
public class BaseMatchItem extends BaseMainData {

    /**
     * These are the matchType values the class names, and getMatchResultType gives a nonzero code
     * only for MATCH_ME and MATCH_SUCCESS.
     */
    public static final int MATCH_TYPE_IDLE = 0;//空闲
    public static final int MATCH_TYPE_MY_MATCH = 1;
    public static final int MATCH_TYPE_MATCH_ME = 2;
    public static final int MATCH_TYPE_MATCH_SUCCESS = 3;//两者匹配成功

    private String accid;

    //性别
    private String gender;
    //年龄
    private int age;

    private int anchorStatus;
    //地点
    private String place;
    //话题
    private String topic;
    //话题内容
    private String topicContent;
    //话题id
    private String topicId;
    //昵称
    private String nickName;
    //用户等级
    private int uLevel;

    //封面
    private String cover;

    private int cardType;

    /**
     * matchType defaults to 0, which equals MATCH_TYPE_IDLE.
     */
    private int matchType;

    /**
     * 是否被禁用通知
     */
    private int undisturb;

    /**
     * 是否是vip
     */
    private int vipType;

    /**
     * 是否强制移除未读消息
     */
    @Ignore
    private boolean forceRemoveUnread;

    public BaseMatchItem() {
    }

    public BaseMatchItem(int typeId) {
        super(typeId);
    }

    /**
     * Two items are equal when this item's accid is non-empty and equals the other's, and every
     * other field is ignored. An item whose accid is null or empty is equal to nothing, not even
     * itself. An argument that is not a BaseMatchItem, including null, returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseMatchItem)) {
            return false;
        }
        BaseMatchItem other = (BaseMatchItem) o;
        return (!TextUtils.isEmpty(this.getAccid()) && this.getAccid().equals(other.getAccid()));
    }

    public String getAccid() {
        return accid;
    }

    public int getAge() {
        return age;
    }

    public int getAnchorStatus() {
        return this.anchorStatus;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCover() {
        return cover;
    }

    public String getGender() {
        return gender;
    }

    /**
     * 获取匹配结果类型
     */
    public int getMatchResultType() {
        // Maps matchType to a result code: MATCH_TYPE_MATCH_ME (2) gives 3,
        // MATCH_TYPE_MATCH_SUCCESS (3) gives 1, and MATCH_TYPE_IDLE, MATCH_TYPE_MY_MATCH or any
        // other value gives 0. For example, matchType 1 returns 0.
        if (matchType == BaseMatchItem.MATCH_TYPE_MATCH_ME) {
            return 3;
        } else if (matchType == BaseMatchItem.MATCH_TYPE_MATCH_SUCCESS) {
            return 1;
        }
        return 0;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPlace() {
        return this.place;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getULevel() {
        return uLevel;
    }

    public int getUndisturb() {
        return undisturb;
    }

    public int getVipType() {
        return vipType;
    }

    public boolean isForceRemoveUnread() {
        return forceRemoveUnread;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAnchorStatus(int status) {
        this.anchorStatus = status;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setForceRemoveUnread(boolean forceRemoveUnread) {
        this.forceRemoveUnread = forceRemoveUnread;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setULevel(int uLevel) {
        this.uLevel = uLevel;
    }

    public void setUndisturb(int undisturb) {
        this.undisturb = undisturb;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
