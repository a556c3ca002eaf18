/*
 * Base class and factory for the app's login methods. create builds the subclass for a LoginType;
 * callers set a listener, then start the flow with login, or with setCallback, which also starts
 * it. Subclasses report an account through dispatchThirdInfo and errors through notifyFailure.
 * Both go to the caller's LoginCallback if one is set, and otherwise to thirdInfoCallback, which
 * sends the account to the server. Server replies arrive in userInfoCallback, which forwards them
 * to the LoginListener; reset drops both references.
 */
package com.ellelor.dongdong.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.UserApi;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.ThirdInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class LoginProvider {

    private Context context;
    private LoginType loginType;
    private LoginListener listener;
    private LoginCallback callback;

    /**
     * Every LoginType constant has a case here, so the result is non-null for each of them.
     */
    public static LoginProvider create(Context context, LoginType type) {
        LoginProvider loginProvider = null;
        switch (type) {
            case QQLogin:
                loginProvider = new QQLoginProvider(context);
                break;

            case WXLogin:
                loginProvider = new WeixinLoginProvider(context);
                break;

            case WBLogin:
                loginProvider = new WeiboLoginProvider(context);
                break;

            case HWLogin:
                loginProvider = new HuaweiLoginProvider(context);
                break;

            case DDLogin:
                loginProvider = new DDLoginProvider(context);
                break;

            default:
                return null;
        }
        return loginProvider;
    }

    public LoginProvider(Context context, LoginType type) {
        this.context = context;
        this.loginType = type;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 取消登录的情况下，或登录成功后，需要重置一下，释放对监听和回调的引用。
     */
    public void reset() {
        listener = null;
        callback = null;
    }

    /**
     * 设置{@link #setCallback(LoginCallback)}时，会立即执行登录操作。
     */
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
        doLogin(null, null);
    }

    public void login(String username, String password) {
        EventTracker.trackThirdLoginStart(context, loginType);
        doLogin(username, password);
    }

    /**
     * 启动登录功能。
     */
    abstract void doLogin(String username, String password);

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void notifyFailure(int errCode, String errMsg) {
        // With no callback set, the failure goes to thirdInfoCallback, which passes it on only if
        // a listener is set.
        LoginCallback callback = this.callback != null ? this.callback : thirdInfoCallback;
        callback.onFailure(errCode, errMsg);
    }

    /**
     * QQ and Weibo call this once authorization succeeds, and Huawei right after starting, so it
     * means the third-party screen is done, not only that the user cancelled; it reaches only the
     * listener.
     */
    public void notifyCancel() {
        if (listener != null)
            listener.onCancel();
    }

    public void dispatchThirdInfo(ThirdInfo thirdInfo) {
        LoginCallback callback = null;
        if (this.callback != null) {
            callback = this.callback;
        } else {
            callback = thirdInfoCallback;
            // The success event is tracked only on the server-login path; a caller-supplied
            // callback gets the raw account untracked.
            EventTracker.trackThirdLoginSuccess(context, loginType);
        }
        callback.onThirdInfo(loginType, thirdInfo);
    }

    /**
     * Shared by password login and thirdLogin; replies are dropped once reset has cleared the
     * listener.
     */
    protected JsonResponseCallback<DDUserInfo> userInfoCallback = new JsonResponseCallback<DDUserInfo>() {
        @Override
        public void onSuccess2(DDUserInfo ddUserInfo) {
            if (listener != null) {
                listener.onSuccess(ddUserInfo);
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            if (listener != null) {
                listener.onFailure(errCode, errMsg);
            }
        }
    };

    /**
     * True for any non-Activity context, and for an Activity only while it is neither finishing
     * nor destroyed.
     */
    public boolean isActive() {
        if ((context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private final LoginCallback thirdInfoCallback = new LoginCallback() {

        @Override
        public void onFailure(int errCode, String errMsg) {
            if (listener != null) {
                listener.onFailure(errCode, errMsg);
            }
        }

        @Override
        public void onThirdInfo(LoginType type, ThirdInfo thirdInfo) {
            Map<String, String> params = new HashMap<>();
            // unionId is added only when non-empty, while the other four fields are always put,
            // even when null.
            if (!TextUtils.isEmpty(thirdInfo.unionId)) {
                params.put("unionId", thirdInfo.unionId);
            }
            params.put("openId", thirdInfo.openId);
            params.put("nickname", thirdInfo.nickName);
            params.put("gender", thirdInfo.gender);
            params.put("avatar", thirdInfo.avatar);
            // The numeric type tells the server which provider issued openId; for example, HWLogin
            // sends "4". DDLogin adds no type entry.
            switch (type) {
                case QQLogin:
                    params.put("type", "0");
                    break;
                case WXLogin:
                    params.put("type", "1");
                    break;
                case WBLogin:
                    params.put("type", "2");
                    break;
                case HWLogin:
                    params.put("type", "4");
                    break;
                default:
                    break;
            }
            UserApi.thirdLogin(params, userInfoCallback);
        }
    };

    public interface LoginCallback {
        void onFailure(int errCode, String errMsg);
        void onThirdInfo(LoginType loginType, ThirdInfo thirdInfo);
    }


    public interface LoginListener {
        void onSuccess(DDUserInfo userInfo);
        void onFailure(int errCode, String errMsg);
        void onCancel();
    }

    public enum LoginType {

        DDLogin("手机号登录"),
        QQLogin("QQ登录"),
        WXLogin("微信登录"),
        WBLogin("微博登录"),
        HWLogin("华为登录");

        private String label;
        LoginType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Returns the display label instead of the constant name wherever a LoginType is
            // turned into a string.
            return label;
        }
    }


}
