/*
 * Shows where the user's internet-star application stands and controls the button that leads to
 * the application form. onCreate wires the button and then sends two independent requests: one for
 * the audit state and one for the required level and balance. Their replies can arrive in either
 * order and fill authState, level, balance and balanceLoaded. refreshState turns the server state
 * into button text. Each click reads those fields to decide whether to retry, show a dialog or
 * open HRAuthApplyActivity. finish() sets result code 1 before closing.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AuthApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.dialog.AuthCheckDialog;
import com.ellelor.dongdong.dialog.AuthGodFailDialog;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InternetStarAuthActivity extends BaseTitleActivity{

    private Button authButton;
    /**
     * Audit state, as the button texts chosen in refreshState show: -1 means not applied (the
     * initial value), 0 under review, 1 approved and 9 rejected. -2 is set locally when the state
     * request fails.
     */
    private int authState = -1;
    /**
     * Required order level and balance sent by the server. They are only meaningful once
     * balanceLoaded is true; before that both read 0.
     */
    private int balance,level;
    private boolean balanceLoaded;
    /**
     * Review message, stored only for state 9 and passed to the application form when the user
     * resubmits.
     */
    private String authMessage;

    /**
     * Called after each successful state reply. Its dismissDialogs call ends the progress dialog
     * that fetchAuthState opened. A state outside the four cases leaves the button text unchanged.
     */
    private void refreshState(int state) {
        dismissDialogs();
        switch (state) {
            case -1:
                authButton.setText(getString(R.string.auth_apply_title));
                break;
            case 0:
                authButton.setText(getString(R.string.auth_checking));
                break;
            case 1:
                final DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
                // The audit says approved, but the cached user is not yet marked as anchor
                // (getIsAnchor() < 0). The screen keeps showing "checking" and sets authState to
                // 0, so clicks open the checking dialog instead of the form.
                if (userInfo != null && userInfo.getIsAnchor() < 0) {
                    authButton.setText(getString(R.string.auth_checking));
                    authState = 0;
                } else {
                    // Otherwise it shows the success toast and closes; the overridden finish()
                    // hands result 1 to the caller.
                    ToastUtils.showToastRes(this, R.string.auth_success);
                    finish();
                }
                break;
            case 9:
                // Rejected: the button offers resubmission and the failure notice appears. A click
                // then goes through the same level and balance checks as a first application.
                authButton.setText(getString(R.string.auth_resubmit));
                findViewById(R.id.tv_god_failed).setVisibility(View.VISIBLE);
                break;
        }
    }

    public static void start(Activity activity) {
        // Uses request code 0; the caller later receives the result code 1 set in finish().
        activity.startActivityForResult(new Intent(activity, InternetStarAuthActivity.class), 0);
    }

    /**
     * getIntValue yields 0 for a missing key, so an absent level or balance reads as 0. A null
     * reply leaves balanceLoaded false, so the next click fetches again.
     */
    private void applyUserInfo(com.alibaba.fastjson.JSONObject userInfo) {
        if (userInfo == null) {
            return;
        }
        balance = userInfo.getIntValue("balance");
        level = userInfo.getIntValue("level");
        balanceLoaded = true;
    }

    private void initViews() {
        authButton = (Button) findViewById(R.id.auth_btn);
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of checks matters. A failed state fetch retries first, and a pending
                // review shows its dialog. A missing balance only triggers a fetch, so the user
                // must tap again once the reply arrives.
                if (authState == -2) {
                    fetchAuthState();
                    return;
                } else if (authState == 0) {
                    showCheckingDialog();
                }else if (!balanceLoaded) {
                    fetchBalance();
                } else {
                    DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
                    //用来判断当前用户接单等级是否满后才能申请红人
                    if (userInfo != null && userInfo.getLevelValue() < level) {
                        showLevelLimitDialog(level);
                    }else if (AppSettings.getInstance().getShellCount() > balance) {
                        showIncomeLimitDialog();
                    }  else {
                        HRAuthApplyActivity.start(InternetStarAuthActivity.this,false,authMessage);
                    }
                }
            }
        });
    }


    private void showLevelLimitDialog(int level) {
        final AuthGodFailDialog dialog = new AuthGodFailDialog(this, R.style.RechargeDialogStyle);
        dialog.setContent(getString(R.string.auth_hr_lv_limit_hint,level));
        dialog.setContentColor(getResources().getColor(R.color.color_black_ff666666));
        dialog.setListener(new AuthGodFailDialog.AuthGodFailListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onUserInfoRefreshed() {
        fetchAuthState();
    }

    /**
     * Sends the account id with type "3". Any reply whose state field is not 200, a null reply or
     * a failure ends in showStateError. Otherwise data.state becomes authState.
     */
    private void fetchAuthState() {
        showProgress("");
        Map<String, String> map = new HashMap<>();
        map.put("accid", UserSession.getAccid());
        map.put("type", "3");
        AuthApi.getRedAudit(map, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null || result.optInt("state") != 200) {
                    showStateError();
                    return;
                }
                JSONObject dataBody = result.optJSONObject("data");
                authState = dataBody.optInt("state");
                if(authState == 9){
                    String msg = dataBody.optString("msg");
                    // optString returns the text "null" for a JSON null, so that text is excluded.
                    // In that case authMessage keeps whatever it held before.
                    if (msg != null && !msg.equals("null")){
                        authMessage = dataBody.optString("msg");
                    }
                }
                refreshState(authState);
            }

            @Override
            public void onFailure(int errorCode) {
                showStateError();
            }
        });
    }

    /**
     * Shows no progress dialog. On failure balanceLoaded stays false, so the next click requests
     * again.
     */
    private void fetchBalance() {
        AuthApi.getRedLvAndBala(new Callback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject result) {
                applyUserInfo(result);
            }
            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    private void showStateError() {
        // Setting -2 makes the next click refetch the state instead of running the level and
        // balance checks.
        authState = -2;
        dismissDialogs();
        ToastUtils.showToastRes(this, R.string.auth_get_state_fail);
        authButton.setText(getString(R.string.auth_apply_title));
    }

    private void showCheckingDialog() {
        final AuthCheckDialog dialog = new AuthCheckDialog(this, R.style.RechargeDialogStyle);
        dialog.setContent(getString(R.string.auth_check_hint_content));
        dialog.setListener(new AuthCheckDialog.AuthCheckListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showIncomeLimitDialog() {
        final HintDialog dialog = new HintDialog(this, null,
                getString(R.string.auth_hr_dongguo_limit_hint),
                getString(R.string.see_again), getString(R.string.go_cash));
        dialog.setLeftTextColor(getResources().getColor(R.color.mq_color_aeadad));
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                UserIncomeActivity.start(InternetStarAuthActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        setResult(1);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child activity returning result code 1 is treated as a submitted application. The
        // screen moves to the reviewing state locally without asking the server.
        if (resultCode == 1) {
            authState = 0;
            authButton.setText(getString(R.string.auth_checking));
            showCheckingDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_internet_star);
        setTitleText(getString(R.string.auth_internet_star));
        initViews();
        onUserInfoRefreshed();
        fetchBalance();
    }
}
