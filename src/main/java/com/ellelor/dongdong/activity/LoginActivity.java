/*
 * Logs in with a phone number and password. Typing in either field re-checks whether the login
 * button is enabled. A tap creates a login provider; when it succeeds, LoginHelper.checkAndLogin
 * finishes the login. Both the helper's callback and the provider's failure end in onLoginResult.
 * onLoginResult opens the main screen or reports the error, then clears the progress dialog and
 * releases the provider.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.dialog.OneButtonDialog;
import com.ellelor.dongdong.login.LoginProvider;
import com.ellelor.dongdong.manager.LoginHelper;
import com.ellelor.dongdong.model.DDUserInfo;

public class LoginActivity extends BaseTitleActivity {

    private LoginProvider loginProvider;
    private EditText phoneText, passwordText;

    private Button loginButton;
    private LoginHelper loginManager;

    /**
     * The helper's callback carries no error details, so it passes -1 and empty text. A failure
     * here shows the ErrorMessages text for -1, or the generic login-failure text if none exists.
     */
    private LoginHelper.LoginCallback loginCallback = new LoginHelper.LoginCallback() {
        @Override
        public void onLoginResult(boolean isLogin) {
            LoginActivity.this.onLoginResult(isLogin, -1, "");
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_btn:
                    openRegister();
                    break;
                case R.id.login_btn:
                    submitLogin();
                    break;
                case R.id.forgot_btn:
                    openResetPassword();
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task and removes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }

    /**
     * Example: code 2038 shows the server's own message in a one-button dialog. Any other code is
     * looked up in ErrorMessages, falling back to login_fail when the lookup returns null.
     */
    private void onLoginResult(boolean success, int errorCode, String errorMessage) {
        if (success) {
            MainActivity.launch(this, null);
            finish();
        } else {
            if (errorCode == 2038) {
                OneButtonDialog dialog = new OneButtonDialog(this);
                dialog.setTitle(getString(R.string.prompt))
                        .setContent(errorMessage)
                        .setContentGravity(false)
                        .show();
            }else {
                String errorMsg = ErrorMessages.getErrorMessage(errorCode);
                if (errorMsg != null) {
                    showToast(errorMsg);
                } else {
                    showToast(R.string.login_fail);
                }
                com.orhanobut.logger.Logger.d("Error", new Object[0]);
            }
        }
        // Runs for both outcomes. It ends the spinner started in submitLogin and resets the
        // provider, so the next tap creates a fresh one.
        dismissDialogs();
        if (loginProvider != null) {
            loginProvider.reset();
            loginProvider = null;
        }
    }

    private void initViews() {
        phoneText = (EditText) findViewById(R.id.phone_text);
        phoneText.addTextChangedListener(getTextWatcher());
        passwordText = (EditText) findViewById(R.id.password_text);
        passwordText.addTextChangedListener(getTextWatcher());
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(clickListener);
        // The button starts disabled and onEditableChanged enables it only once both fields have
        // text.
        loginButton.setEnabled(false);
        findViewById(R.id.register_btn).setOnClickListener(clickListener);
        findViewById(R.id.forgot_btn).setOnClickListener(clickListener);
    }

    private void submitLogin() {
        String phoneNumber = phoneText.getText().toString();
        String password = passwordText.getText().toString();
        // Empty fields return silently with no progress shown. These guards also cover calls made
        // while the button state lags behind the text.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        showProgress(getString(R.string.logining));
        // Each attempt creates a new provider. It is kept in a field so onLoginResult can reset
        // and release it.
        loginProvider = LoginProvider.create(this, LoginProvider.LoginType.DDLogin);
        loginProvider.setListener(new LoginProvider.LoginListener() {
            @Override
            public void onSuccess(DDUserInfo userInfo) {
                // Provider success does not finish the login. LoginHelper completes it and answers
                // through loginCallback.
                loginManager.checkAndLogin(userInfo);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                onLoginResult(false, errorCode, errorMessage);
            }
        });
        loginProvider.login(phoneNumber, password);
    }


    private void openRegister() {
        RegisterActivity.start(this);
    }

    private void openResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onEditableChanged(Editable editable) {
        // Login is enabled only while both fields are non-empty. It starts disabled in initViews.
        boolean enable = (!TextUtils.isEmpty(phoneText.getText().toString())
                && !TextUtils.isEmpty(passwordText.getText().toString()));
        loginButton.setEnabled(enable);
    }

    @Override
    protected void cancelAllListeners() {
        if (loginManager != null) {
            loginManager.cancelLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views are wired, so it exists before any login tap can reach it.
        loginManager = new LoginHelper(this, loginCallback);
        setContentView(R.layout.activity_login);
        setTitleText(getString(R.string.phone_login));
        setBackVisible(true);
        initViews();
    }
}
