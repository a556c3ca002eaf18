/*
 * Edits the user's signature, which arrives in the "signature" extra. A counter shows how many of
 * 30 characters remain. Saving trims the text and closes without a request when it equals the
 * original ignoring case. Otherwise it sends the text as "userSign" inside the EXTEND field map.
 * On success it stores the returned signature in the current user, shows a toast chosen by anchor
 * status, and closes.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class SignatureActivity extends BaseTitleActivity {
    private EditText signatureInput;
    private TextView lengthText;
    /**
     * The value saving compares against; it is set from the intent and updated only after a
     * successful save.
     */
    private String originalSignature;

    private void hideKeyboardAndSave(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

        saveSignature();
    }

    /**
     * Requires extras carrying a non-null "signature", because its length is read directly for the
     * counter.
     */
    private void initViews() {
        signatureInput = (EditText) findViewById(R.id.user_signature_edit);
        originalSignature = getIntent().getExtras().getString("signature");
        signatureInput.setText(originalSignature);
        signatureInput.addTextChangedListener(getTextWatcher());

        signatureInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboardAndSave(v);
                    return true;
                }

                return false;
            }
        });

        // Places the cursor after the prefilled text.
        signatureInput.setSelection(signatureInput.getText().length());
        lengthText = (TextView) findViewById(R.id.user_signature_len_txt);
        // remaining characters of the 30 allowed
        lengthText.setText(String.valueOf(30 - originalSignature.length()));
    }

    /**
     * Because the comparison ignores case, a change in letter case alone is never sent. For
     * example, "Hello" against "hello " trims to "hello", matches, and simply closes the screen.
     */
    private void saveSignature() {
        final String sign = signatureInput.getText().toString().trim();
        if (originalSignature.compareToIgnoreCase(sign) == 0) {
            finish();
            return;
        }
        // The signature goes inside a nested custom-field map stored under EXTEND rather than as a
        // top-level field.
        Map<String, Object> customfield = new HashMap<>();
        customfield.put("userSign", sign);

        Map<UserInfoFieldEnum, Object> infos = new HashMap<>();
        infos.put(UserInfoFieldEnum.EXTEND, customfield);
        UserInfoHelper2.updateUserInfo(infos, new Callback<DDUserInfo>() {
            @Override
            public void onSuccess(DDUserInfo ret) {
                // Updating the original first means a later save of the same text would close
                // without another request.
                originalSignature = sign;
                DDUserInfo user = UserInfoHelper2.getCurrentUser();
                user.setUserSign(ret.getUserSign());
                UserInfoHelper2.saveCurrentUser(user);

                // Same anchor rule as the nickname screen: -1 gets the plain toast, and other
                // values set the signature review flag in HintPrefs.
                if (user.getIsAnchor() == -1) {
                    showToast(R.string.user_modify_signature_success);
                } else {
                    HintPrefs.saveSignatureReviewed(SignatureActivity.this, true);
                    showToast(R.string.anchor_modify_signature_hint);
                }
                finish();
            }

            @Override
            public void onFailure(int code) {
                showToast(getString(R.string.user_modify_signature_failed));
            }
        });
    }

    /**
     * Called with the whole current text. At 25 characters the counter shows 5, and reaching
     * exactly 30 also shows the maximum-length toast.
     */
    @Override
    public void onTextChanged2(CharSequence s, int start, int before, int count) {
        int sign_len = s.length();
        if (sign_len == 30) {
            showToast(R.string.signature_max_length);
        }
        lengthText.setText(String.valueOf(30 - sign_len));
    }

    /**
     * The title bar save action follows the same path as the Enter key, minus hiding the keyboard.
     */
    @Override
    protected void onRightClick() {
        saveSignature();
    }

    /**
     * initViews must run after setContentView, since it looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        setTitleText(getString(R.string.user_signature));
        setRightText(getString(R.string.save));
        setRightTextColor(ContextCompat.getColor(this, R.color.mq_main_color));
        initViews();
    }
}
