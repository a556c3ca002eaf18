/*
 * Profile view model filled from a fastjson JSONObject by parseAuthorInfo, which reads each key
 * into a field through the setters and returns the new instance. Integer keys that are absent read
 * as 0 and string keys as null, so a sparse response yields a partly empty object rather than an
 * error. Several flags are derived from integer or string values rather than copied, and a few
 * fields take their values from keys named differently from the field.
 */
package com.ellelor.dongdong.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AnchorInfo {

	private int age;
	private int authState;
	private String avatar;
	private int concern;
	private String constellation; // 星座
	/**
	 * Filled from the isLoves key, not a freeNum key.
	 */
	private String freeNum;
	private int freeNumValue;
	private boolean isBlack;
	private boolean isMale;
	private boolean isVip; // 是否VIP

	private int level;
	private int likeNum;
	private String nickName;
	private List<PhotoAlbum> photoAlbumList;

	private String place; // 地区
	/**
	 * The price is kept twice: the raw string here and the integer priceValue below, each read
	 * from its own key.
	 */
	private String price;
	private int priceValue;

	private String userCode;

	private String userSign;

	/**
	 * getIntValue returns 0 for a missing key and getString returns null, so absent fields never
	 * throw here; only the object itself must be non-null.
	 */
	public static AnchorInfo parseAuthorInfo(final JSONObject object) {
		final AnchorInfo anchorInfo = new AnchorInfo();
		anchorInfo.setNickName(object.getString("nickName"));
		anchorInfo.setAvatar(object.getString("avatar"));
		anchorInfo.setUserCode(object.getString("userCode"));
		anchorInfo.setAge(object.getIntValue("age"));
		anchorInfo.setPlace(object.getString("place"));
		anchorInfo.setConstellation(object.getString("constellation"));
		anchorInfo.setUserSign(object.getString("userSign"));
		// vip becomes true only for the value 1; 0, 2 or a missing key all give false, and isBlack
		// below follows the same rule.
		anchorInfo.setVip(object.getIntValue("vip") == 1);
		anchorInfo.setAuthState(object.getIntValue("authState"));
		anchorInfo.setConcern(object.getIntValue("concern"));
		anchorInfo.setLevel(object.getIntValue("level"));
		anchorInfo.setBlack(object.getIntValue("isBlack") == 1);
		// Male for "M" or "m"; any other value or a missing gender gives false, so female and
		// unknown look the same.
		anchorInfo.setMale("M".equalsIgnoreCase(object.getString("gender")));
		anchorInfo.setPrice(object.getString("price"));
		anchorInfo.setPriceValue(object.getIntValue("priceValue"));
		// freeNum comes from the isLoves key and likeNum from newLikeNum, so renaming these fields
		// must not change the keys read.
		anchorInfo.setFreeNum(object.getString("isLoves"));
		anchorInfo.setFreeNumValue(object.getIntValue("freeNumValue"));
		anchorInfo.setLikeNum(object.getIntValue("newLikeNum"));
		// photoAlbumList holds PhotoAlbum items built from the albums entry, and is null without one.
		anchorInfo.setPhotoAlbumList(JSONObject.parseArray(object.getString("albums"),
				PhotoAlbum.class));
		return anchorInfo;
	}

	public int getAge() {
		return age;
	}

	public int getAuthState() {
		return authState;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getConcern() {
		return concern;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getFreeNum() {
		return freeNum;
	}

	public int getFreeNumValue() {
		return freeNumValue;
	}

	public int getLevel() {
		return level;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public String getNickName() {
		return nickName;
	}

	public List<PhotoAlbum> getPhotoAlbumList() {
		return photoAlbumList;
	}

	public String getPlace() {
		return place;
	}

	public String getPrice() {
		return price;
	}

	public int getPriceValue() {
		return priceValue;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserSign() {
		return userSign;
	}

	/**
	 * Boolean getters use the is-prefix while the setters are setBlack, setMale and setVip, so
	 * bean tools see properties named black, male and vip.
	 */
	public boolean isBlack() {
		return isBlack;
	}

	public boolean isMale() {
		return isMale;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setAge(final int age) {
		this.age = age;
	}

	public void setAuthState(final int authState) {
		this.authState = authState;
	}

	public void setAvatar(final String avatar) {
		this.avatar = avatar;
	}

	public void setBlack(final boolean isBlack) {
		this.isBlack = isBlack;
	}

	public void setConcern(final int concern) {
		this.concern = concern;
	}

	public void setConstellation(final String constellation) {
		this.constellation = constellation;
	}

	public void setFreeNum(final String freeNum) {
		this.freeNum = freeNum;
	}

	public void setFreeNumValue(final int freeNumValue) {
		this.freeNumValue = freeNumValue;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public void setLikeNum(final int likeNum) {
		this.likeNum = likeNum;
	}

	public void setMale(final boolean isMale) {
		this.isMale = isMale;
	}

	public void setNickName(final String nickName) {
		this.nickName = nickName;
	}

	public void setPhotoAlbumList(final List<PhotoAlbum> photoAlbumList) {
		this.photoAlbumList = photoAlbumList;
	}

	public void setPlace(final String place) {
		this.place = place;
	}

	public void setPrice(final String price) {
		this.price = price;
	}

	public void setPriceValue(final int priceValue) {
		this.priceValue = priceValue;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public void setUserSign(final String userSign) {
		this.userSign = userSign;
	}

	public void setVip(final boolean isVip) {
		this.isVip = isVip;
	}
}
