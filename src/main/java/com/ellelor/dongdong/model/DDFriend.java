/*
 * Holds one friend's profile and gives it to the NIM SDK through the UserInfo interface, whose
 * getAccount returns friendId. Identity for equals and hashCode rests on friendId alone. Two
 * instances with different nicknames or remarks still match in sets and maps. Display names prefer
 * the local remark over the nickname, and the other members are plain getters and setters over
 * private fields.
 */
package com.ellelor.dongdong.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class DDFriend implements UserInfo {

    public static final String CONCERN_MSG_ADD = "add_concern";
    public static final String CONCERN_MSG_DELETE = "delete_concern";
    private String friendId;
    private String avatar;
    private String nickName;
    private String userSign;
    private String gender;
    private int vipType;
    private String remarks;
    private String vip;
    /**
     * Starts at 0, and isSpecial reports true only when this is exactly 1. Any other value, such
     * as 2 or -1, counts as not special.
     */
    private int isspecial = 0;

    public DDFriend() {
    }

    public DDFriend(String friendId) {
        this.friendId = friendId;
    }

    /**
     * Copies seven fields; vip and isspecial keep their defaults (null and 0) and must be set
     * separately.
     */
    public DDFriend(String friendId, String nickName, String avatar, String gender,
            String remarks, String userSign,int vipType) {
        this.friendId = friendId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.gender = gender;
        this.remarks = remarks;
        this.userSign = userSign;
        this.vipType = vipType;

    }

    /**
     * Only the account, which is friendId, is compared; nickname, avatar and remarks play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        if (!(o instanceof DDFriend)) {
            return false;
        }

        return ((DDFriend) o).getAccount().equals(this.getAccount());
    }

    /**
     * Hashes the same friendId that equals compares, which keeps the two consistent; a null
     * friendId hashes to 0.
     */
    @Override
    public int hashCode() {
        return friendId == null ? 0 : friendId.hashCode();
    }

    @Override
    public String getAccount() {
        return friendId;
    }

    /**
     * A non-empty remark wins, so with remarks null or "" and nickName "nick" the result is
     * "nick". getDisplayName applies the same rule.
     */
    public String getAlias() {
        if (!TextUtils.isEmpty(remarks)) {
            return remarks;
        }
        return nickName;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        if (!TextUtils.isEmpty(remarks)) {
            return remarks;
        }
        return nickName;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getGender() {
        return gender;
    }

    public int getIsspecial() {
        return isspecial;
    }

    public boolean isSpecial(){
        return isspecial == 1;
    }

    /**
     * Reports the raw nickname to the SDK and ignores any remark, unlike getAlias and
     * getDisplayName.
     */
    @Override
    public String getName() {
        return nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSignature() {
        return userSign;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getVip() {
        return vip;
    }

    public int getVipType() {
        return vipType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsspecial(int isspecial) {
        this.isspecial = isspecial;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Writes the same userSign field as setUserSign, so the two setters overwrite each other.
     */
    public void setSignature(String signature) {
        this.userSign = signature;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
