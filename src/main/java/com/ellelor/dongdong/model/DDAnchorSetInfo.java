/*
 * Holds an anchor's settings and statistics as one flat bean: earning limits, red-envelope and
 * video pricing, voice-help settings, like and rate counts, medals, income and intimacy totals.
 * Amounts such as totalDongBi, giftDongBi, videoDongBi, voicePrice and voiceFreeTime are Strings,
 * while counts and rates are ints, so callers parse the String ones themselves. Several getters
 * box ints to Integer and their setters unbox them, so null must never be passed to those setters.
 */
package com.ellelor.dongdong.model;

public class DDAnchorSetInfo {

    private String totalDongBi;//收取上限

    private String giftDongBi;//可抢红包接收额度

    private int giftNum;//可发红包次数

    private String videoDongBi;
    private int videoTime;//视频时长
    /**
     * An int flag read and written through Integer accessors, so its value is boxed and unboxed on
     * each access.
     */
    private int undisturb;
    private int voiceHelp;//语音帮聊
    private String voicePrice;//语音帮聊价格
    private String voiceFreeTime;
    private String gender;
    private int authState;
    /**
     * Read and written through getQQNum and setQQNum, with both Q letters capitalised.
     */
    private String qqNum;//QQ号

    /**
     * newLikeNum, likeNum and totalLike are separate counters; nothing in this class adds one to
     * another.
     */
    private int newLikeNum;
    private int freeNumValue;

    private int totalLike;
    private int totalRate;
    private int likeNum;

    private int connectRate;//接通率
    /**
     * raward and laward are Strings while taward is an int, so the three medals are read and
     * compared in different ways.
     */
    private String raward;//红色勋章
    private String laward;//蓝色勋章
    private int taward;//紫色勋章
    private int vIncome;//v豆收益
    private String redStatus;//红包状态

    private int priceValue;//红包默认价值（最小红包金额）
    /**
     * totalIntimacy, lastIntimacy, level and startLevel are not constructor parameters. The long
     * constructor leaves them at 0, and only their setters change them.
     */
    private int totalIntimacy;//总亲密度
    private int lastIntimacy;//上周新增亲密度

    private int level;
    private int startLevel;

    public DDAnchorSetInfo() {
    }

    /**
     * Copies 24 arguments straight into fields with no parsing or checks. Many neighbouring
     * parameters share a type, such as totalLike, totalRate and likeNum, so swapping two of them
     * still compiles and silently stores the wrong values.
     */
    public DDAnchorSetInfo(String totalDongBi, String giftDongBi, int giftNum, String videoDongBi, int videoTime, int undisturb, int voiceHelp, String voicePrice, String voiceFreeTime, String gender, int authState, String qqNum, int newLikeNum, int freeNumValue, int totalLike, int totalRate, int likeNum, int connectRate, String raward, String laward, int taward, int vIncome, String redStatus, int priceValue) {
        this.totalDongBi = totalDongBi;
        this.giftDongBi = giftDongBi;
        this.giftNum = giftNum;
        this.videoDongBi = videoDongBi;
        this.videoTime = videoTime;
        this.undisturb = undisturb;
        this.voiceHelp = voiceHelp;
        this.voicePrice = voicePrice;
        this.voiceFreeTime = voiceFreeTime;
        this.gender = gender;
        this.authState = authState;
        this.qqNum = qqNum;
        this.freeNumValue = freeNumValue;
        this.newLikeNum = newLikeNum;
        this.totalLike = totalLike;
        this.totalRate = totalRate;
        this.likeNum = likeNum;
        this.connectRate = connectRate;
        this.raward = raward;
        this.laward = laward;
        this.taward = taward;
        this.vIncome = vIncome;
        this.redStatus = redStatus;
        this.priceValue = priceValue;
    }

    /**
     * Boxes authState, so it never returns null and gives 0 when unset.
     */
    public Integer getAuthState() {
        return authState;
    }

    public int getConnectRate() {
        return connectRate;
    }

    public int getFreeNumValue() {
        return freeNumValue;
    }

    public String getGender() {
        return gender;
    }

