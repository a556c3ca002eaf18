/*
 * Password login: doLogin sends the username and password straight to the server through
 * UserApi.login, and the shared userInfoCallback forwards the reply to the listener, with no
 * third-party step.
 */
package com.ellelor.dongdong.login;

import android.content.Context;

import com.ellelor.dongdong.api.UserApi;

class DDLoginProvider extends LoginProvider {

    DDLoginProvider(Context context) {
        super(context, LoginType.DDLogin);
    }

    @Override
    public void doLogin(String username, String password) {
        com.orhanobut.logger.Logger.d("DDLogin", "do ddlogin");
        UserApi.login(username, password, userInfoCallback);
    }
}
