/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken, which can't be had here: the token an
 * authorization answers with (uid, access_token, expires_in in seconds), valid until it expires.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresAt;

    private Oauth2AccessToken(String uid, String token, long expiresAt) {
        this.uid = uid;
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        long expiresAt = 0;
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                expiresAt = 0;
            }
        }
        return new Oauth2AccessToken(bundle.getString("uid"), bundle.getString("access_token"), expiresAt);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }

    public String getUid() {
        return uid;
    }
}
