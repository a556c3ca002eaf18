/*
 * Stand-in for the Huawei HMS SDK's SignInHuaweiId, which can't be had here: the signed-in Huawei
 * ID's profile.
 */
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {

    private final String openId;
    private final String displayName;
    private final String photoUrl;
    private final int gender;

    public SignInHuaweiId(String openId, String displayName, String photoUrl, int gender) {
        this.openId = openId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.gender = gender;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getGender() {
        return gender;
    }
}
