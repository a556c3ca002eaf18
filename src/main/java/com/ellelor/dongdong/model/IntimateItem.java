/*
 * Holds a user's account id and avatar together with an int position and an int value. The
 * accessors are plain, with no checks, and there is only the default constructor.
 */
package com.ellelor.dongdong.model;

public class IntimateItem {
	private String accid;
	private String avatar;
	private int pos;

	private int value;

	public String getAccid() {
		return accid;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getPos() {
		return pos;
	}

	public int getValue() {
		return value;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
