package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WithdrawCashBindActivity extends BaseTitleActivity implements View.OnClickListener{

    private View bindButton;
    private EditText accountEdit, nameEdit;

    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.withdraw_cash_account_edit);
        nameEdit = (EditText) findViewById(R.id.withdraw_cash_name_edit);
        bindButton = findViewById(R.id.withdraw_cash_bind_btn);
        bindButton.setOnClickListener(this);
    }

    /**
     * Returns the account text, or shows a hint and returns null when it is empty.
     */
    private final String getAccount() {
        String text = accountEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showTextToast(this, getString(R.string.zhifubao_account_tip));
            text = null;
        }
        return text;
    }

    private final String getAccountName() {
        String text = nameEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showTextToast(this, getString(R.string.zhifubao_name_tip));
            text = null;
        }
        return text;
    }

    /**
     * The account is checked before the name, so at most one hint toast appears per tap. Nothing
     * is sent unless both fields are filled.
     */
    private void submitBind() {
        if (getAccount() == null) {
            return;
        }
        if (getAccountName() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        // Both fields are read again here. Their values passed the checks above.
        params.put("account", getAccount());
        params.put("accountName", getAccountName());

        ServerApi2.bindAlipay(params, new Callback<Integer>() {
            @Override
            public void onFailure(int code) {
                // The screen stays open with the inputs kept, so the user can retry.
                ToastUtils.showTextToast(WithdrawCashBindActivity.this, getString(R.string.bind_withdraw_cash_account_failed));
            }

            @Override
            public void onSuccess(Integer result) {
                ToastUtils.showTextToast(WithdrawCashBindActivity.this, getString(R.string.bind_withdraw_cash_account_success));
                // Closing returns to the withdraw screen, whose onResume reloads the binding.
                finish();
            }
        });

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.withdraw_cash_bind_btn) {
            submitBind();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_bind);
        setTitleText(getString(R.string.bind_withdraw_cash_account));
        initViews();
    }
}
