/*
 * Plain holder for a nickname and an int type; setNickname writes the same field that getNickName
 * reads, despite the different capitalisation.
 */
package com.ellelor.dongdong.model;

public class BindingInfo {
    //昵称
    private String mNickName;
    private int mType;

    public String getNickName() {
        return mNickName;
    }

    public int getType() {
        return mType;
    }

    public void setNickname(String nickname) {
        mNickName = nickname;
    }

    public void setType(int type) {
        mType = type;
    }
}
