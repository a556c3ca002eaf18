/*
 * Holds match guide settings: a list of guide texts and four nullable counters, with an _id.
 * Equality compares the texts in order and compares the four counters through getters that map
 * null to 0; _id is left out. The counter getters return primitives, so callers never unbox a
 * null.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;
import java.util.List;

/**
 * 匹配引导实体类
 */

public class MatchGuideModel implements Serializable {
    public Long  _id;
    public List<String> contents; //匹配引导文本
    public Integer  mNum;
    public Integer  mSpeedNum;
    public Integer  fNum;
    public Integer  fSpeedNum;

    /**
     * Compares element by element in order, so ["a","b"] and ["b","a"] differ, and a null argument
     * or a size mismatch returns false. Callers must check this.contents for null first, as equals
     * does.
     */
    boolean  contentsEquals(List<String>  contents){
        if (contents == null) {
            return false;
        }
        if (this.contents.size() != contents.size()) {
            return false;
        }
        for (int i = 0; i < this.contents.size(); i++) {
            if (!this.contents.get(i).equals(contents.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof MatchGuideModel)) {
            return false;
        }
        MatchGuideModel other = (MatchGuideModel) o;
        // Two null lists count as equal, and a null list never equals a non-null one; when only
        // the other side is null, contentsEquals returns false.
        if (this.contents == null) {
            if (other.contents != null) {
                return false;
            }
        }
        else if (!this.contentsEquals(other.contents)) {
            return false;
        }
        // The getters return int, so != compares values rather than Integer references, and null
        // matches 0: mNum null against mNum 0 gives 0 == 0, so the objects stay equal.
        if (this.getMNum() != other.getMNum()) {
            return false;
        }
        if (this.getMSpeedNum() != other.getMSpeedNum()) {
            return false;
        }
        if (this.getFNum() != other.getFNum()) {
            return false;
        }
        if (this.getFSpeedNum() != other.getFSpeedNum()) {
            return false;
        }
        return true;
    }

    public List<String> getContents() {
        return contents;
    }

    public int getFNum() {
        if (fNum == null) {
            return 0;
        }
        return fNum;
    }

    public int getFSpeedNum() {
        if (fSpeedNum == null) {
            return 0;
        }
        return fSpeedNum;
    }

    public int getMNum() {
        if (mNum == null) {
            return 0;
        }
        return mNum;
    }

    public int getMSpeedNum() {
        if (mSpeedNum == null) {
            return 0;
        }
        return mSpeedNum;
    }

    public long get_id() {
        if (_id == null) {
            return 0;
        }
        return _id;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setFNum(int fNum) {
        this.fNum = fNum;
    }

    public void setFSpeedNum(int fSpeedNum) {
        this.fSpeedNum = fSpeedNum;
    }

    public void setMNum(Integer mNum) {
        this.mNum = mNum;
    }

    public void setMSpeedNum(int mSpeedNum) {
        this.mSpeedNum = mSpeedNum;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
