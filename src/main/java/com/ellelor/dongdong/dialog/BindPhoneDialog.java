/*
 * Collects a phone number, a password and an SMS verification code, and submits them to bind the
 * phone to the given user id. Each text change re-runs isInputComplete, so the complete button is
 * enabled only while all three fields hold text. The send button requests a code and starts a
 * 60-second countdown driven by countdownHandler messages. Submitting checks the password length,
 * shows a progress dialog and calls UserApi.bindPhoneNo. onBindResult then clears the progress
 * dialog, shows a toast and, on success, dismisses and reports the number to the listener.
 */
package com.ellelor.dongdong.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.UserApi;
import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {

    public interface BindPhoneListener {
        void onClose();
        void onPhoneBound(String phoneNo);
    }

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText verifyCodeEdit;
    private TextView sendCodeButton;
    private TextView completeButton;

    private BindPhoneListener listener;
    /**
     * Seconds left before another code may be requested; resetCountdown sets it back to 60 and
     * each handler tick lowers it by one.
     */
    private int countdownSeconds;
    private final String userId;

    public BindPhoneDialog(@NonNull Context context, String userId, BindPhoneListener listener) {
        super(context, R.style.dialog_default_style);

        countdownSeconds = 60;
        this.userId = userId;
        this.listener = listener;

        initViews(context);
    }

    private void updateCompleteButton() {
        if (isInputComplete()) {
            completeButton.setEnabled(true);
        } else {
            completeButton.setEnabled(false);
        }
    }


    /**
     * textWatcher and countdownHandler are field initializers, so they already exist when the
     * constructor reaches this method. The final updateCompleteButton call leaves the complete
     * button disabled, because all fields start empty.
     */
    private void initViews(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.bind_phone_dialog, null,  false);
        this.setContentView(view);

        // Neither the back key nor an outside touch closes the dialog. That leaves the close
        // button, which also notifies onClose, and a successful bind as the ways out.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        phoneEdit = (EditText) findViewById(R.id.phone_text);
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit = (EditText) findViewById(R.id.password_text);
        passwordEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit = (EditText) findViewById(R.id.verifyNo_text);
        verifyCodeEdit.addTextChangedListener(textWatcher);

        sendCodeButton = (TextView) findViewById(R.id.send_verify_btn);
        sendCodeButton.setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.complete_btn);
        completeButton.setOnClickListener(this);

        View closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        updateCompleteButton();
    }



    /**
     * Only the password is checked here: it must be 6 to 12 characters, so "12345" shows a toast
     * and sends nothing.
     */
    private void submitBind(String phoneNo, String password, String verifyCode) {
        if (!isValidPassword(password)) {
            ToastUtils.showToast(getContext(), R.string.input_proper_password);
            return;
        }

        DialogMaker.showProgressDialog(getContext(), null,
                getContext().getString(R.string.waiting), false, null)
                .setCanceledOnTouchOutside(false);
        // The success callback reuses the phoneNo argument, since the API returns no data; the 200
        // passed along is not read on the success path.
        UserApi.bindPhoneNo(phoneNo, verifyCode, userId, password, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                 onBindResult(true, phoneNo, 200);
            }

            @Override
            public void onFailure(int errorCode) {
                onBindResult(false, null, errorCode);
            }
        });
    }

    /**
     * Both outcomes dismiss the progress dialog shown in submitBind. On failure the server code is
     * mapped to a message, with a generic text when no mapping exists, and the dialog stays open
     * so the user can retry.
     */
    private void onBindResult(boolean success, String phone, int code) {
        DialogMaker.dismissProgressDialog();

        if (success) {
            showToast("绑定手机号成功");
            this.dismiss();
            if (listener != null) {
                listener.onPhoneBound(phone);
            }
        } else {
            String msg = ErrorMessages.getErrorMessage(code);
            showToast(msg == null ? "绑定手机号失败" : msg);
        }
    }


    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        } else if (password.length() < 6 || password.length() > 12) {
            return false;
        }

        return true;
    }

    private void showToast(String msg) {
        ToastUtils.showSingleLineToast(getContext(), msg);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCompleteButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };


    private boolean isInputComplete() {
        String phoneNo = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        }
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        String verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            return false;
        }

        return true;
    }

    /**
     * A number shorter than 11 characters is rejected before any request is made.
     */
    private void requestVerifyCode() {
        com.orhanobut.logger.Logger.d("obtainVerifyCode", new Object[0]);
        String phoneNo = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNo) || phoneNo.length() < 11) {
            showToast(getContext().getString(R.string.error_phone_no));
            return;
        }

        Map<String,String> query = new HashMap<String, String>();
        query.put("phoneNo", phoneNo);
        query.put("type", "bind");
        UserApi.getVerCode(query, new Callback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int errorCode) {
                resetCountdown();
                String err = ErrorMessages.getErrorMessage(errorCode);
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                } else {
                    showToast(getContext().getString(R.string.verify_code_fail));
                }
            }
        });

        // The countdown starts as soon as the request is sent, without waiting for the reply. A
        // failure reply calls resetCountdown, which re-enables the button at once.
        startCountdown();
        EventTracker.trackVerifyCode(getContext());
    }


    /**
     * Resetting first removes any pending tick, so two countdowns never run together. The button
     * then shows 60 and the first tick is posted one second later.
     */
    private void startCountdown() {
        resetCountdown();
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(getContext().getString(R.string.valid_in_time, countdownSeconds));
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void resetCountdown() {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getContext().getString(R.string.send_verify_code2));
        countdownHandler.removeCallbacksAndMessages(null);
        countdownSeconds = 60;
    }

    /**
     * The handler is created without an explicit Looper, so ticks run on the thread that built the
     * dialog. Each message 1 lowers the count and posts the next tick. Starting from 60, the label
     * shows 59 down to 1, and the sixtieth tick reaches 0 and resets the button.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) return;

            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetCountdown();
                return;
            } else {
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
                sendCodeButton.setText(getContext().getString(R.string.valid_in_time, countdownSeconds));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_verify_btn:
                requestVerifyCode();
                break;
            // The emptiness check repeats isInputComplete, so a tap does nothing unless all three
            // fields hold text.
            case R.id.complete_btn:
                String phoneNo = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String verifyNo = verifyCodeEdit.getText().toString();

                if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyNo)) {
                    return;
                }

                submitBind(phoneNo, password, verifyNo);
                break;
            // onClose is sent before the dialog is dismissed.
            case R.id.close_btn:
                if (listener != null) {
                    listener.onClose();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
