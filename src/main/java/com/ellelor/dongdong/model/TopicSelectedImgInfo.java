/*
 * Holds an image URL together with a changeable flag recording whether that image is added. Both
 * values are set at construction and can be replaced later through the setters.
 */
package com.ellelor.dongdong.model;

public class TopicSelectedImgInfo {
    private String imgUrl;
    private boolean isAdded;

    public TopicSelectedImgInfo(String imgUrl, boolean isAdded) {
        this.imgUrl = imgUrl;
        this.isAdded = isAdded;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
