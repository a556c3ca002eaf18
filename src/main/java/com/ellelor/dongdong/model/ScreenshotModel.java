/*
 * Records one screenshot: who took it, the channelId of the video chat it came from and where the
 * image is stored, plus a Long _id. The fields are public and also have accessors that pass values
 * through unchanged. toString prints all four fields, with the strings in quotes.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class ScreenshotModel implements Serializable {
    public Long    _id;
    public String accid;     //截屏者accid
    public String channelId; //被截屏的视频聊天channelId
    public String imagePath; //图像地址

    public String getAccid() {
        return accid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Long get_id() {
        return _id;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        return "ScreenshotModel{" +
                "_id=" + _id +
                ", accid='" + accid + '\'' +
                ", channelId='" + channelId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
