package com.ellelor.dongdong.model;

/**
 * A label the server recommends, with the type of screen it belongs to.
 */
public class RecommendTagInfo {

    private String tag;

    private int type;

    public RecommendTagInfo(String tag, int type) {
        this.tag = tag;
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }
}
