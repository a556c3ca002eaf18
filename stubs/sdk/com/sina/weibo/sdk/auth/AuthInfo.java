/*
 * Stand-in for the Weibo SDK's AuthInfo, which can't be had here: the app key, redirect URL and
 * scope of an authorization, which no Weibo here reads.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
