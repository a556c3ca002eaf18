/*
 * Carries one appointment record: two account-style ids, a create and end time, an id, a numeric
 * state and an attached user object. It extends BaseMainData, so its implicit constructor runs the
 * package-private no-argument constructor there, and the record starts with typeId NORMAL_ITEM_ID
 * (0), making isNormalData true until setTypeId changes it.
 */
package com.ellelor.dongdong.model;

public class AppointmentModel extends BaseMainData {

    private String accid;

    private String anchorid;

    /**
     * Both times are plain longs that read back as 0 when never set, and nothing here compares
     * endTime with createTime.
     */
    private long createTime;

    private long endTime;

    private String id;

    private int state;

    private AMUser userInfo;

    public String getAccid() {
        return accid;
    }

    public String getAnchorid() {
        return anchorid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public AMUser getUserInfo() {
        return userInfo;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserInfo(AMUser userInfo) {
        this.userInfo = userInfo;
    }
}
