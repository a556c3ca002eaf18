/*
 * Holds a newly matched item with a validTime string. Equality requires BaseMatchItem's equals to
 * pass, the other object to be a MatchedItem and the accid values to be equal; validTime is
 * ignored.
 */
package com.ellelor.dongdong.model;

/**
 * 最新匹配到的数据
 */

public class MatchedItem extends BaseMatchItem {
    private String  validTime;

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        if (!(o instanceof MatchedItem)) {
            return false;
        }

        MatchedItem other = (MatchedItem) o;
        if (!this.getAccid().equals(other.getAccid())) {
            return false;
        }

        return true;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
