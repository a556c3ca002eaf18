/*
 * Logs in with the Weibo SDK. doLogin starts SSO authorization, authListener turns a valid token
 * into a UsersAPI.show request for that uid, and requestListener parses the returned user into a
 * ThirdInfo for dispatchThirdInfo. Each failing step reports through notifyFailure, and the
 * hosting activity must forward onActivityResult to the SsoHandler for authorization to finish.
 */
package com.ellelor.dongdong.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellelor.dongdong.model.ThirdInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

class WeiboLoginProvider extends LoginProvider {

    private SsoHandler ssoHandler;
    private Activity activity;

    WeiboLoginProvider(Context context) {
        super(context, LoginType.WBLogin);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        AuthInfo authInfo = new AuthInfo(getContext(), "YOUR_WEIBO_APP_KEY",
                "http://www.redirect.example", "");
        // The SsoHandler is bound to the activity captured here, so each provider serves the
        // activity it was built with.
        ssoHandler = new SsoHandler(activity, authInfo);
    }

    private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
            if (token != null && token.isSessionValid()) {
                notifyCancel();
                UsersAPI usersAPI = new UsersAPI(getContext(), "YOUR_WEIBO_APP_KEY", token);
                // Long.parseLong throws on a non-numeric uid, so that case does not go through
                // notifyFailure.
                long uid = Long.parseLong(token.getUid());
                usersAPI.show(uid, requestListener);
            } else {
                notifyFailure(6010, "登录失败");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            notifyFailure(6010, "登录失败");
        }

        @Override
        public void onCancel() {
            notifyFailure(6009, "用户取消登录");
        }
    };

    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onComplete(String s) {
            com.orhanobut.logger.Logger.d("wblogin--" + s, new Object[0]);
            if (!TextUtils.isEmpty(s)) {
                User user = User.parse(s);
                // A non-empty body that does not parse to a user produces no callback at all.
                if (user != null) {
                    // Gender "M" passes through; any other value becomes "F".
                    ThirdInfo info = new ThirdInfo(user.id, user.name, user.avatar_hd, user.gender.equals("M") ? "M" : "F");
                    dispatchThirdInfo(info);
                }
            } else {
                notifyFailure(6011, "获取用户信息失败");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            notifyFailure(6011, "获取用户信息失败");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void doLogin(String username, String password) {
        ssoHandler.authorize(authListener);
    }
}
