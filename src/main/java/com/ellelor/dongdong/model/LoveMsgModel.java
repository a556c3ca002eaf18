package com.ellelor.dongdong.model;

import java.io.Serializable;

/**
 * A love message another user sent, as carried by its custom notification.
 */
public class LoveMsgModel implements Serializable {

    private String avatar;

    private String vip;

    private String nickname;

    private String content;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "LoveMsgModel{nickname='" + nickname + "', vip='" + vip + "', content='" + content + "'}";
    }
}
