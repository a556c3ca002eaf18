/*
 * Data holder for one user in an intimacy list: account id, avatar, nickname, signature and VIP
 * type, plus an intimacy score and a position. Only a no-argument constructor exists, so setters
 * fill each instance.
 */
package com.ellelor.dongdong.model;

public class IntimacyModel {
	private String accid;
	private String avatar;
	private int intimacy;
	private String nickName;
	/**
	 * The position is stored as given; nothing here ties it to list order or to intimacy.
	 */
	private int position;
	private String userSign;
	private int vipType;

	public IntimacyModel() {

	}

	public String getAccid() {
		return accid;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getIntimacy() {
		return intimacy;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPosition() {
		return position;
	}

	public String getUserSign() {
		return userSign;
	}

	public int getVipType() {
		return vipType;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIntimacy(int intimacy) {
		this.intimacy = intimacy;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}
}
