/*
 * Video entry extending BaseMainData, holding uploader profile, location, cover and media URLs,
 * dimensions and counters, keyed by videoId. Equality and hashing use only videoId, so two
 * instances with the same id count as one in sets and maps whatever their other fields.
 */
package com.ellelor.dongdong.model;

public class MainVideoModel extends BaseMainData{

	private String accid;
	private String activeTime;
	private int age;
	private String coverUrl;
	private String desc;
	private String gender;
	private int isAuthen;
	private int isOnline;
	private int passFlag;
	private int pheight;
	private String place;
	private int praises;
	private String profession;
	private int pwidth;
	private String theme;
	private String url;
	private int userMode;
	/**
	 * This is the sole identity key; changing it while the object sits in a hash set or map leaves
	 * the object under its old hash.
	 */
	private String videoId;
	private int watchs;

	public MainVideoModel() {
		// The no-argument constructor passes 0 as the type to BaseMainData.
		super(0);
	}

	public MainVideoModel(int type) {
		super(type);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof MainVideoModel))
			return false;

		MainVideoModel p = (MainVideoModel) o;
		// This object's videoId must be non-null, since equals is called on it; a null on the
		// other side just yields false. The BaseMainData type and every other field are ignored.
		if (!this.getVideoId().equals(p.getVideoId()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Falls back to identity hashing when videoId is null, so such instances usually hash
		// apart from each other. With an id set, equal ids give equal hashes, which matches
		// equals.
		return videoId == null ? System.identityHashCode(this) : videoId.hashCode();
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

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getGender() {
		return gender;
	}

	public int getIsAuthen() {
		return isAuthen;
	}

	public int getIsOnline() {
		return isOnline;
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

	public int getPraises() {
		return praises;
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

	public int getUserMode() {
		return userMode;
	}

	public String getVideoId() {
		return videoId;
	}

	public int getWatchs() {
		return watchs;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIsAuthen(int isAuthen) {
		this.isAuthen = isAuthen;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public void setPassFlag(int passFlag) {
		this.passFlag = passFlag;
	}

	public void setPheight(int pheight) {
		this.pheight = pheight;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setPraises(int praises) {
		this.praises = praises;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setPwidth(int pwidth) {
		this.pwidth = pwidth;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserMode(int userMode) {
		this.userMode = userMode;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setWatchs(int watchs) {
		this.watchs = watchs;
	}

	@Override
	public String toString() {
		// Prints only accid, height, width and place, for example "accid:a1 height:640 width:360
		// place:null" when place is unset.
		return "accid:" + accid + " height:" + pheight + " width:" + pwidth + " place:" + place;
	}

}
