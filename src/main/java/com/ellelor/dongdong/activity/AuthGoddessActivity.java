/*
 * Shows the current user's goddess (or, for male users, god) authentication status and lets them
 * apply. onCreate first checks the cached anchor settings; if these already show a pass, the
 * server is never asked. Otherwise requestAuthState fetches the status with applyType "1", and
 * applyAuthState maps it to the logo, fail text and button label while AnchorInfoManager stores
 * it. On a failed request or a non-200 reply, the stored status is applied instead. Submitting
 * sends authType "1" and shows either a failure dialog or the checking state.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.AnchorInfoManager;
import com.ellelor.dongdong.binding.AnchorSetManager;
import com.ellelor.dongdong.dialog.AuthCheckDialog;
import com.ellelor.dongdong.dialog.AuthGodFailDialog;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDAnchorSetInfo;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthGoddessActivity extends BaseTitleActivity {

    private Button submitButton;
    private TextView failText;
    private ImageView logoImage;
    /**
     * Set only by showAuthPassed and never cleared; once true, the button shows a toast instead of
     * submitting.
     */
    private boolean authPassed;

    /**
     * State 1 means passed, 2 failed, 3 not submitted and 0 checking; any other value leaves the
     * views unchanged.
     */
    private void applyAuthState(int state) {
        switch (state) {
            case 1:
                showAuthPassed();
                break;
            case 2:
                // A failed check shows the fail text and resets the button to the apply label, so
                // the user can submit again.
                failText.setVisibility(View.VISIBLE);
                submitButton.setText(UserInfoHelper2.getCurrentUser().getGenderEnum() == GenderEnum.MALE ? R.string.become_god : R.string.become_goddess);
                break;
            case 3:
                showNotSubmitted();
                break;
            case 0:
                showChecking();
                break;
            default:
                break;
        }
    }

    private void handleAuthState(JSONObject result) {

        // A missing "data" object makes getJSONObject throw. The JSONException is only logged, so
        // neither the views nor the stored state change and no cache fallback runs.
        if (result != null && result.optInt("state") == 200) {
            try {
                JSONObject object = result.getJSONObject("data");
                int status = object.optInt("authState");
                applyAuthState(status);
                // Stored so refreshAuthState can fall back to it when a later request fails.
                AnchorInfoManager.getInstance().setGoddessAuthState(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            refreshAuthState();
        }
    }

    private void initViews() {

        logoImage = findViewById(R.id.god_auth_logo);
        TextView qualInstructionText = findViewById(R.id.tv_god_need_qual);
        failText = findViewById(R.id.tv_god_failed);
        submitButton = findViewById(R.id.auth_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (authPassed) {
                    ToastUtils.showToastRes(AuthGoddessActivity.this, R.string.auth_has);
                } else {
                    submitAuth();
                }
            }
        });
        // Only male users get the god instruction; everyone else keeps the layout's goddess text.
        if (UserInfoHelper2.getCurrentUser().getGenderEnum() == GenderEnum.MALE) {
            qualInstructionText.setText(R.string.auth_god_instruction);
        }
    }

    private void handleSubmitResult(JSONObject result) {

        // A null result, or any state other than 3008, 3026 or 200, changes nothing on screen.
        if (result != null) {
            int code = result.optInt("state");
            if (code == 3008) {
                showFailDialog(result.optString("message"));
            } else if (code == 3026 || code == 200) {
                showChecking();
                // Storing 0 makes a later cache fallback show the checking state as well.
                AnchorInfoManager.getInstance().setGoddessAuthState(0);
            }
        }
    }

    public void submitAuth() {

        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("authType", "1");
        AnchorApi.submitAuth(params, new Callback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {

                handleSubmitResult(result);
            }

            @Override
            public void onFailure(int code) {

                ToastUtils.showToastRes(AuthGoddessActivity.this, R.string.network_disconnect_tip);
            }
        });
    }

    private void showCachedAuthPassed() {

        DDAnchorSetInfo setInfo = AnchorSetManager.getInstance().getSetInfo();
        // Null settings or an authState other than 1 leave authPassed false, so onCreate goes on
        // to query the server.
        if (setInfo != null && setInfo.getAuthState() == 1) {
            showAuthPassed();
        }
    }

    private void showFailDialog(String reason) {

        // A reply without a message shows no dialog.
        if (reason == null) {
            return;
        }
        final String TYPE_GODDESS = getString(R.string.goddess);
        String content = getString(R.string.auth_god_fail_hint_1, reason, TYPE_GODDESS);
        // For male users the type argument becomes the god string in place of the goddess string.
        content = UserInfoHelper2.getCurrentUser().getGenderEnum() == GenderEnum.MALE ? getString(R.string.auth_god_fail_hint_1, reason, getString(R.string.god)) : content;
        // the img src values are drawable resource ids rendered inline by the dialog
        content += "<img src='2131231351'>" + getString(R.string.auth_god_fail_hint_2)
                + "<img src='2131231351'>" + getString(R.string.auth_god_fail_hint_3);
        AuthGodFailDialog dialog = new AuthGodFailDialog(this, R.style.RechargeDialogStyle);
        dialog.setContent(content);
        dialog.setListener(new AuthGodFailDialog.AuthGodFailListener() {

            @Override
            public void onConfirm() {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestAuthState() {

        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("applyType", "1");
        AnchorApi.getAuthState(params, new Callback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {

                handleAuthState(result);
            }

            @Override
            public void onFailure(int code) {

                // On a network failure the last stored state is shown instead.
                refreshAuthState();
            }

        });
    }

    private void showCheckingDialog(String content) {

        AuthCheckDialog dialog = new AuthCheckDialog(this, R.style.RechargeDialogStyle);
        dialog.setContent(content);
        dialog.setListener(new AuthCheckDialog.AuthCheckListener() {

            @Override
            public void onConfirm() {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void refreshAuthState() {

        int state = AnchorInfoManager.getInstance().getGoddessAuthState();
        applyAuthState(state);
    }

    private void showAuthPassed() {

        authPassed = true;
        logoImage.setImageResource(R.drawable.goddess_auth_success);
        failText.setVisibility(View.INVISIBLE);
        submitButton.setText(UserInfoHelper2.getCurrentUser().getGenderEnum() == GenderEnum.MALE ? R.string.auth_has_god : R.string.auth_has_goddess);
    }

    private void showNotSubmitted() {

        failText.setVisibility(View.INVISIBLE);
        submitButton.setText(UserInfoHelper2.getCurrentUser().getGenderEnum() == GenderEnum.MALE ? R.string.become_god : R.string.become_goddess);
    }

    private void showChecking() {

        failText.setVisibility(View.INVISIBLE);
        submitButton.setText(R.string.auth_checking);
        // Every path into the checking state opens the dialog, including a status of 0 loaded in
        // onCreate, so the hint pops up on each visit while a check is pending.
        showCheckingDialog(getString(R.string.auth_check_hint_content));
    }

    /**
     * initViews must run before showCachedAuthPassed, which uses the views it binds. authPassed
     * decides whether the server is asked at all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_goddess);
        setTitleText(getString(UserInfoHelper2.getCurrentUser().getGenderEnum() == GenderEnum.MALE ? R.string.become_god : R.string.become_goddess));
        initViews();
        showCachedAuthPassed();
        if (!authPassed) {
            requestAuthState();
        }
    }

}
