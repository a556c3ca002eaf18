/*
 * Special entry that also carries fan and follow counts. Its sub-type is 1, the value the factory
 * maps to the appointment layout and the click listener to AppointmentActivity.
 */
package com.ellelor.dongdong.contact.item;

/**
 * 我的粉丝关注数
 */
public class FansCountItem extends SpecialEntryItem {

    private int fansCount;
    private int followCount;

    public FansCountItem() {
        super(1);
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFollowCount(int count) {
        this.followCount = count;
    }

    public int getFollowCount() {
        return followCount;
    }

}
