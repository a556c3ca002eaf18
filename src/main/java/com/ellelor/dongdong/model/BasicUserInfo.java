/*
 * Minimal user record that implements the NIM SDK UserInfo interface by mapping getAccount to
 * accid, getName to nickName and getAvatar to avatar. As a result, accid and nickName each have
 * two getters that return the same value. It also keeps a VIP type and a public boxed _id that may
 * be null.
 */
package com.ellelor.dongdong.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 基本用户的信息
 *
 */
public class BasicUserInfo implements UserInfo {
    public Long _id;
    private String accid;
    private String nickName;
    private String avatar;
    private int vipType;

    public BasicUserInfo() {
    }

    public String getAccid() {
        return accid;
    }

    @Override
    public String getAccount() {
        return accid;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getName() {
        return nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVipType() {
        return vipType;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * 是否有VIP
     */
    public boolean isVip() {
        // Any positive vipType counts as VIP, while 0 or a negative value gives false; for
        // example, vipType 2 returns true.
        return vipType > 0;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
