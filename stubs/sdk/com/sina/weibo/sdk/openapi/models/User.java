/*
 * Stand-in for the Weibo SDK's User, which can't be had here: a Weibo profile parsed from the
 * open API's JSON, with the fields the app reads.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String id;
    public String name;
    public String location;
    public String gender;
    public String avatar_hd;
    public String profile_url;
    public int followers_count;
    public boolean verified;

    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.id = object.optString("id");
            user.name = object.optString("name");
            user.location = object.optString("location");
            user.gender = object.optString("gender");
            user.avatar_hd = object.optString("avatar_hd");
            user.profile_url = object.optString("profile_url");
            user.followers_count = object.optInt("followers_count");
            user.verified = object.optBoolean("verified");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
