/*
 * Stores a match notification built from a MatchResult. get maps the result's reciever to maccid
 * and its sender to uaccid, and takes the sender's nickname. The eight-argument constructor sets
 * read and prompt to 0, while the no-arg constructor leaves them null.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class MatchMessageModel implements Serializable {

    public MatchMessageModel() {

    }

    public MatchMessageModel(String maccid, String uaccid, Integer type, String nickname, String avatar, String uavatar, String gender, String lostTime) {
        this.maccid = maccid;
        this.uaccid = uaccid;
        this.type = type;
        this.nickname = nickname;
        this.avatar = avatar;
        this.uavatar = uavatar;
        this.lostTime = lostTime;
        this.gender = gender;
        // read set to 0 marks a new message as not yet read, and prompt also starts at 0, so every
        // message built by get begins in this state.
        this.read = 0;
        this.prompt = 0;
    }

    public Long _id;
    public String maccid;
    public String uaccid;
    public Integer type; //1:速配成功; 2:命运邂逅; 3:被速配
    public String nickname;
    public String avatar;
    public String uavatar;
    public String lostTime;
    public String gender;
    public Integer read;//是否已阅读
    public Integer prompt;


    public static MatchMessageModel get(MatchResult m) {
        // The pictures cross over: receiverPic becomes avatar and senderPic becomes uavatar, so
        // avatar holds the receiving side's picture while nickname holds the sender's.
        MatchMessageModel matchMessageModel = new MatchMessageModel(
                m.getReciever(), //maccid
                m.getSender(), //uaccid
                m.getType(),
                m.getSenderNick(),
                m.getReceiverPic(),
                m.getSenderPic(),
                m.getGender(),
                m.getLostTime());

        return matchMessageModel;
    }

    @Override
    public String toString() {
        return "MatchMessageModel{" +
                "_id=" + _id +
                ", maccid='" + maccid + '\'' +
                ", uaccid='" + uaccid + '\'' +
                ", type=" + type +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", lostTime='" + lostTime + '\'' +
                ", read=" + read +
                ", prompt=" + prompt +
                '}';
    }
}
