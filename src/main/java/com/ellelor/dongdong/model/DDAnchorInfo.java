/*
 * Holds the state of a user's anchor application. Overall auth, profile data, video and phone each
 * have a state code paired with a message, followed by the submitted video URL, an example video,
 * a memo and a final state. The fields are ints, but several getters return Integer and several
 * setters take Integer. Values are therefore boxed on the way out and unboxed on the way in.
 */
package com.ellelor.dongdong.model;

/**
 * 用户申请主播页面信息
 */
public class DDAnchorInfo {

    private int authState;
    private String  message;

    private int dataState;
    private String dataMsg;

    private int videoState;
    private String videoMsg;

    private int phoneState;
    private String phoneMsg;

    private String videoUrl;

    private String exampleVideo;
    private String memo;
    private int state;

    public DDAnchorInfo() {

    }

    /**
     * Sets all twelve fields in one go; no assignment reads another field, so their order has no
     * effect.
     */
    public DDAnchorInfo(int authState, String message, int dataState, String dataMsg, int videoState, String videoMsg, int phoneState, String phoneMsg, String videoUrl, String exampleVideo, String memo, int state) {
        this.authState = authState;

        this.state = state;

        this.message = message;

        this.dataState = dataState;
        this.dataMsg = dataMsg;

        this.videoState = videoState;
        this.videoMsg = videoMsg;


        this.phoneState = phoneState;
        this.phoneMsg = phoneMsg;

        this.videoUrl = videoUrl;
        this.exampleVideo = exampleVideo;
        this.memo = memo;
    }

    /**
     * Boxes the int, so it never returns null; an unset field gives 0. getDataState, getState and
     * getVideoState work the same way.
     */
    public Integer getAuthState() {
        return authState;
    }

    public String getDataMsg() {
        return dataMsg;
    }

    public Integer getDataState() {
        return dataState;
    }

    public String getExampleVideo() {
        return exampleVideo;
    }

    public String getMemo() {
        return memo;
    }

    public String getMessage() {
        return message;
    }

    public String getPhoneMsg() {
        return phoneMsg;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public Integer getState() {
        return state;
    }

    public String getVideoMsg() {
        return videoMsg;
    }

    public Integer getVideoState() {
        return videoState;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException. setDataState, setState
     * and setVideoState share this precondition.
     */
    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public void setDataMsg(String dataMsg) {
        this.dataMsg = dataMsg;
    }

    public void setDataState(Integer dataState) {
        this.dataState = dataState;
    }

    public void setExampleVideo(String exampleVideo) {
        this.exampleVideo = exampleVideo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhoneMsg(String phoneMsg) {
        this.phoneMsg = phoneMsg;
    }

    /**
     * Takes a plain int, unlike the other state setters, which matches getPhoneState returning
     * int.
     */
    public void setPhoneState(int phoneState) {
        this.phoneState = phoneState;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setVideoMsg(String videoMsg) {
        this.videoMsg = videoMsg;
    }

    public void setVideoState(Integer videoState) {
        this.videoState = videoState;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        return "DDAnchorInfo{" +
                "authState=" + authState +
                ", message='" + message + '\'' +
                ", dataState=" + dataState +
                ", dataMsg='" + dataMsg + '\'' +
                ", videoState=" + videoState +
                ", videoMsg='" + videoMsg + '\'' +
                ", phoneState=" + phoneState +
                ", phoneMsg='" + phoneMsg + '\'' +
                ", videoUrl=" + videoUrl + '\'' +
                ", exampleVideo=" + exampleVideo + '\'' +
                ", memo=" + memo + '\'' +
                ", state=" + state +
                '}';
    }
}
