/*
 * Describes a match item identified by the pair of accid, inherited from BaseMatchItem, and
 * maccid, plus topic counts and a profession. The type and no-arg constructors fill maccid from
 * MatchUtils.getCurrentAccid(), while the two-string constructor takes both ids from the caller.
 */
package com.ellelor.dongdong.model;

import com.ellelor.dongdong.main.match.MatchUtils;

public class MatchItem extends BaseMatchItem {
    private Long      _id;
    private String    maccid;
    private int       topicPraises;
    private int       topicComments;
    private String    profession;

    //<editor-fold desc="Constructor">
    public MatchItem(int type) {
        super(type);
        // Reads the current accid once at construction, so this item keeps that value even if the
        // current accid later changes.
        maccid = MatchUtils.getCurrentAccid();
    }

    public MatchItem() {
        maccid = MatchUtils.getCurrentAccid();
    }

    public MatchItem(String maccid, String accid) {
        this.maccid = maccid;
        this.setAccid(accid);
    }
    //</editor-fold>

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof MatchItem))
            return false;

        MatchItem other = (MatchItem) o;
        // Equality rests only on accid and maccid; _id, the counts and profession are ignored. A
        // null accid or maccid on this object makes it unequal to everything, even to an object
        // with the same nulls.
        if (this.getAccid() == null || !this.getAccid().equals(other.getAccid()))
            return false;

        if (this.getMaccid() == null || !this.getMaccid().equals(other.getMaccid()))
            return false;

        return true;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getMaccid() {
        return maccid;
    }

    public void setMaccid(String maccid) {
        this.maccid = maccid;
    }

    public int getTopicComments() {
        return topicComments;
    }

    public void setTopicComments(int topicComments) {
        this.topicComments = topicComments;
    }

    public int getTopicPraises() {
        return topicPraises;
    }

    public void setTopicPraises(int topicPraises) {
        this.topicPraises = topicPraises;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

}
