/*
 * Plain data holder for one dynamic post and its author. It combines profile fields (nickname,
 * age, gender, level, VIP) with the post's content, media size, picture list and counters. Two
 * helpers derive booleans from string fields; every other member is a direct getter or setter.
 */
package com.ellelor.dongdong.model;

import java.util.List;

public class DynamicItem {

	private String accid;
	private int age;
	private String avatar;
	private int commentnum;
	private String content;
	private String cover;
	private String createtime;
	private int flowernum;
	private String gender;
	private String id;
	private int isAnchor;
	private int level;
	private String nickname;
	private int pheight;
	/**
	 * Picture entries reuse the nested Pics type declared in TopicInfo, so both models share one
	 * picture shape.
	 */
	private List<TopicInfo.Pics> pics;
	private int praisenum;
	private int pwidth;
	private String url;
	private String theme;
	/**
	 * Relative-time text is kept apart from createtime; nothing here computes one from the other.
	 */
	private String diffTimeDesc;
	/**
	 * VIP status is held as text, and getVipValue turns it into a boolean.
	 */
	private String vip;
	private int vipType;
	/**
	 * Praise state is stored as an int, unlike the booleans derived from vip and gender.
	 */
	private int hasPraise;
	private int watchs;
	/**
	 * Ordering key kept separate from id; this class does not sort by it itself.
	 */
	private int sortId;

	public String getAccid() {
		return accid;
	}

	public int getAge() {
		return age;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getDiffTimeDesc() {
		return diffTimeDesc;
	}

	public int getFlowernum() {
		return flowernum;
	}

	public String getGender() {
		return gender;
	}

	public int getHasPraise() {
		return hasPraise;
	}

	public String getId() {
		return id;
	}

	public int getIsAnchor() {
		return isAnchor;
	}

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPheight() {
		return pheight;
	}

	public List<TopicInfo.Pics> getPics() {
		return pics;
	}

	public int getPraisenum() {
		return praisenum;
	}

	public int getPwidth() {
		return pwidth;
	}

	public int getSortId() {
		return sortId;
	}

	public String getTheme() {
		return theme;
	}

	public String getUrl() {
		return url;
	}

	public String getVip() {
		return vip;
	}

	public int getVipType() {
		return vipType;
	}

	/**
	 * Parses vip with Boolean.valueOf, which yields true only for "true" in any letter case.
	 * "TRUE" gives true, while "1", "yes" or null all give false.
	 */
	public boolean getVipValue(){
		return Boolean.valueOf(vip);
	}

	public int getWatchs() {
		return watchs;
	}

	/**
	 * Requires gender to be non-null. The comparison is exact and case-sensitive, so "M" gives
	 * true and "m" or "F" give false.
	 */
	public boolean isMale(){
		return gender.equals("M")?true:false;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setDiffTimeDesc(String diffTimeDesc) {
		this.diffTimeDesc = diffTimeDesc;
	}

	public void setFlowernum(int flowernum) {
		this.flowernum = flowernum;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHasPraise(int hasPraise) {
		this.hasPraise = hasPraise;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPheight(int pheight) {
		this.pheight = pheight;
	}

	public void setPics(List<TopicInfo.Pics> pics) {
		this.pics = pics;
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}

	public void setPwidth(int pwidth) {
		this.pwidth = pwidth;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public void setWatchs(int watchs) {
		this.watchs = watchs;
	}
}
