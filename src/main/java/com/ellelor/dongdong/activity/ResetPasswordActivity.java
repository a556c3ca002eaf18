/*
 * Resets the password for a phone number by reusing the RegisterActivity2 form with an added
 * confirm-password field. submitRegister requires a valid password that matches the confirmation.
 * It then sends the phone, the MD5 of the password and the code through UserApi.resetPwd, and both
 * outcomes go through onResetResult. The confirm field shares the base form's text watcher, joins
 * the fill check through isAllInputFilled, and has its own show/hide toggle.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.UserApi;
import com.netease.nim.uikit.common.util.string.MD5;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends RegisterActivity2 {
    private EditText confirmPasswordInput;
    private View confirmPasswordToggle;
    private boolean confirmPasswordVisible;

    /**
     * Dismisses the progress dialog first. On success it shows a fixed message and closes; on
     * failure it shows the mapped error text, or a fixed fallback when the code has no mapping.
     */
    private void onResetResult(boolean success, int code) {
        dismissDialogs();

        if (success) {
            showToast("设置成功，请用新密码登录");
            finish();
        } else {
            String message = ErrorMessages.getErrorMessage(code);
            showToast(message == null ? "设置失败" : message);
        }
    }

    /**
     * Makes the confirm layout visible and hooks its input to the base class text watcher, so
     * edits there get the same handling as the other inputs.
     */
    private void initConfirmPasswordViews() {
        findViewById(R.id.confirm_password_layout).setVisibility(View.VISIBLE);
        confirmPasswordInput = (EditText)findViewById(R.id.confirm_password_text);
        confirmPasswordInput.addTextChangedListener(getTextWatcher());
        confirmPasswordToggle = findViewById(R.id.confirm_password_show_btn);
        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConfirmPasswordVisible();
            }
        });
    }

    /**
     * Switches between masked and plain text, and marks the toggle as selected while the text is
     * plain. Setting the selection to the length puts the cursor back after the last character.
     */
    private void toggleConfirmPasswordVisible() {

        View toggle;
        boolean visible;
        if (confirmPasswordVisible) {
            confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            visible = false;
            toggle = confirmPasswordToggle;
        } else {
            confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            toggle = confirmPasswordToggle;
            visible = true;
        }

        toggle.setSelected(visible);
        confirmPasswordVisible = visible;

        confirmPasswordInput.setSelection(confirmPasswordInput.length());
    }

    @Override
    protected void submitRegister(String phone, String password, String invitationCode) {
        if (!isValidPassword(password)) {
            showToast(R.string.input_proper_password);
            return;
        }
        String password2 = confirmPasswordInput.getText().toString();
        // contentEquals requires an exact character match. For example, abc123 against abc124
        // stops here with a toast, before any request is sent.
        if (!password2.contentEquals(password)) {
            showToast(R.string.different_password);
            return;
        }

        // The dialog is dismissed in onResetResult on both paths.
        showProgress(getString(R.string.waiting));

        String cryptogram = MD5.getStringMD5(password);

        Map<String, String> param = new HashMap<>();
        param.put("phoneNo", phone);
        param.put("cryptogram", cryptogram);
        param.put("checkCode", invitationCode);
        UserApi.resetPwd(param, new Callback<Void>() {
            @Override
            public void onFailure(int code) {
                onResetResult(false, code);
            }

            @Override
            public void onSuccess(Void data) {
                onResetResult(true, 200);
            }
        });
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.reset_password);
    }

    @Override
    protected String getVerifyType() {
        return "reset";
    }

    @Override
    protected String getConfirmButtonText() {
        return getString(R.string.complete);
    }

    @Override
    protected boolean isAllInputFilled() {
        // Adds the confirm field to the base check: every base input must be filled and the
        // confirmation must be non-empty.
        return super.isAllInputFilled() && !TextUtils.isEmpty(confirmPasswordInput.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfirmPasswordViews();
        setPasswordHint(getString(R.string.new_password));
        // Runs once with the flag still false, so the confirmation starts as plain text with its
        // toggle selected.
        toggleConfirmPasswordVisible();
    }
}
