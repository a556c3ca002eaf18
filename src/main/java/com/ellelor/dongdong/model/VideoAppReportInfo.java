/*
 * A tracking record for a short video that adds a video id and an acting account id to the type
 * held by BaseAppReportInfo. The shorter constructors chain down to the three-argument one. They
 * use an empty video id when none is given and the session's account when no account is given.
 */
package com.ellelor.dongdong.model;

import android.text.TextUtils;

import com.ellelor.dongdong.UserSession;

/**
 * 小视频埋点实现
 */
public class VideoAppReportInfo extends BaseAppReportInfo {
    /**
     * 被点击小视频的id
     */
    private String videoId;

    /**
     * 用户id
     */
    private String accid;

    public VideoAppReportInfo(int type) {
        this(type, "");
    }

    public VideoAppReportInfo(int type, String videoId) {
        // Falls back to an empty string when the session has no account, so accid is never null
        // when this constructor is used.
        this(type, videoId, TextUtils.isEmpty(UserSession.getAccid()) ? "" : UserSession.getAccid());
    }

    public VideoAppReportInfo(int type, String videoId, String accid) {
        super(type);
        this.accid = accid;
        this.videoId = videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof VideoAppReportInfo)) return false;

        final VideoAppReportInfo other = (VideoAppReportInfo) o;

        // Two records are equal only when type, video id and account id all match.
        if (getType() != other.getType()
                || !this.videoId.equals(other.videoId)
                || !this.accid.equals(other.accid)) return false;

        return true;
    }

    public String getAccid() {
        return accid;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
