/*
 * Holds one banner entry (content, description, an order value, id, picture, skip value, title)
 * and defines when two banners count as the same. It is Serializable. Every string field starts as
 * the empty string and every int as 0, and equals relies on those non-null strings when it calls
 * equals on the string getters.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class BannerInfo implements Serializable {

    //内容
    private String content = "";

    //描述
    private String description = "";

    private int disorder = 0;

    private int id = 0;

    private String pic = "";

    private int skip = 0;

    //标题
    private String title = "";

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public int getDisorder() {
        return disorder;
    }

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public int getSkip() {
        return skip;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisorder(int disorder) {
        this.disorder = disorder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Two banners are equal when skip, content, picture, description and title all match, while id
     * and disorder are ignored. For example, a banner with id 3 and one with id 7 that share all
     * five compared fields are equal. A null argument or one that is not a BannerInfo returns
     * false before any field is read.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof BannerInfo))
            return false;

        BannerInfo another = (BannerInfo) obj;

        if (getSkip() == another.getSkip() &&
                getContent().equals(another.getContent()) &&
                getPic().equals(another.getPic()) &&
                getDescription().equals(another.getDescription()) &&
                getTitle().equals(another.getTitle())) {

            return true;
        }

        return false;
    }
}