    public String getGiftDongBi() {
        return giftDongBi;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public String getLaward() {
        return laward;
    }

    public int getLastIntimacy() {
        return lastIntimacy;
    }

    public void setLastIntimacy(int lastIntimacy) {
        this.lastIntimacy = lastIntimacy;
    }

    public int getTotalIntimacy() {
        return totalIntimacy;
    }

    public void setTotalIntimacy(int totalIntimacy) {
        this.totalIntimacy = totalIntimacy;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public Integer getNewLikeNum() {
        return newLikeNum;
    }

    public int getPriceValue() {
        return priceValue;
    }

    public String getQQNum() {
        return qqNum;
    }

    public String getRaward() {
        return raward;
    }

    public String getRedStatus() {
        return redStatus;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }

    public int getTaward() {
        return taward;
    }

    public String getTotalDongBi() {
        return totalDongBi;
    }

    public int getTotalLike() {
        return totalLike;
    }



    public int getTotalRate() {
        return totalRate;
    }

    public Integer getUndisturb() {
        return undisturb;
    }

    /**
     * Boxes the int vIncome; the accessor names use a capital V, as in setVIncome.
     */
    public Integer getVIncome() {
        return vIncome;
    }

    public String getVideoDongBi() {
        return videoDongBi;
    }

    public Integer getVideoTime() {
        return videoTime;
    }

    public String getVoiceFreeTime() {
        return voiceFreeTime;
    }

    public Integer getVoiceHelp() {
        return voiceHelp;
    }

    public String getVoicePrice() {
        return voicePrice;
    }

    /**
     * Unboxes, so null throws NullPointerException. setGiftNum, setNewLikeNum, setUndisturb,
     * setVIncome, setVideoTime and setVoiceHelp behave the same way.
     */
    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public void setConnectRate(int connectRate) {
        this.connectRate = connectRate;
    }

    public void setFreeNumValue(int freeNumValue) {
        this.freeNumValue = freeNumValue;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGiftDongBi(String giftDongBi) {
        this.giftDongBi = giftDongBi;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public void setLaward(String laward) {
        this.laward = laward;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setNewLikeNum(Integer newLikeNum) {
        this.newLikeNum = newLikeNum;
    }

    public void setPriceValue(int priceValue) {
        this.priceValue = priceValue;
    }

    public void setQQNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public void setRaward(String raward) {
        this.raward = raward;
    }

    public void setRedStatus(String redStatus) {
        this.redStatus = redStatus;
    }

    public void setTaward(int taward) {
        this.taward = taward;
    }

    public void setTotalDongBi(String totalDongBi) {
        this.totalDongBi = totalDongBi;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setTotalRate(int totalRate) {
        this.totalRate = totalRate;
    }

    public void setUndisturb(Integer undisturb) {
        this.undisturb = undisturb;
    }

    public void setVIncome(Integer vIncome) {
        this.vIncome = vIncome;
    }

    public void setVideoDongBi(String videoDongBi) {
        this.videoDongBi = videoDongBi;
    }

    public void setVideoTime(Integer videoTime) {
        this.videoTime = videoTime;
    }

    public void setVoiceFreeTime(String voiceFreeTime) {
        this.voiceFreeTime = voiceFreeTime;
    }

    public void setVoiceHelp(Integer voiceHelp) {
        this.voiceHelp = voiceHelp;
    }

    public void setVoicePrice(String voicePrice) {
        this.voicePrice = voicePrice;
    }


    @Override
    public String toString() {
        // Wraps every value in single quotes, ints included, so giftNum prints as giftNum='3'.
        return "DDAnchorSetInfo{" +
                "totalDongBi='" + totalDongBi + '\'' +
                ", giftDongBi='" + giftDongBi + '\'' +
                ", giftNum='" + giftNum + '\'' +
                ", videoDongBi='" + videoDongBi + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", undisturb='" + undisturb + '\'' +
                ", authState='" + authState + '\'' +
                ", voiceHelp='" + voiceHelp + '\'' +
                ", voicePrice='" + voicePrice + '\'' +
                ", voiceFreeTime='" + voiceFreeTime + '\'' +
                ", authState='" + authState + '\'' +
                ", gender='" + gender + '\'' +
                ", authState='" + authState + '\'' +
                ", qqNum='" + qqNum + '\'' +
                ", newLikeNum='" + newLikeNum + '\'' +
                ", freeNumValue='" + freeNumValue + '\'' +
                ", totalLike='" + totalLike + '\'' +
                ", totalRate='" + totalRate + '\'' +
                ", likeNum='" + likeNum + '\'' +
                ", connectRate='" + connectRate + '\'' +
                ", raward='" + raward + '\'' +
                ", laward='" + laward + '\'' +
                ", taward='" + taward + '\'' +
                ", vIncome='" + vIncome + '\'' +
                ", redStatus='" + redStatus + '\'' +
                ", totalIntimacy='" + totalIntimacy + '\'' +
                ", level='" + level + '\'' +
                ", startLevel='" + startLevel + '\'' +
                '}';
    }
}
