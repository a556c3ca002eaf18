/*
 * Mutable record of one user: account id, active time, avatar, name, online flag and VIP type,
 * each read and written through its own getter and setter. With no declared constructor, the
 * default one leaves the int fields at 0 and the strings null until set.
 */
package com.ellelor.dongdong.model;

public class AMUser {
	private String accid;
	private String activeTime;
	private String avatar;
	private int isOnline;
	private String userName;
	private int vipType;

	public String getAccid() {
		return accid;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public String getUserName() {
		return userName;
	}

	public int getVipType() {
		return vipType;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

}
