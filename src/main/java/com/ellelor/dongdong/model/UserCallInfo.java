/*
 * Carries call-related state about a peer user: price, free allowances, intimacy, rank and
 * free-task progress at the top level, and the peer's profile in the nested Data. There are two
 * ways to build an instance. fromJson reads a fastjson object field by field, and transfrom copies
 * from a DDUserInfo and stamps the running app's version. Neither builder fills callId, so it
 * stays 0 unless it is assigned directly. Both builders turn vip into an int and online state into
 * a boolean, so code that reads Data sees the same types whichever source was used.
 */
package com.ellelor.dongdong.model;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.utils.CommonUtils;

import java.io.Serializable;

public class UserCallInfo implements Serializable {
    public String version;//版本
    public int from;
    public int freeNum;
    public int price;//单价
    public long callId;
    public Data data;
    public int intimacy;
    public int rank;
    public int freeTask;
    public int maxFreeTask;
    public int freeTaskIndex;//索引
    public int freeDuration;

    /**
     * Profile of the peer user, filled by fromJson or transfrom. vip is always an int and isOnline
     * a boolean here, whatever form the source used.
     */
    public static class Data implements Serializable {
        public String accid;
        public String age;
        public String avatar;
        public String constellation;
        public String gender;
        public int islike;
        public int isAnchor;
        public int level;
        public int starLevel;
        public String mood;
        public String nickName;
        public String userCode;
        public boolean isOnline;
        public int vip;
        public int wealthLevel;
        public int charmLevel;

        @Override
        public String toString() {
            return "Data{" +
                    "accid='" + accid + '\'' +
                    ", age='" + age + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", constellation='" + constellation + '\'' +
                    ", gender='" + gender + '\'' +
                    ", islike=" + islike +
                    ", isAnchor=" + isAnchor +
                    ", level=" + level +
                    ", starLevel=" + starLevel +
                    ", mood='" + mood + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", userCode='" + userCode + '\'' +
                    ", isOnline=" + isOnline +
                    ", vip=" + vip +
                    ", wealthLevel=" + wealthLevel +
                    ", charmLevel=" + charmLevel +
                    '}';
        }
    }

    /**
     * 解析json
     */
    public static UserCallInfo fromJson(String jsonString) {
        // The whole string is parsed first. fastjson's getIntValue returns 0 for an absent key, so
        // a missing top-level count such as freeNum becomes zero instead of causing a failure.
        JSONObject obj = JSONObject.parseObject(jsonString);
        UserCallInfo info = new UserCallInfo();
        info.from = obj.getIntValue("from");
        info.version = obj.getString("version");
        info.price = obj.getIntValue("price");
        info.freeNum = obj.getIntValue("freeNum");
        info.intimacy = obj.getIntValue("intimacy");
        info.rank = obj.getIntValue("rank");
        info.freeTask = obj.getIntValue("freeTask");
        info.maxFreeTask = obj.getIntValue("maxFreeTask");
        info.freeTaskIndex = obj.getIntValue("freeTaskIndex");
        info.freeDuration = obj.getIntValue("freeDuration");
        info.data = new Data();
        // The payload must contain a data object, because its fields are read straight from the
        // result of this lookup.
        JSONObject data = obj.getJSONObject("data");
        info.data.accid = data.getString("accid");
        info.data.age = data.getString("age");
        info.data.avatar = data.getString("avatar");
        info.data.isAnchor = data.getIntValue("isAnchor");
        info.data.constellation = data.getString("constellation");
        info.data.gender = data.getString("gender");
        info.data.mood = data.getString("mood");
        info.data.starLevel = data.getIntValue("starLevel");
        info.data.level = data.getIntValue("level");
        // vip may arrive as a number or as the word true, so it is read as a string and
        // normalised. A string that CommonUtils.isNumeric accepts is parsed, so "3" gives 3. The
        // exact text "true" gives 1. Anything else gives 0.
        String vip = data.getString("vip");
        if (CommonUtils.isNumeric(vip)) {
            info.data.vip = Integer.valueOf(vip);
        } else if ("true".equals(vip)) {
            info.data.vip = 1;
        } else {
            info.data.vip = 0;
        }
        info.data.nickName = data.getString("nickName");
        info.data.isOnline = data.getBooleanValue("isOnline");
        info.data.charmLevel = data.getIntValue("charmLevel");
        info.data.wealthLevel = data.getIntValue("wealthLevel");
        return info;
    }

    @Override
    public String toString() {
        return "UserCallInfo{" +
                "version='" + version + '\'' +
                ", from=" + from +
                ", freeNum=" + freeNum +
                ", price=" + price +
                ", callId=" + callId +
                ", intimacy=" + intimacy +
                ", rank=" + rank +
                ", freeTask=" + freeTask +
                ", maxFreeTask=" + maxFreeTask +
                ", freeTaskIndex=" + freeTaskIndex +
                ", freeDuration=" + freeDuration +
                ", data=" + data +
                '}';
    }

    /**
     * A lenient parse for the level strings that transfrom copies. Any value Integer.valueOf
     * rejects, such as "abc" or null, yields 0 instead of throwing NumberFormatException.
     */
    private static int toInteger(String value) {
        int result = 0;
        try {
            result = Integer.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Produces the same shape as fromJson, but from a DDUserInfo held in memory. version is the
     * local app's version name rather than a value from the peer, and from is left at 0.
     */
    public static UserCallInfo transfrom(DDUserInfo info) {
        final UserCallInfo call = new UserCallInfo();
        call.version = CommonUtils.getAppVersionName(UserSession.getContext());

        call.price = info.getPriceValue();
        call.freeNum = info.getFreeNumValue();
        call.intimacy = info.intimacy;
        call.rank = info.rank;
        call.freeTask = info.freeTask;
        call.maxFreeTask = info.maxFreeTask;
        call.freeTaskIndex = info.freeTaskIndex;
        call.freeDuration = info.freeDuration;

        call.data = new UserCallInfo.Data();
        call.data.accid = info.getAccount();
        call.data.age = info.getAge();
        call.data.avatar = info.getAvatar();
        call.data.isAnchor = info.getIsAnchor();
        call.data.constellation = info.getConstellation();
        call.data.gender = info.getGender();
        call.data.mood = info.getMood();
        call.data.starLevel = info.getStarLevel();
        call.data.level = info.getLevelValue();
        call.data.vip = info.getVipType();
        call.data.nickName = info.getName();
        // The source keeps online state as an int. Only exactly 1 maps to true, so 0, 2 or -1 all
        // give false.
        call.data.isOnline = info.getIsOnline() == 1;
        // Charm and wealth levels are strings on DDUserInfo, so they go through toInteger; a value
        // such as "12" becomes 12, and unparsable text becomes 0.
        call.data.charmLevel = toInteger(info.getCharmLevel());
        call.data.wealthLevel = toInteger(info.getWealthLevel());

        return call;
    }
}
