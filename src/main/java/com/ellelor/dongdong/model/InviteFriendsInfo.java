/*
 * Minimal invited-friend record: account id, nickname and avatar, set together by the constructor
 * and changeable later.
 */
package com.ellelor.dongdong.model;

public class InviteFriendsInfo {
	private String mAccountId;
	private String mNickName;
	private String mAvatar;

	/**
	 * The argument order is account id, nickname, avatar, which differs from the field order.
	 */
	public InviteFriendsInfo(String accountId, String nickName, String avatar) {
		super();
		mAccountId = accountId;
		mAvatar = avatar;
		mNickName = nickName;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setAccountId(String accountId) {
		mAccountId = accountId;
	}

	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

}
