/*
 * Logs in with the Tencent QQ SDK in two stages, tracked by QQListener. Stage 0 is tencent.login:
 * its result saves the token and openid, then requests the user profile. Stage 1 is that profile
 * request, and its reply becomes a ThirdInfo for dispatchThirdInfo. Cancels and errors at either
 * stage go to notifyFailure with their own codes. The hosting activity must forward
 * onActivityResult so the SDK can deliver the login result.
 */
package com.ellelor.dongdong.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellelor.dongdong.model.ThirdInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QQLoginProvider extends LoginProvider {

    private Tencent tencent;
    private Activity activity;

    QQLoginProvider(Context context) {
        // The base class gets the application context, so isActive is always true here; the
        // Activity itself is kept separately for the SDK calls.
        super(context.getApplicationContext(), LoginType.QQLogin);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


    private void saveToken(JSONObject response) {
        try {
            String token = response.getString("access_token");
            String expires = response.getString("expires_in");
            String openId = response.getString("openid");
            // The token is stored only when all three values are non-empty; a missing key throws
            // and is caught, and isLoggedIn then decides whether stage 1 can run.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUserInfo(JSONObject response) {
        // Gender "男" maps to "M"; every other value, including a missing one, maps to "F".
        ThirdInfo info = new ThirdInfo(tencent.getOpenId(), response.optString("nickname"), response.optString("figureurl_qq_1"), response.optString("gender").equals("男") ? "M" : "F");
        dispatchThirdInfo(info);
    }

    private class QQListener implements IUiListener {

        private int stage;

        QQListener(int stage) {
            this.stage = stage;
        }

        @Override
        public void onCancel() {
            com.orhanobut.logger.Logger.e("BaseUiListener Failed", new Object[0]);
            switch (stage) {
                case 0:
                case 1:
                    notifyFailure(6009, "用户取消登录");
            }

        }

        @Override
        public void onError(UiError uiError) {
            switch (stage) {
                case 0:
                    notifyFailure(6010, "登录失败");
                    break;
                case 1:
                    notifyFailure(6011, "获取用户信息失败");
            }
        }

        @Override
        public void onComplete(Object response) {
            switch (stage) {
                case 0:
                    com.orhanobut.logger.Logger.d("QQLogin: authorized", new Object[0]);
                    // Tells the listener the QQ screen is done before the profile request starts.
                    notifyCancel();
                    saveToken((JSONObject) response);
                    requestUserInfo();
                    break;
                case 1:
                    com.orhanobut.logger.Logger.d("QQUserInfo: " + response.toString(), new Object[0]);
                    handleUserInfo((JSONObject) response);
                    break;
            }
        }
    };

    private boolean isLoggedIn() {
        return tencent != null && tencent.isSessionValid()
                && tencent.getQQToken().getOpenId() != null;
    }

    private void requestUserInfo() {
        if (isLoggedIn()) {
            new UserInfo(activity, tencent.getQQToken()).
                    getUserInfo(new QQListener(1));
        } else {
            notifyFailure(6010, "登录失败");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    public void doLogin(String username, String password) {
        if (tencent == null) {
            // The SDK instance is created on the first login and reused afterwards.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        tencent.login(activity, "all", new QQListener(0));
    }

    @Override
    public void reset() {
        super.reset();
        activity = null;
    }
}
