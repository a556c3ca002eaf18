/*
 * Mutable profile model extending BaseMainData, holding an account id plus flags, counts, names
 * and descriptive strings. Identity rests on accid alone: equals and hashCode both use it, so
 * instances with the same accid match in hash-based collections whatever their other fields hold.
 * copyFrom overwrites this object's profile fields from another instance, and toString gives a
 * compact one-line summary.
 */
package com.ellelor.dongdong.model;

public class Anchor extends BaseMainData {

	private String accid;
	private int isFree;
	private int isOnline;
	private int loves;
	private int likeNum;
	private String thumbUrl;
	private String userName;

	private int anchorState;
	private String profession; // 职业
	private int isGod;
	private String gender; // 性别
	private int age;
	private String userSign;
	private int uLevel;
	private String place; // 地址
	private String activeTime;

	/**
	 * Passes position 0 to the superclass; the String constructor below does the same before
	 * setting accid.
	 */
	public Anchor() {
		super(0);
	}

	/**
	 * Hands the given position to the superclass unchanged.
	 */
	public Anchor(final int position) {
		super(position);
	}

	public Anchor(final String id) {
		super(0);
		accid = id;
	}

	/**
	 * Copies every profile field except loves and likeNum, which keep this object's own values,
	 * and leaves the superclass state as it was; strings are shared references, which is harmless
	 * since String is immutable.
	 */
	public void copyFrom(final Anchor anchor) {
		this.accid = anchor.getAccid();
		this.isFree = anchor.getIsFree();
		this.isOnline = anchor.getIsOnline();
		this.thumbUrl = anchor.getThumbUrl();
		this.userName = anchor.getUserName();

		this.anchorState = anchor.getAnchorState();
		this.profession = anchor.getProfession();
		this.isGod = anchor.getIsGod();
		this.gender = anchor.getGender();
		this.age = anchor.getAge();
		this.userSign = anchor.getUserSign();
		this.uLevel = anchor.getULevel();
		this.place = anchor.getPlace();
		this.activeTime = anchor.getActiveTime();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// instanceof also accepts subclasses of Anchor, so a subclass instance can equal a plain
		// Anchor with the same accid.
		if (!(o instanceof Anchor)) {
			return false;
		}
		final Anchor anchor = (Anchor) o;
		if (!getAccid().equals(anchor.getAccid())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return accid == null ? 0 : accid.hashCode();
	}

	public String getAccid() {
		return accid;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public int getAge() {
		return age;
	}

	public int getAnchorState() {
		return anchorState;
	}

	public String getGender() {
		return gender;
	}

	public int getIsFree() {
		return isFree;
	}

	public int getIsGod() {
		return isGod;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public int getLoves() {
		return loves;
	}

	public String getPlace() {
		return place;
	}

	public String getProfession() {
		return profession;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public int getULevel() {
		return uLevel;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setAccid(final String accid) {
		this.accid = accid;
	}

	public void setActiveTime(final String activeTime) {
		this.activeTime = activeTime;
	}

	public void setAge(final int age) {
		this.age = age;
	}

	public void setAnchorState(final int anchorState) {
		this.anchorState = anchorState;
	}

	public void setGender(final String gender) {
		this.gender = gender;
	}

	public void setIsFree(final int free) {
		this.isFree = free;
	}

	public void setIsGod(final int isGod) {
		this.isGod = isGod;
	}

	public void setIsOnline(final int online) {
		this.isOnline = online;
	}

	public void setLikeNum(final int likeNum) {
		this.likeNum = likeNum;
	}

	public void setLoves(final int loves) {
		this.loves = loves;
	}

	public void setPlace(final String place) {
		this.place = place;
	}

	public void setProfession(final String profession) {
		this.profession = profession;
	}

	public void setThumbUrl(final String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setULevel(final int uLevel) {
		this.uLevel = uLevel;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public void setUserSign(final String userSign) {
		this.userSign = userSign;
	}

	@Override
	public String toString() {
		return "Anchor Content--accid=" + accid + "  isFree:" + isFree + "  isOnline:" + isOnline + "  likeNum:"
				+ likeNum + "  thumbUrl:" + thumbUrl + "  userName:" + userName + "  anchorState:" + anchorState;
	}
}
