/*
 * Serializable model of a user's profile together with one video item: identity and profile
 * fields, counters, the video's URLs, pass flag, theme and pixel size. Most members are plain
 * getters and setters; three methods derive booleans from stored values, each by a different rule.
 * No constructor is declared, so ints start at 0 and strings at null.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, changing the fields alters the computed one and breaks
 * reading earlier serialized copies.
 */
public class AnchorVideoInfo implements Serializable {
	private String accid;
	private String activeTime;
	private int age;
	private int anchorState;
	private int attentionState;
	private String avatar;
	/**
	 * Stored as an int; isDefriend turns it into a boolean.
	 */
	private int blacklist;
	private int charmLevel;
	private String gender;
	/**
	 * id is separate from accid and userCode; nothing here relates the three.
	 */
	private String id;
	private int isAnchor;
	private int isAuthen;
	private int level;
	private String mood;
	private int price;
	private String profession;
	private int wealthLevel;

	/**
	 * freenum here is an int, unlike the string freeNum in AnchorInfo.
	 */
	private int flowerCount;
	private int freenum;
	private String nickname;
	private String place;
	/**
	 * Kept as text; isVip parses it rather than comparing it to a number.
	 */
	private String vip;

	/**
	 * coverUrl and url are stored as received; this class never builds or checks them.
	 */
	private String coverUrl;
	private String url;
	private int passFlag;

	/**
	 * praiseCount and isPraise are stored as given; nothing here keeps them consistent with each
	 * other.
	 */
	private int praiseCount;
	private int isPraise;

	private String desc;
	private String userCode;
	private int watchs;

	private String theme;
	private String diffTimeDesc;
	/**
	 * pheight and pwidth are plain ints with no relation enforced between them.
	 */
	private int pheight;
	private int pwidth;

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

	public int getAttentionState() {
		return attentionState;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getCharmLevel() {
		return charmLevel;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getDiffTimeDesc() {
		return diffTimeDesc;
	}

	public int getFlowerCount() {
		return flowerCount;
	}

	public int getFreenum() {
		return freenum;
	}

	public String getGender() {
		return gender;
	}

	public String getId() {
		return id;
	}

	public int getIsAnchor() {
		return isAnchor;
	}

	public int getIsAuthen() {
		return isAuthen;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public int getLevel() {
		return level;
	}

	public String getMood() {
		return mood;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPassFlag() {
		return passFlag;
	}

	public int getPheight() {
		return pheight;
	}

	public String getPlace() {
		return place;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getPrice() {
		return price;
	}

	public String getProfession() {
		return profession;
	}

	public int getPwidth() {
		return pwidth;
	}

	public String getTheme() {
		return theme;
	}

	public String getUrl() {
		return url;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getVip() {
		return vip;
	}

	public int getWatchs() {
		return watchs;
	}

	public int getWealthLevel() {
		return wealthLevel;
	}

	/**
	 * Despite the is-prefix this returns the raw int, matching setBlacklist, which also takes an
	 * int.
	 */
	public int isBlacklist() {
		return blacklist;
	}

	/**
	 * True only when blacklist is exactly 1; 0, 2 or any other value gives false.
	 */
	public boolean isDefriend() {
		if (blacklist == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares with "M" case-sensitively, so "m" or a null gender gives false.
	 */
	public boolean isMale() {
		if ("M".equals(gender)) {
			return true;
		}
		return false;
	}

	/**
	 * Boolean.valueOf(String) is true only for "true" in any letter case; "1", "yes" or null give
	 * false, so a vip stored as "1" reads as not VIP.
	 */
	public boolean isVip() {
		return Boolean.valueOf(vip);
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

	public void setAttentionState(final int attentionState) {
		this.attentionState = attentionState;
	}

	public void setAvatar(final String avatar) {
		this.avatar = avatar;
	}

	public void setBlacklist(final int blacklist) {
		this.blacklist = blacklist;
	}

	public void setCharmLevel(final int charmLevel) {
		this.charmLevel = charmLevel;
	}

	public void setCoverUrl(final String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDesc(final String desc) {
		this.desc = desc;
	}

	public void setDiffTimeDesc(final String diffTimeDesc) {
		this.diffTimeDesc = diffTimeDesc;
	}

	public void setFlowerCount(final int flowerCount) {
		this.flowerCount = flowerCount;
	}

	public void setFreenum(final int freenum) {
		this.freenum = freenum;
	}

	public void setGender(final String gender) {
		this.gender = gender;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setIsAnchor(final int isAnchor) {
		this.isAnchor = isAnchor;
	}

	public void setIsAuthen(final int isAuthen) {
		this.isAuthen = isAuthen;
	}

	public void setIsPraise(final int isPraise) {
		this.isPraise = isPraise;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public void setMood(final String mood) {
		this.mood = mood;
	}

	public void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	public void setPassFlag(final int passFlag) {
		this.passFlag = passFlag;
	}

	public void setPheight(final int pheight) {
		this.pheight = pheight;
	}

	public void setPlace(final String place) {
		this.place = place;
	}

	public void setPraiseCount(final int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setPrice(final int price) {
		this.price = price;
	}

	public void setProfession(final String profession) {
		this.profession = profession;
	}

	public void setPwidth(final int pwidth) {
		this.pwidth = pwidth;
	}

	public void setTheme(final String theme) {
		this.theme = theme;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public void setVip(final String vip) {
		this.vip = vip;
	}

	public void setWatchs(final int watchs) {
		this.watchs = watchs;
	}

	public void setWealthLevel(final int wealthLevel) {
		this.wealthLevel = wealthLevel;
	}
}
