/*
 * Stores one album photo with its id, its URL and two flags kept as Integer 1 or 0. The boolean
 * constructor and boolean setters write 1 for true and 0 for false, while the Integer setters
 * store any value exactly as given.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class PhotoAlbum implements Serializable {
    public Long   _id;
    public String imgId;
    public String imgUrl;
    public Integer isCover; //是否封面
    public Integer isCheck; //是否选中


    public PhotoAlbum() {
    }

    public PhotoAlbum(String imgId, String imgUrl, boolean cover, boolean check) {
        this.imgId = imgId;
        this.imgUrl = imgUrl;
        this.isCover = cover ? 1 : 0;
        this.isCheck = check ? 1 : 0;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getIsCheck() {
        return isCheck;
    }

    public Integer getIsCover() {
        return isCover;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * True only when the flag equals 1, so a stored 2 reads false. The flag must be set first,
     * since the no-arg constructor leaves it null and this comparison unboxes it.
     */
    public boolean isCheck() {
        return isCheck == 1;
    }

    public boolean isCover() {
        return isCover == 1;
    }

    public void setCheck(boolean check) {
        this.isCheck = check ? 1 : 0;
    }

    public void setCover(boolean cover) {
        this.isCover = cover ? 1 : 0;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsCheck(Integer isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsCover(Integer isCover) {
        this.isCover = isCover;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
