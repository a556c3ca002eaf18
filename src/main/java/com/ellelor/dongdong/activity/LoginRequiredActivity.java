package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.login.LoginProvider;
import com.ellelor.dongdong.manager.LoginHelper;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

/**
 * Login host. DDLogin opens LoginActivity. Other types log in through a LoginProvider, whose user
 * info is passed to LoginHelper.
 */
public abstract class LoginRequiredActivity extends Activity {
    private LoginHelper userSession;
    private LoginProvider loginManager;

    private LoginHelper.LoginCallback sessionCallback = new LoginHelper.LoginCallback() {
        @Override
        public void onLoginResult(boolean success) {
            // LoginHelper reports only success or failure, so failures use the fixed code -100
            // with an empty message.
            onLoginFinished(success, -100, "");
        }
    };

    public abstract void onLoginFailed(int error, String message);

    public abstract void onLoginSucceeded();

    /**
     * A failure is reported only while a provider is active. The progress dialog is always
     * dismissed and the provider reset, so each login starts fresh.
     */
    private void onLoginFinished(boolean success, int error, String message) {
        if (success) {
            onLoginSucceeded();
        } else if (loginManager != null) {
            onLoginFailed(error, message);
        }
        dismissProgress();
        if (loginManager != null) {
            loginManager.reset();
            loginManager = null;
        }
    }

    private void showProgress(String message) {
        DialogMaker.showProgressDialog(this, null, message, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelLogin();
            }
        }).setCanceledOnTouchOutside(false);
    }

    private void dismissProgress() {
        DialogMaker.dismissProgressDialog();
    }

    private void startLogin() {
        if (loginManager == null) {
            LoginActivity.start(this);
        } else {
            // Third-party providers are started without a user name or password.
            loginManager.login((String) null, (String) null);
        }
    }

    protected void cancelLogin() {
        if (userSession != null) {
            userSession.cancelLogin();
        }
    }

    protected void showToast(String message) {
        ToastUtils.showTextToast(this, message);
    }

    protected void showToast(int message) {
        ToastUtils.showToastRes(this, message);
    }

    public void login(LoginProvider.LoginType type) {
        if (type == LoginProvider.LoginType.DDLogin) {
            loginManager = null;
        } else {
            // A new provider replaces any earlier one.
            loginManager = LoginProvider.create(this, type);
            loginManager.setListener(new LoginProvider.LoginListener() {

                @Override
                public void onSuccess(DDUserInfo userInfo) {
                    // Passes the user info on, and the result comes back through sessionCallback.
                    userSession.checkAndLogin(userInfo);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    onLoginFinished(false, errorCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    showProgress(getString(R.string.logining));
                }
            });
        }
        startLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginManager != null) {
            // Forwarded because provider logins deliver their results through onActivityResult.
            loginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new LoginHelper(this, sessionCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginManager != null) {
            // Detaching the listener stops provider callbacks from reaching a destroyed activity.
            loginManager.setListener((LoginProvider.LoginListener) null);
        }
        dismissProgress();
    }
}
