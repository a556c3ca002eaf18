package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.utils.AppUtil;
import com.ellelor.dongdong.utils.RapidClickUtils;
import com.ellelor.dongdong.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Withdraw screen. Rates start at cashRate 0.05 and givePercent 0 until the account info request
 * returns. The info is reloaded on every resume so a new binding shows up.
 */
public class WithdrawCashActivity extends BaseTitleActivity implements View.OnClickListener{

    private View bindLayout, withdrawButton;
    private EditText amountEdit;
    private TextView bindStateText, resultText;
    private TextView givenText;

    private String mAccount;
    private String givePercentStr;
    private double givePercent;
    private double cashRate;
    private boolean submitting;

    public WithdrawCashActivity() {
        mAccount = null;
        givePercentStr = null;
        givePercent = 0;
        cashRate = 0.05;
        submitting = false;
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, WithdrawCashActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        bindLayout = findViewById(R.id.withdraw_cash_bind_layout);
        bindLayout.setOnClickListener(this);
        withdrawButton = findViewById(R.id.withdraw_cash_btn);
        withdrawButton.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.withdraw_cash_num_edit);
        amountEdit.addTextChangedListener(mTextWatcher);
        bindStateText = (TextView) findViewById(R.id.withdraw_cash_bind_state_txt);
        resultText = (TextView) findViewById(R.id.withdraw_cash_result_txt);
        givenText = (TextView) findViewById(R.id.withdraw_given_txt);
    }

    /**
     * 提现最少1000
     */
    private final String validateAmount() {
        // The checks run in order: at least 1000, a multiple of 10, then no more than AppSettings'
        // getShellCount(). Empty text gets the multiple-of-10 message.
        String s = amountEdit.getText().toString();
        String ret = null;
        if (!TextUtils.isEmpty(s)) {
            long value = Long.valueOf(s);
            if (value < 1000) {
                ret = getString(R.string.not_enough_1000_dong_guo);
            } else if (value % 10 != 0) {
                ret = getString(R.string.integer_multiple_10_withdraw_cash);
            } else {
                if (AppSettings.getInstance().getShellCount() >= value) {
                    ret = s;
                } else {
                    ret = getString(R.string.not_enough_dong_guo);
                }
            }
        } else {
            ret = getString(R.string.integer_multiple_10_withdraw_cash);
        }
        // This is a reference comparison. ret is the same object as s only when every check
        // passed; any message is toasted and null is returned.
        if (ret != s) {
            ToastUtils.showSingleLineToast(this, ret);
            ret = null;
        }
        return ret;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text counts as "0", so the result reads 0.0.
            updateResult(TextUtils.isEmpty(s) ? "0" : s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void updateResult(String s) {
        // For example, 1000 at cashRate 0.05 and givePercent 1 gives 1000 × (0.05 + 0.1) = 150.0.
        // The result is rounded half-up to two decimals.
        double ds = ((double) Long.parseLong(s)) * (cashRate + givePercent / 10);
        BigDecimal db = new BigDecimal(ds);
        ds = db.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        resultText.setText(String.valueOf(ds));
    }

    private String getCutAccount(String account) {
        StringBuffer sb = new StringBuffer(account);
        int pos = sb.indexOf("@");
        int i;
        if(pos >= 5) {
            for(i = 4; i < pos; i++) {
                sb.replace(i, i+1, "*");
            }
        } else if(pos >= 2) {
            for(i = 2; i < pos; i++) {
                sb.replace(i, i+1, "*");
            }
        }

        return sb.toString();
    }

    private void refreshBindInfo() {
        // 账号脱敏显示：手机号隐藏第4到7位，邮箱隐藏@前的部分字符
        TextView text = bindStateText;
        if (!TextUtils.isEmpty(mAccount)) {
            if (AppUtil.isMobile(mAccount))
                text.setText(mAccount.substring(0, 3) + "****" + mAccount.substring(7));
            else if (AppUtil.isEmail(mAccount))
                text.setText(getCutAccount(mAccount));
            else
                text.setText(mAccount);
        } else {
            text.setText(getString(R.string.unbind));
        }

        text = givenText;
        if (givePercentStr != null) {
            text.setText(givePercentStr);
        } else {
            text.setText("");
        }

    }

    private void loadBindInfo() {
        // Shows the cached state straight away, then refreshes it when the server replies.
        refreshBindInfo();
        ServerApi2.getAlipayAccountInfo(new Callback<JSONObject>() {
            @Override
            public void onFailure(int code) {
                ToastUtils.showSingleLineToast(WithdrawCashActivity.this, getString(R.string.fetch_withdraw_cash_bind_info_failed));
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    return;
                }
                mAccount = result.getString("account");
                // These server values replace the defaults and drive the next updateResult.
                cashRate = result.getDoubleValue("cashRate");
                givePercent = result.getDoubleValue("givePercent");
                givePercentStr = result.getString("givePercentStr");
                refreshBindInfo();
            }
        });
    }

    /**
     * Every early return and every callback clears submitting. Without that, the button would stay
     * locked after the first attempt.
     */
    private void submitWithdraw() {
        if (mAccount == null) {
            submitting = false;
            ToastUtils.showSingleLineToast(this, getString(R.string.not_bind_ali_account));
            return;
        }
        String value = validateAmount();
        if (value == null) {
            submitting = false;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        // This validates again. For unchanged text it returns the same digits without a toast.
        params.put("amount", validateAmount());
        ServerApi2.cash(params, new Callback<Void>() {
            @Override
            public void onFailure(int code) {
                submitting = false;
                ToastUtils.showSingleLineToast(WithdrawCashActivity.this, ErrorMessages.getErrorMessage(code));
            }

            @Override
            public void onSuccess(Void result) {
                submitting = false;
                amountEdit.setText("");
                ToastUtils.showSingleLineToast(WithdrawCashActivity.this, getString(R.string.withdraw_cash_success_hint));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are dropped before the submitting check.
        if (RapidClickUtils.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.withdraw_cash_btn) {
            if (!submitting) {
                submitting = true;
                submitWithdraw();
            }
        } else if (v.getId() == R.id.withdraw_cash_bind_layout) {
            Intent intent = new Intent();
            intent.setClass(this, WithdrawCashBindActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        setTitleText(getString(R.string.withdraw_cash));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here rather than in onCreate, so returning from WithdrawCashBindActivity shows
        // the new account.
        loadBindInfo();
    }
}
