/*
 * Records one banner event for reporting: the user account, banner id, a count, an int type and a
 * date string. The two-argument constructor fills the account from UserSession and the date from
 * TimeUtil.getNowDateString(), and starts the count at 1. The no-argument constructor leaves
 * strings null and ints 0 for the setters to fill.
 */
package com.ellelor.dongdong.model;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.io.Serializable;

public class BannerReportInfo implements Serializable {

    private String accid;
    private int bannerid;
    private int num;
    private int type;
    private String date;

    public BannerReportInfo() {
    }

    public BannerReportInfo(int bannerid, int type) {
        this.accid = UserSession.getAccid();
        this.bannerid = bannerid;
        this.num = 1;
        this.type = type;
        this.date = TimeUtil.getNowDateString();
    }

    public String getAccid() {
        return accid;
    }

    public int getBannerid() {
        return bannerid;
    }

    public String getDate() {
        return date;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setBannerid(int bannerid) {
        this.bannerid = bannerid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Equality uses account, banner id, date and type but not num. So two reports for the same
     * user, banner, date string and type are equal even if one has num 1 and the other num 5. The
     * two string fields are compared through CommonUtils.stringEquals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof BannerReportInfo))
            return false;

        BannerReportInfo another = (BannerReportInfo) obj;


        if (CommonUtils.stringEquals(getAccid(), another.getAccid()) &&
                getBannerid() == another.getBannerid() &&
                CommonUtils.stringEquals(getDate(), another.getDate()) &&
                this.type == another.type) {

            return true;
        }

        return false;
    }
}
