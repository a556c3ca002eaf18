/*
 * Holds one account's union id, nickname, location, follower count, verified flag and profile URL.
 * The fields are public and also have getters and setters, so they can be changed either directly
 * or through the accessors.
 */
package com.ellelor.dongdong.model;

public class WeiboAuthInfo {
    public String unionId;
    public String location;
    public String nickName;
    public int followers_count;
    public boolean verified;
    public String profile_url;

    /**
     * nickName comes before location in this signature, although the fields are declared the other
     * way round. Both are strings, so swapping them would compile and store each value in the
     * wrong field.
     */
    public WeiboAuthInfo(String unionId, String nickName, String location, int followers_count, boolean verified, String profile_url) {
        this.unionId = unionId;
        this.location = location;
        this.nickName = nickName;
        this.followers_count = followers_count;
        this.verified = verified;
        this.profile_url = profile_url;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public String getLocation() {
        return location;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getUnionId() {
        return unionId;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
