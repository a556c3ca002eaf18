/*
 * Shows the anchor certification status and lets the user apply, reapply, or see that review is
 * pending. onCreate builds the views and requests the anchor info through AnchorInfoManager. On
 * success, updateButtonState reads the manager's cached anchor info and maps it to authState, the
 * button label and the result text visibility. The button click then branches on authState. A
 * result code of 1 from AuthApplyActivity triggers a fresh fetch plus the pending-review dialog.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.AnchorInfoManager;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.dialog.AuthCheckDialog;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主播认证
 */
public class UserAuthActivity extends BaseTitleActivity {

    private TextView anchorHintTitle;
    private TextView anchorHintContent;
    private TextView authResultText;

    private Button authButton;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserAuthActivity.class));
    }

    /**
     * Holds -1 until a request succeeds; a failed request leaves it unchanged, so the click
     * handler retries only while no request has succeeded yet.
     */
    private int authState = -1;// -1:未请求，0：审核中，2：未通过，3：未认证

    private void initViews() {
        anchorHintTitle = (TextView) this.findViewById(R.id.tv_auth_anchor_hint_title);
        anchorHintContent = (TextView) this.findViewById(R.id.tv_auth_anchor_hint_content);

        authResultText = (TextView) this.findViewById(R.id.tv_auth_result);
        authButton = (Button) this.findViewById(R.id.auth_btn);
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A switch value of 0 blocks every action, including the retry, with a toast.
                if (BasicInfoManager.getInstance().getAuthSwitch() == 0) {
                    ToastUtils.showToastRes(UserAuthActivity.this, R.string.auth_entry_closed);
                    return;
                }
                if (authState == -1) {
                    // The state is unknown (its request failed): ask again.
                    fetchAuthState();
                    return;
                } else if (authState == 0) {
                    showCheckingDialog();
                } else {
                    Intent intent = new Intent(UserAuthActivity.this, AuthApplyActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void onUserInfoRefreshed() {
        fetchAuthState();
    }

    private void fetchAuthState() {
        showProgress("");
        Map<String, String> map = new HashMap<>();
        map.put("accid", UserSession.getAccid());
        map.put("applyType", "0");
        AnchorInfoManager.getInstance().requestAnchorInfo(map, new Callback<JSONObject>() {
            @Override
            public void onFailure(int errorCode) {
                dismissDialogs();
                ToastUtils.showToastRes(UserAuthActivity.this, R.string.auth_get_state_fail);
            }

            @Override
            public void onSuccess(JSONObject dataJson) {
                // The callback's JSON is not used; the state comes from the anchor info stored in
                // the manager.
                updateButtonState();
            }
        });
    }

    private void updateButtonState() {
        dismissDialogs();
        // Missing anchor info is treated as never applied (state 3).
        if (AnchorInfoManager.getInstance().getAnchorInfo() == null) {
            authState = 3;
            authResultText.setVisibility(View.INVISIBLE);
            authButton.setText(getString(R.string.auth_apply_title));
            return;
        }
        int state = AnchorInfoManager.getInstance().getAnchorInfo().getState();
        // Pending review is either server state 3025, or state 200 with an auth state of 0. For
        // example, state 200 with auth state 2 falls to the next branch: the rejection text shows
        // and the button offers resubmission.
        if (state == 3025 || (state == 200 && AnchorInfoManager.getInstance().getAnchorInfo().getAuthState() == 0)) {// 审核中
            authState = 0;
            authResultText.setVisibility(View.INVISIBLE);
            authButton.setText(getString(R.string.auth_checking));
        } else if (state == 200 && AnchorInfoManager.getInstance().getAnchorInfo().getAuthState() == 2) {// 未通过
            authState = 2;
            authResultText.setVisibility(View.VISIBLE);
            authButton.setText(getString(R.string.auth_resubmit));
        } else if (state == 200 && AnchorInfoManager.getInstance().getAnchorInfo().getAuthState() == 1) {// 通过
            // Approved users are not kept on this screen; it shows a toast and closes, leaving
            // authState as it was.
            ToastUtils.showToastRes(this, R.string.auth_success);
            finish();;
        } else {
            authState = 3;
            authResultText.setVisibility(View.INVISIBLE);
            authButton.setText(getString(R.string.auth_apply_title));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the application form counts as a submission; the request code is
        // not checked.
        if (resultCode == 1) {
            fetchAuthState();
            showCheckingDialog();
        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth);
        setTitleText(getString(R.string.auth_anchor));
        initViews();
        onUserInfoRefreshed();
    }
}
