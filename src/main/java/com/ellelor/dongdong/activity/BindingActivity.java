/*
 * Reuses RegisterActivity2's phone, code and password form to bind a phone number to the current
 * account. submitRegister checks the password, shows progress and calls UserApi.bindPhoneNo, and
 * both outcomes go through onBindResult. onBindResult always finishes the screen, returning the
 * number under "bindPhoneNo" only on success.
 */
package com.ellelor.dongdong.activity;

import android.content.Intent;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.UserApi;

public class BindingActivity extends RegisterActivity2 {

    /**
     * An unknown error code, where ErrorMessages returns null, falls back to the generic failure
     * toast. Either way the dialogs close and the screen finishes.
     */
    private void onBindResult(boolean isSuccess, String phone, int code) {

        dismissDialogs();
        if (isSuccess) {
            showToast("绑定手机号成功");
            Intent intent = new Intent();
            intent.putExtra("bindPhoneNo", phone);
            setResult(RESULT_OK, intent);
        } else {
            String errorMessage = ErrorMessages.getErrorMessage(code);
            showToast(errorMessage == null ? "绑定手机号失败" : errorMessage);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void submitRegister(final String phone, String pwd, String code) {

        // An invalid password stops here, before any progress dialog or network call.
        if (!isValidPassword(pwd)) {
            showToast(R.string.input_proper_password);
            return;
        }
        showProgress(getString(R.string.waiting));
        UserApi.bindPhoneNo(phone, code, UserSession.getAccid(), pwd, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {

                onBindResult(true, phone, 200);
            }

            @Override
            public void onFailure(int code) {

                onBindResult(false, null, code);
            }
        });
    }

    @Override
    protected String getPageTitle() {

        return getString(R.string.binding_phone);
    }

    @Override
    protected String getVerifyType() {

        // This verify type tells the inherited form which kind of code to request.
        return "bind";
    }

    @Override
    protected String getConfirmButtonText() {

        return getString(R.string.finish);
    }

}
