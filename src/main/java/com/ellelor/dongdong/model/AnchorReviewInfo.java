/*
 * Review snapshot for an anchor's profile: for the nickname, sign and avatar it keeps the original
 * value, the new value and an integer state, plus an auth flag and an album list. parseInfo reads
 * a fastjson object into it through the shorter constructor, so the avatar fields set by the
 * longer constructor stay null and 0 after parsing unless set later.
 */
package com.ellelor.dongdong.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AnchorReviewInfo {
	private boolean isAuth;
	private String originNickName;
	private String newNickName;
	private int nickNameState;

	private String originSign;
	private String newSign;
	private int signState;

	private String originAvatar;
	private String newAvatar;
	private int avatarState;

	private List<PhotoAlbum> photoAlbumList;

	/**
	 * Full constructor that also fills the avatar original, new value and state.
	 */
	public AnchorReviewInfo(final boolean isAuth, final String originNickName, final String newNickName,
			final int nickNameState, final String originSign, final String newSign, final int signState,
			final String originAvatar, final String newAvatar, final int avatarState,
			final List<PhotoAlbum> photoAlbumList) {
		this.isAuth = isAuth;
		this.originNickName = originNickName;
		this.newNickName = newNickName;
		this.nickNameState = nickNameState;
		this.originSign = originSign;
		this.newSign = newSign;
		this.signState = signState;
		this.originAvatar = originAvatar;
		this.newAvatar = newAvatar;
		this.avatarState = avatarState;
		this.photoAlbumList = photoAlbumList;
	}

	/**
	 * Leaves originAvatar and newAvatar null and avatarState 0; the setters can fill them
	 * afterwards.
	 */
	public AnchorReviewInfo(final boolean isAuth, final String originNickName, final String newNickName,
			final int nickNameState, final String originSign, final String newSign, final int signState,
			final List<PhotoAlbum> photoAlbumList) {
		this.isAuth = isAuth;
		this.originNickName = originNickName;
		this.newNickName = newNickName;
		this.nickNameState = nickNameState;
		this.originSign = originSign;
		this.newSign = newSign;
		this.signState = signState;
		this.photoAlbumList = photoAlbumList;
	}

	/**
	 * Returns null for a null object. Each section is optional: when nickName or userSign is
	 * missing, its texts stay null and its state defaults to 1; when the section is present but
	 * lacks state, getIntValue gives 0.
	 */
	public static AnchorReviewInfo parseInfo(final JSONObject object) {
		if (object == null) {
			return null;
		}
		// isAuth is true only for the value 1; a missing key reads as 0 and gives false.
		final boolean isAuth = object.getIntValue("isAuth") == 1;
		String originNickName = null;
		String newNickName = null;
		// 1 is used only when the nickName section is absent; a present section replaces it with
		// its own state.
		int nickNameState = 1;
		final JSONObject nickNameObj = object.getJSONObject("nickName");
		if (nickNameObj != null) {
			originNickName = nickNameObj.getString("origincnt");
			newNickName = nickNameObj.getString("newcnt");
			nickNameState = nickNameObj.getIntValue("state");
		}
		String originSign = null;
		String newSign = null;
		int signState = 1;
		final JSONObject signObj = object.getJSONObject("userSign");
		if (signObj != null) {
			originSign = signObj.getString("origincnt");
			newSign = signObj.getString("newcnt");
			signState = signObj.getIntValue("state");
		}
		// With no albums entry, the album list is empty.
		final com.alibaba.fastjson.JSONArray albums = object.getJSONArray("albums");
		// A present albums array is serialized back to text and then parsed into PhotoAlbum items.
		final List<PhotoAlbum> photoAlbumList = albums == null ? new ArrayList<PhotoAlbum>()
				: JSONObject.parseArray(albums.toJSONString(), PhotoAlbum.class);
		// Any avatar data in the input is not read here, since only auth, nickname, sign and
		// albums are parsed.
		return new AnchorReviewInfo(isAuth, originNickName, newNickName, nickNameState, originSign, newSign, signState,
				photoAlbumList);
	}

	public int getAvatarState() {
		return avatarState;
	}

	/**
	 * The getter keeps "Is" in its name, so bean tools see the property as isAuth.
	 */
	public boolean getIsAuth() {
		return isAuth;
	}

	public String getNewAvatar() {
		return newAvatar;
	}

	public String getNewNickName() {
		return newNickName;
	}

	public String getNewSign() {
		return newSign;
	}

	public int getNickNameState() {
		return nickNameState;
	}

	public String getOriginAvatar() {
		return originAvatar;
	}

	public String getOriginNickName() {
		return originNickName;
	}

	public String getOriginSign() {
		return originSign;
	}

	public List<PhotoAlbum> getPhotoAlbumList() {
		return photoAlbumList;
	}

	public int getSignState() {
		return signState;
	}

	public void setAvatarState(final int avatarState) {
		this.avatarState = avatarState;
	}

	public void setIsAuth(final boolean isAuth) {
		this.isAuth = isAuth;
	}

	public void setNewAvatar(final String newAvatar) {
		this.newAvatar = newAvatar;
	}

	public void setNewNickName(final String newNickName) {
		this.newNickName = newNickName;
	}

	public void setNewSign(final String newSign) {
		this.newSign = newSign;
	}

	public void setNickNameState(final int nickNameState) {
		this.nickNameState = nickNameState;
	}

	public void setOriginAvatar(final String originAvatar) {
		this.originAvatar = originAvatar;
	}

	public void setOriginNickName(final String originNickName) {
		this.originNickName = originNickName;
	}

	public void setOriginSign(final String originSign) {
		this.originSign = originSign;
	}

	public void setPhotoAlbumList(final List<PhotoAlbum> photoAlbumList) {
		this.photoAlbumList = photoAlbumList;
	}

	public void setSignState(final int signState) {
		this.signState = signState;
	}
}
