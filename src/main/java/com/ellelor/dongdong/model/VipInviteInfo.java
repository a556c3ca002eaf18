/*
 * Holds an invitation summary: a history count, an invited count, a share URL and a list of
 * entries. Each entry is an InfoList with a description, a number, share text and a vip type. All
 * members are plain getters and setters that do no validation or copying.
 */
package com.ellelor.dongdong.model;

import java.util.List;

public class VipInviteInfo {

    private int historyNum;
    private int invitedNum;
    private String shareUrl;
    private List<InfoList> infoList;

    public int getHistoryNum() {
        return historyNum;
    }

    /**
     * Returns the list that is stored, not a copy, so changes made through it are visible here. It
     * is null until setInfoList is called.
     */
    public List<InfoList> getInfoList() {
        return infoList;
    }

    public int getInvitedNum() {
        return invitedNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setHistoryNum(int historyNum) {
        this.historyNum = historyNum;
    }

    public void setInfoList(List<InfoList> infoList) {
        this.infoList = infoList;
    }

    public void setInvitedNum(int invitedNum) {
        this.invitedNum = invitedNum;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * One element of infoList. It pairs a vip type with a count and two pieces of text.
     */
    public static class InfoList {
        private String desc;
        private int num;
        private String shareDesc;
        private int vipType;

        public String getDesc() {
            return desc;
        }

        public int getNum() {
            return num;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public int getVipType() {
            return vipType;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }
    }
}
