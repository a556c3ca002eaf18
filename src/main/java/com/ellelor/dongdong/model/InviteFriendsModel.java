/*
 * Profile snapshot of an invited friend: account id, avatar, gender, anchor flag, level, nickname,
 * a user code and VIP status. It can be built empty and filled by setters, or filled at once by
 * the eight-argument constructor.
 */
package com.ellelor.dongdong.model;

public class InviteFriendsModel {
	private String accid;
	private String avatar;
	private String gender;
	/**
	 * Anchor status is an int flag, stored without checking its range.
	 */
	private int isAnchor;
	private int level;
	private String nickName;
	private String userCode;
	/**
	 * VIP status stays a string; unlike DynamicItem, this class has no helper that turns it into a
	 * boolean.
	 */
	private String vip;

	public InviteFriendsModel(){

	}
	
	/**
	 * The arguments follow field order.
	 */
	public InviteFriendsModel(String accid, String avatar, String gender, int isAnchor, int level, String nickName, String userCode, String vip){
		super();
		this.accid = accid;
		this.avatar = avatar;
		this.gender = gender;
		this.isAnchor = isAnchor;
		this.level = level;
		this.nickName = nickName;
		this.userCode = userCode;
		this.vip = vip;
	}
	
	public String getAccid() {
		return accid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGender() {
		return gender;
	}

	public int getIsAnchor() {
		return isAnchor;
	}

	public int getLevel() {
		return level;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getVip() {
		return vip;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
