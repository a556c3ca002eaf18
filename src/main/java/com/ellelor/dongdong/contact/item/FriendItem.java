/*
 * Friend row holding profile fields that fromFriend copies from a DDFriend. The click listener
 * reads the account to open a profile. getDisplayName picks between alias and nickname.
 */
package com.ellelor.dongdong.contact.item;

import android.text.TextUtils;

import com.ellelor.dongdong.model.DDFriend;

/**
 * 好友Item，继承基础ContactItem
 */
public class FriendItem extends ContactItem {
    private String account;
    private String nickName;
    private String avatar;
    private String gender;
    private String alias;// 备注名
    private String signature;
    private int vipType;
    private boolean special;

    /**
     * Type 1 makes the factory use fans_item_layout with a FriendHolder, and makes taps open the
     * profile.
     */
    public FriendItem() {
        super(1);
    }

    /**
     * friend must be non-null. Each field is copied through its setter; gender is stored but has
     * no getter here.
     */
    public static FriendItem fromFriend(DDFriend friend) {
        FriendItem item = new FriendItem();
        item.setAccount(friend.getAccount());
        item.setAlias(friend.getAlias());
        item.setAvatar(friend.getAvatar());
        item.setGender(friend.getGender());
        item.setNickName(friend.getNickName());
        item.setVipType(friend.getVipType());
        item.setSignature(friend.getSignature());
        item.setSpecial(friend.isSpecial());
        return item;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getAccount() {
        return account;
    }

    public void setNickName (String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getVipType() {
        return vipType;
    }

    public boolean isSpecial() {
        return special;
    }

    /**
     * 如果有备注名则首选备注名，没有则使用昵称
     */
    public String getDisplayName() {
        // TextUtils.isEmpty counts both null and "" as empty. For example, alias "" with nickName
        // "nick" gives "nick", and the result is null when both are null.
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        } else {
            return nickName;
        }
    }
}
