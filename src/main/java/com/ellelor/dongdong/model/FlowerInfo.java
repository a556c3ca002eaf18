/*
 * Holds one flower sender's account id, avatar and flower count, with plain getters and setters
 * and no validation.
 */
package com.ellelor.dongdong.model;

public class FlowerInfo {
	private String accId;
	private String avatar;
	private int num;
	

	public String getAccId() {
		return accId;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getNum() {
		return num;
	}
	public void setAccId(String accId) {
		this.accId = accId;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
