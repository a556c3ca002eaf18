/*
 * Builds a phone registration form on the title-bar base: phone, password and verification code
 * fields, a send-code button with a 60-second countdown, a show-password toggle and a confirm
 * button. All three fields share the base class TextWatcher, whose afterTextChanged reaches
 * onEditableChanged. That enables the confirm button only while every field is non-empty.
 * Requesting a code checks the phone length, sends it through UserApi with a type from
 * getVerifyType, and starts the countdown at once; a failed request resets it. Title, confirm
 * text, verify type and binding tip come from overridable methods whose defaults here are empty or
 * false.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.UserApi;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class RegisterActivity2 extends BaseTitleActivity {

    private EditText phoneText; //注册手机号
    private EditText passwordText; //注册密码
    private EditText verifyCodeText; //注册验证码

    private View sendVerifyLayout; //发送验证码布局
    private TextView verifyBtnText; //验证码按钮文本
    private View sendVerifyBtn; //发送验证按钮
    private View passwordShowBtn; //显示密码
    private Button confirmBtn; //完成按钮
    /**
     * Starts false; the single toggle call in onCreate flips it, so the form opens with the
     * password shown as plain text.
     */
    private boolean passwordVisible;
    private TextView passwordTextView;

    private View bindingTipLayout;
    private TextView currentPhoneText; //绑定过的手机号

    /**
     * One listener serves three buttons, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_verify_btn :
                    requestVerifyCode();
                    break;
                case R.id.password_show_btn :
                    togglePasswordVisibility();
                    break;
                case R.id.confirm_btn :
                    String phoneNo = phoneText.getText().toString();
                    String password = passwordText.getText().toString();
                    String verifyCode = verifyCodeText.getText().toString();
                    // Ignores the tap when any field is empty, repeating the emptiness check that
                    // updateConfirmButton uses to enable the button.
                    if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyCode)) {
                        return;
                    }
                    submitRegister(phoneNo, password, verifyCode);
                    break;
            }
        }
    };

    protected void submitRegister(String phoneNo, String password, String verifyCode) {
        if (!isValidPassword(password)) {
            showToast(R.string.input_proper_password);
            return;
        }
    }

    @Override
    public void onEditableChanged(Editable s) {
        updateConfirmButton();
    }

    /**
     * Accepts 6 to 12 characters inclusive, with no check on which characters they are. "abc12"
     * (5) fails, "abcdef" (6) and any 12-character string pass, and 13 characters fail.
     */
    protected boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (password.length() < 6 || password.length() > 12) {
            return false;
        }
        return true;
    }

    /**
     * Reads the three fields in order and returns false at the first empty one; only emptiness is
     * checked, not format.
     */
    protected boolean isAllInputFilled() {
        String text = phoneText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        text = passwordText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        text = verifyCodeText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return true;
    }

    /**
     * Sent as the "type" parameter of the code request; the value here is an empty string.
     */
    protected String getVerifyType() {
        return "";
    }

    protected String getConfirmButtonText() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the base override, so activity_register lands inside the title frame; the
        // view lookups in initViews depend on this running first.
        setContentView(R.layout.activity_register);
        initTitleAndBinding();
        initViews();
        // Must follow initViews because it writes to the send-code views found there. It puts the
        // button into its enabled "send" state and sets the counter to 60.
        resetCountdown();
        // passwordVisible is false at this point, so this call switches to
        // HideReturnsTransformationMethod and marks the toggle selected.
        togglePasswordVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the handler stops updating views once the activity is
        // destroyed.
        resetCountdown();
    }

    /**
     * 初始化标题
     */
    private void initTitleAndBinding() {
        String title = getPageTitle();
        setTitleText(title);
        setBackVisible(true);
    }

    protected boolean showsBindingTip() {
        return false;
    }

    protected String getPageTitle() {
        return "";
    }

    /**
     * 初始化View
     */
    private void initViews() {
        phoneText = (EditText) findViewById(R.id.phone_text);
        phoneText.addTextChangedListener(getTextWatcher());

        passwordText = (EditText) findViewById(R.id.password_text);
        passwordText.addTextChangedListener(getTextWatcher());

        verifyCodeText = (EditText) findViewById(R.id.verifyNo_text);
        verifyCodeText.addTextChangedListener(getTextWatcher());

        sendVerifyLayout = findViewById(R.id.send_verify_layout);
        verifyBtnText = (TextView) findViewById(R.id.text_on_verify_btn);

        sendVerifyBtn = findViewById(R.id.send_verify_btn);
        sendVerifyBtn.setOnClickListener(clickListener);

        passwordShowBtn = findViewById(R.id.password_show_btn);
        passwordShowBtn.setOnClickListener(clickListener);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(clickListener);
        confirmBtn.setText(getConfirmButtonText());

        passwordTextView = (TextView) findViewById(R.id.password_textview);

        bindingTipLayout = findViewById(R.id.binding_tip_layout);
        currentPhoneText = (TextView) findViewById(R.id.current_phone_no_txt);

        // The tip appears only when showsBindingTip is true and the "boundPhoneNo" extra is non-empty. If
        // showsBindingTip is true but the extra is empty, visibility stays as the layout sets it.
        boolean bindPhone = showsBindingTip();
        if (bindPhone) {
            String boundPhoneNo = getIntent().getStringExtra("boundPhoneNo");
            if (!TextUtils.isEmpty(boundPhoneNo)) {
                bindingTipLayout.setVisibility(View.VISIBLE);
                currentPhoneText.setText(boundPhoneNo);
            }
        } else {
            bindingTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 发送验证码
     */
    private void requestVerifyCode() {
        Logger.d("obtainVerifyCode", new Object[0]);

        String phoneNo = phoneText.getText().toString();
        // Rejects numbers that are empty or shorter than 11 characters; longer numbers and
        // non-digit characters pass this check.
        if (TextUtils.isEmpty(phoneNo) || phoneNo.length() < 11) {
            showToast(R.string.error_phone_no);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        String verifyType = getVerifyType();
        params.put("type", verifyType);
        // The callback is asynchronous: the countdown below starts before any reply, and onSuccess
        // leaves it running.
        UserApi.getVerCode(params, new Callback<String>() {

            @Override
            public void onSuccess(String s) {
                //nothing
            }

            @Override
            public void onFailure(int errCode) {
                // Re-enables the send button at once so the user can retry after a failed request.
                resetCountdown();
                String err = ErrorMessages.getErrorMessage(errCode);
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                } else {
                    showToast(R.string.verify_code_fail);
                }
            }
        });
        // Runs for every request that passed the length check, whatever the network result turns
        // out to be; the tracking event follows.
        startCountdown();
        EventTracker.trackVerifyCode(RegisterActivity2.this);
    }

    /**
     * 倒计时相关变量
     */
    private int countdownSeconds = 60;
    /**
     * Counts down on the main thread, with message 1 posted once per second. Trace: startCountdown
     * shows 60 and posts; the first tick makes the counter 59, shows it and posts again. The
     * sixtieth tick makes it 0 and calls resetCountdown instead of posting, which restores the
     * send text.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with other codes are ignored.
            if (msg.what == 1) {
                countdownSeconds--;
                if (countdownSeconds == 0) {
                    resetCountdown();
                } else {
                    sendEmptyMessageDelayed(1, 1000);
                    verifyBtnText.setText(getString(R.string.valid_in_time, countdownSeconds));
                }
            }
        }
    };

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        // Resetting first clears any pending tick and sets the counter back to 60, so a new
        // request never runs two countdowns at once.
        resetCountdown();
        setSendCodeEnabled(false);
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 重置验证码倒计时
     */
    private void resetCountdown() {
        setSendCodeEnabled(true);
        // A null token removes every callback and message queued on this handler.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownSeconds = 60;
    }

    private void setSendCodeEnabled(boolean enabled) {
        if (enabled) {
            sendVerifyLayout.setEnabled(true);
            sendVerifyBtn.setEnabled(true);
            sendVerifyBtn.setBackgroundResource(R.drawable.send_verify_enable_selector);
            verifyBtnText.setText(getString(R.string.send_verify_code));
        } else {
            sendVerifyLayout.setEnabled(false);
            sendVerifyBtn.setEnabled(false);
            sendVerifyBtn.setBackgroundResource(R.drawable.send_verify_disable_bg);
            // Shows 60 directly because the first tick only arrives one second later.
            verifyBtnText.setText(getString(R.string.valid_in_time, 60));
        }
    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordShowBtn.setSelected(false);
            passwordVisible = false;
        } else {
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordShowBtn.setSelected(true);
            passwordVisible = true;
        }
        // Puts the cursor at the end of the text after the transformation method changes.
        passwordText.setSelection(passwordText.length());
    }

    /**
     * Sets the text of the separate password_textview label, not the EditText's hint.
     */
    public void setPasswordHint(String hint) {
        passwordTextView.setText(hint);
    }

    private void updateConfirmButton() {
        if (isAllInputFilled()) {
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setEnabled(false);
        }
    }

}
