/*
 * Stand-in for the Weibo SDK's UsersAPI, which can't be had here. Weibo's open API can't be
 * reached from this device, so show answers, on the main thread, with a WeiboException.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, final RequestListener listener) {
        final String message = token != null && token.isSessionValid()
                ? "Weibo open API unreachable" : "no valid Weibo session";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(message));
            }
        });
    }
}
