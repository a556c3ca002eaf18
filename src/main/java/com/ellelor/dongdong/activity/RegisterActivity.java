/*
 * Registers a new account from the phone, password and code collected by the RegisterActivity2
 * form, then opens profile filling on success. submitRegister checks the password, hashes it with
 * MD5 and sends it with the phone and code through UserApi.register. The callback stores the
 * returned login info, and both outcomes go through onRegisterResult, which reads that stored
 * info.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.UserApi;
import com.ellelor.dongdong.model.DDLoginInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.netease.nim.uikit.common.util.string.MD5;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends RegisterActivity2 {
    /**
     * Login info from the latest successful register call. It is cleared before each attempt and
     * on failure, so a stale response is not reused.
     */
    private DDLoginInfo loginInfo;
    /**
     * Code 200 opens FillProfileActivity with the stored info; any other code shows its mapped
     * error message. The progress dialog is dismissed in both cases.
     */
    private void onRegisterResult(int code) {
        if (code == 200) {
            FillProfileActivity.start(this, new DDUserInfo(loginInfo));
        } else {
            showToast(ErrorMessages.getErrorMessage(code));
        }

        dismissDialogs();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance on the back stack instead
        // of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void submitRegister(String phone, String password, String invitationCode) {
        if (!isValidPassword(password)) {
            showToast(R.string.input_proper_password);
            return;
        }
        loginInfo = null;

        showProgress(getString(R.string.waiting));
        // Only the MD5 digest of the password is sent, under the key cryptogram; the code is sent
        // under checkCode.
        String cryptogram = MD5.getStringMD5(password);
        Map<String, String> param = new HashMap<>();
        param.put("phoneNo", phone);
        param.put("cryptogram", cryptogram);
        param.put("checkCode", invitationCode);
        UserApi.register(param, new Callback<DDLoginInfo>() {
            @Override
            public void onFailure(int code) {
                loginInfo = null;
                onRegisterResult(code);
            }

            @Override
            public void onSuccess(DDLoginInfo data) {
                loginInfo = data;

                EventTracker.trackRegisterSuccess(RegisterActivity.this);

                // Success goes through the same path as failure, with 200 as the success code.
                onRegisterResult(200);
            }
        });
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.phone_register);
    }

    @Override
    protected String getConfirmButtonText() {
        return getString(R.string.confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackEnterRegister(this);
    }
}
