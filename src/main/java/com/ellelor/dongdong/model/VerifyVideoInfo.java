/*
 * Groups what a verification prompt uses: avatar and nickname, a description, texts for a left and
 * a right button, two integer states, a price kept as a string, a vip type and an anchor flag.
 * Every value comes in through the single constructor, and each can be replaced on its own through
 * setters. Nothing is computed or checked.
 */
package com.ellelor.dongdong.model;

public class VerifyVideoInfo {
    private String avatar;
    private String nickName;
    private String desc;
    private String leftBtnTxt;
    private String rightBtnTxt;
    private int authState;
    private int anchorState;
    /**
     * Held as text rather than a number, so whatever formatting the caller passes in is stored
     * unchanged.
     */
    private String price;
    private int vipType;
    private boolean isAnchor;

    /**
     * Parameters do not follow the field order. isAnchor is second, nickName is last, and
     * authState comes before anchorState. Callers must follow this signature, because several
     * neighbouring parameters share a type, so a mix-up would compile and silently fill the wrong
     * field.
     */
    public VerifyVideoInfo(String avatar, boolean isAnchor, int vipType, String price, int authState, int anchorState, String leftBtnTxt, String rightBtnTxt, String desc, String nickName) {
        this.avatar = avatar;
        this.isAnchor = isAnchor;
        this.vipType = vipType;
        this.price = price;
        this.anchorState = anchorState;
        this.authState = authState;
        this.leftBtnTxt = leftBtnTxt;
        this.rightBtnTxt = rightBtnTxt;
        this.desc = desc;
        this.nickName = nickName;
    }

    public int getAnchorState() {
        return anchorState;
    }

    public int getAuthState() {
        return authState;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public String getLeftBtnTxt() {
        return leftBtnTxt;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPrice() {
        return price;
    }

    public String getRightBtnTxt() {
        return rightBtnTxt;
    }

    public int getVipType() {
        return vipType;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void setAnchorState(int anchorState) {
        this.anchorState = anchorState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLeftBtnTxt(String leftBtnTxt) {
        this.leftBtnTxt = leftBtnTxt;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRightBtnTxt(String rightBtnTxt) {
        this.rightBtnTxt = rightBtnTxt;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
