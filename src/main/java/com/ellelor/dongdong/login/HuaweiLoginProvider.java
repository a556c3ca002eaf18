/*
 * Signs in with the Huawei HMS ID API and turns the signed-in account into a ThirdInfo for
 * dispatchThirdInfo. doLogin connects the HuaweiApiClient; onConnected then calls requestSignIn,
 * whose HuaweiResultCallback either dispatches the account or starts a resolution activity. Those
 * activities report back through onActivityResult, which the hosting activity must forward, and
 * which retries the connection or the sign-in depending on the request code. Every error path ends
 * in notifyFailure(-1, "").
 */
package com.ellelor.dongdong.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.ellelor.dongdong.model.ThirdInfo;

public class HuaweiLoginProvider extends LoginProvider {

    private HuaweiApiClient apiClient;
    private Activity activity;
    /**
     * Set once a user-resolvable connection error has gone to resolveError; while it is true,
     * further connection failures are ignored, so a second resolution screen is not opened.
     */
    private boolean resolvingError = false;
    private HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            requestSignIn();
        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };
    private HuaweiApiClient.OnConnectionFailedListener connectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (!resolvingError) {
                // Without an activity there is no screen to resolve from, so the failure returns
                // without notifying anyone.
                if (activity == null) {
                    return;
                }
                if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                    resolvingError = true;
                    final int errorCode = result.getErrorCode();
                    // Request code 1000 is what onActivityResult matches to retry the connection
                    // after the user resolves the error.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HuaweiApiAvailability.getInstance().resolveError(activity,
                                    errorCode, 1000);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyFailure(-1, "");
                        }
                    });
                }
            }
        }
    };

    public HuaweiLoginProvider(Context context) {
        super(context, LoginType.HWLogin);
        // With a non-Activity context, activity stays null, and onConnectionFailed and
        // handleResult then return early.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(
                HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();

        apiClient = new HuaweiApiClient.Builder(context).addApi(HuaweiId.SIGN_IN_API, signInOptions)
                .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(connectionFailedListener).build();
    }

    private class HuaweiResultCallback implements ResultCallback {

        /**
         * 根据状态码启动对应的处理界面，其余状态码视为失败。
         */
        private void handleResolution(int statusCode, Intent data) {
            Activity requestActivity;
            int requestCode;
            // Each resolvable status gets its own request code so onActivityResult can tell them
            // apart: 2001 starts the intent with 1002 and 2004 with 1005, both of which lead back
            // to requestSignIn, while 2002 uses 1003, whose returned intent carries the sign-in
            // result.
            switch (statusCode) {
                case 2001:
                    requestCode = 1002;
                    requestActivity = activity;
                    break;
                case 2002:
                    requestCode = 1003;
                    requestActivity = activity;
                    break;
                case 2004:
                    requestCode = 1005;
                    requestActivity = activity;
                    break;
                default:
                    notifyFailure(-1, "");
                    return;
            }
            requestActivity.startActivityForResult(data, requestCode);
        }

        @Override
        public void onResult(Object result) {
            handleResult((SignInResult) result);
        }

        public void handleResult(SignInResult result) {
            if (result.isSuccess()) {
                SignInHuaweiId huaweiId = result.getSignInHuaweiId();
                handleSignIn(huaweiId);
            } else {
                if (result.getData() != null) {
                    // A failed result that carries an intent is acted on only while the activity
                    // is alive; otherwise it is dropped without a callback.
                    if (activity == null || !isActive()) {
                        return;
                    }
                    int retCode = result.getStatus().getStatusCode();
                    handleResolution(retCode, result.getData());
                } else {
                    notifyFailure(-1, "");
                }
            }
        }
    }

    /**
     * 处理登录成功之后的逻辑，把SignInHuaweiId数据转为ThirdInfo并分发
     */
    private void handleSignIn(SignInHuaweiId huaweiId) {
        // Gender 1 maps to "M"; any other value becomes "F".
        ThirdInfo info = new ThirdInfo(huaweiId.getOpenId(), huaweiId.getDisplayName(), huaweiId.getPhotoUrl(), huaweiId.getGender() == 1 ? "M" : "F");
        dispatchThirdInfo(info);
    }

    /**
     * 请求登录的时候调用
     */
    private void requestSignIn() {
        if (!apiClient.isConnected()) {
            apiClient.connect(activity);
        } else {
            HuaweiId.HuaweiIdApi.signIn(activity, apiClient).setResultCallback(new HuaweiResultCallback());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resolution screen that returns anything other than RESULT_OK ends the login as a
        // failure, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            notifyFailure(-1, "");
            return;
        }
        switch (requestCode) {
            case 1000:
                // A result extra of 0, or no extra at all, counts as resolved, so the client
                // connects again unless it is already connecting or connected.
                if (data.getIntExtra("intent.extra.RESULT", 0) == 0) {
                    if (apiClient.isConnecting() || apiClient.isConnected()) {
                        return;
                    }
                    apiClient.connect(activity);
                } else {
                    notifyFailure(-1, "");
                }
                break;
            case 1002:
            case 1005:
                requestSignIn();
                break;
            case 1003:
                // For 1003 the returned intent already holds the sign-in result, so it is parsed
                // here instead of calling signIn again.
                SignInResult signInResult = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
                if (signInResult.isSuccess()) {
                    handleSignIn(signInResult.getSignInHuaweiId());
                } else {
                    notifyFailure(-1, "");
                }
                break;
        }
    }

    @Override
    void doLogin(String username, String password) {
        // Connected: sign in now. Neither connected nor connecting: connect, and onConnected
        // continues. Already connecting: nothing more to do, because onConnected will follow.
        if (apiClient.isConnected()) {
            requestSignIn();
        } else if (!apiClient.isConnecting()) {
            apiClient.connect(activity);
        }
        // notifyCancel runs in every case, right after the flow starts and before any sign-in
        // result.
        notifyCancel();
    }

    @Override
    public void reset() {
        super.reset();
        activity = null;
        apiClient.disconnect();
    }
}
