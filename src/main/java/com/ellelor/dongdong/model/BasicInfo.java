/*
 * Holds a set of basic settings in one object: announcement and tip text, int switches, a version
 * number, a wait time and contact strings for several service channels. It also holds lists of
 * free options, price options, professions and four sets of like and dislike reasons. Four static
 * nested classes describe the list elements, so they can be built without a BasicInfo instance.
 * Every field is only stored and returned, each list is null until its setter runs, and setters
 * keep the caller's list without copying.
 */
package com.ellelor.dongdong.model;

import java.util.List;

public class BasicInfo {

    private String announcemount;

    /**
     * authSwitch, navbar and redSwitch are plain ints, and the class does not limit them to 0 or
     * 1.
     */
    private int authSwitch;

    private List<FreeList> freeList;

    /**
     * The four reason lists share the Reason element type and are told apart only by field:
     * likeReas and nolikeReas, with likeUReas and nolikeUReas beside them.
     */
    private List<Reason> likeReas;

    private List<Reason> likeUReas;

    private int navbar;

    /**
     * newUserMsg, payKfTip and announcemount are free text strings that stay null until set.
     */
    private String newUserMsg;

    private List<Reason> nolikeReas;

    private List<Reason> nolikeUReas;

    private String payKfTip;

    /**
     * priceList and freeList hold the nested PriceList and FreeList classes below, and professions
     * holds ProfessionList entries.
     */
    private List<PriceList> priceList;

    private List<ProfessionList> professions;

    /**
     * pversion is a bare int with no comparison logic here, so callers decide what a change in it
     * means.
     */
    private int pversion;

    private int redSwitch;

    private String servicePhone;

    /**
     * waitTime carries no unit in this class and is stored as given.
     */
    private int waitTime;

    private String weixin;

    /**
     * The wx fields, weixin and servicePhone are separate strings, one per channel, with no
     * fallback from one to another when a value is null.
     */
    private String wxAnchorOperationService;

    private String wxCommonVipService;

    private String wxSuperVipCEOService;

    private String wxUserService;

    public String getAnnouncemount() {
        return announcemount;
    }

    public int getAuthSwitch() {
        return authSwitch;
    }

    public List<FreeList> getFreeList() {
        return freeList;
    }

    public List<Reason> getLikeReas() {
        return likeReas;
    }

    public List<Reason> getLikeUReas() {
        return likeUReas;
    }

    public int getNavbar() {
        return navbar;
    }

    public String getNewUserMsg() {
        return newUserMsg;
    }

    public List<Reason> getNolikeReas() {
        return nolikeReas;
    }

    public List<Reason> getNolikeUReas() {
        return nolikeUReas;
    }

    public String getPayKfTip() {
        return payKfTip;
    }

    public List<PriceList> getPriceList() {
        return priceList;
    }

    public List<ProfessionList> getProfessions() {
        return professions;
    }

    public int getPversion() {
        return pversion;
    }

    public int getRedSwitch() {
        return redSwitch;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getWxAnchorOperationService() {
        return wxAnchorOperationService;
    }

    public String getWxCommonVipService() {
        return wxCommonVipService;
    }

    public String getWxSuperVipCEOService() {
        return wxSuperVipCEOService;
    }

    public String getWxUserService() {
        return wxUserService;
    }

    public void setAnnouncemount(String announcemount) {
        this.announcemount = announcemount;
    }

    public void setAuthSwitch(int authSwitch) {
        this.authSwitch = authSwitch;
    }

    public void setFreeList(List<FreeList> freeList) {
        this.freeList = freeList;
    }

    public void setLikeReas(List<Reason> likeReas) {
        this.likeReas = likeReas;
    }

    public void setLikeUReas(List<Reason> likeUReas) {
        this.likeUReas = likeUReas;
    }

    public void setNavbar(int navbar) {
        this.navbar = navbar;
    }

    public void setNewUserMsg(String newUserMsg) {
        this.newUserMsg = newUserMsg;
    }

    public void setNolikeReas(List<Reason> nolikeReas) {
        this.nolikeReas = nolikeReas;
    }

    public void setNolikeUReas(List<Reason> nolikeUReas) {
        this.nolikeUReas = nolikeUReas;
    }

    public void setPayKfTip(String payKfTip) {
        this.payKfTip = payKfTip;
    }

    public void setPriceList(List<PriceList> priceList) {
        this.priceList = priceList;
    }

    public void setProfessions(List<ProfessionList> professions) {
        this.professions = professions;
    }

    public void setPversion(int pversion) {
        this.pversion = pversion;
    }

    public void setRedSwitch(int redSwitch) {
        this.redSwitch = redSwitch;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setWxAnchorOperationService(String wxAnchorOperationService) {
        this.wxAnchorOperationService = wxAnchorOperationService;
    }

    public void setWxCommonVipService(String wxCommonVipService) {
        this.wxCommonVipService = wxCommonVipService;
    }

    public void setWxSuperVipCEOService(String wxSuperVipCEOService) {
        this.wxSuperVipCEOService = wxSuperVipCEOService;
    }

    public void setWxUserService(String wxUserService) {
        this.wxUserService = wxUserService;
    }

    /**
     * Element of freeList: an id, a display title and an int value, each set independently.
     */
    public static class FreeList {
        private String id;
        private String title;
        private int value;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Element of priceList: like FreeList it has id, title and value, and it adds isGod, level and
     * likeRequire as ints. Nothing here checks a user against level or likeRequire.
     */
    public static class PriceList {

        private String id;

        private int isGod;

        private int level;

        private int likeRequire;

        private String title;

        private int value;

        public String getId() {
            return id;
        }

        public int getIsGod() {
            return isGod;
        }

        public int getLevel() {
            return level;
        }

        public int getLikeRequire() {
            return likeRequire;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsGod(int isGod) {
            this.isGod = isGod;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLikeRequire(int likeRequire) {
            this.likeRequire = likeRequire;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Element of the four reason lists; holds one reason string.
     */
    public static class Reason {
        private String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Element of professions; holds one profession name.
     */
    public static class ProfessionList {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
