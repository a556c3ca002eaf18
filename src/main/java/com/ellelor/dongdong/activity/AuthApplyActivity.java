/*
 * Shows an anchor's authentication application as three requirement rows (phone, personal data,
 * self video), each with a status and a failure reason, plus a submit button. onCreate binds the
 * views, loads the account bindings to find the bound phone, and subscribes to basic info so the
 * screen closes when the auth switch reads 0. onResume refetches anchor info every time, and
 * refreshAuthState then redraws the rows from AnchorInfoManager. The click handlers open the
 * phone-binding, profile or video screens, and submitAuth posts authType "0".
 */
package com.ellelor.dongdong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.AnchorInfoManager;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.binding.BindingManager;
import com.ellelor.dongdong.model.BasicInfo;
import com.ellelor.dongdong.model.BindingInfo;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class AuthApplyActivity extends BaseTitleActivity {

    private TextView phoneText;
    private TextView personDataText;
    private TextView selfPhotoText;
    private TextView personDataFailText;
    private TextView selfPhotoFailText;
    private TextView failInstructionText;
    private Button submitButton;
    /**
     * The nick name of the binding whose type is 3; it stays null until readBoundPhone finds one,
     * and it is passed on to ChangeBindingActivity.
     */
    private String boundPhone;
    /**
     * Kept so onDestroy can unsubscribe from basic-info updates.
     */
    private Subscription basicInfoSubscription;

    /**
     * Only state 200 counts as success: it shows a toast, sets result code 1 and finishes. optInt
     * gives 0 for a missing state, so such a reply takes the message toast path, where optString
     * gives "" if there is no message.
     */
    private void handleSubmitResult(JSONObject result) {

        if (result.optInt("state") == 200) {
            ToastUtils.showToast(AuthApplyActivity.this, R.string.auth_submit_success);
            setResult(1);
            finish();
        } else {
            ToastUtils.showSingleLineToast(AuthApplyActivity.this, result.optString("message"));
        }
    }

    /**
     * Cached bindings are used directly. Otherwise they are fetched first and read on success, and
     * a failed fetch leaves boundPhone null.
     */
    private void loadBindings() {

        ArrayList<BindingInfo> bindingInfos = BindingManager.getInstance().getBindings();
        if (bindingInfos == null) {
            BindingManager.getInstance().requestBindings(new Callback<Void>() {

                @Override
                public void onSuccess(Void data) {

                    readBoundPhone();
                }

                @Override
                public void onFailure(int code) {

                }
            });
        } else {
            readBoundPhone();
        }
    }

    private void readBoundPhone() {

        ArrayList<BindingInfo> bindingInfos = BindingManager.getInstance().getBindings();
        if (bindingInfos == null) {
            return;
        }
        // The loop does not stop at the first match, so if several bindings have type 3, the last
        // one sets boundPhone.
        for (int i = 0; i < bindingInfos.size(); i++) {
            if (bindingInfos.get(i).getType() == 3) {
                boundPhone = bindingInfos.get(i).getNickName();
            }
        }
    }

    private void bindViews() {

        submitButton = findViewById(R.id.btn_auth_submit);
        phoneText = findViewById(R.id.tv_auth_phone);
        personDataText = findViewById(R.id.tv_auth_person_data);
        selfPhotoText = findViewById(R.id.tv_auth_selfphoto);
        personDataFailText = findViewById(R.id.tv_auth_person__data_fail_reason);
        selfPhotoFailText = findViewById(R.id.tv_auth_selfphoto_fail_reason);
        failInstructionText = findViewById(R.id.fail_instruction_tv);
    }

    /**
     * Runs after each successful anchor-info request. It changes the views only when the info's
     * state is 200 and authState is 2 or 3; any other value keeps the layout's default texts.
     */
    private void refreshAuthState() {

        if (AnchorInfoManager.getInstance().getAnchorInfo().getState() == 200) {
            int isAuth = AnchorInfoManager.getInstance().getAnchorInfo().getAuthState();
            if (isAuth != 0) {
                switch (isAuth) {
                    case 2:
                        failInstructionText.setVisibility(View.VISIBLE);
                        submitButton.setText(R.string.auth_resubmit);
                        // In case 2 the phone row changes only when phoneState is 1; otherwise it
                        // keeps the text it already had.
                        if (AnchorInfoManager.getInstance().getAnchorInfo().getPhoneState() == 1) {
                            phoneText.setText(R.string.auth_bind_compeleted);
                        }

                        if (AnchorInfoManager.getInstance().getAnchorInfo().getDataState() == 1) {
                            personDataText.setText(R.string.auth_bind_compeleted);
                            personDataFailText.setVisibility(View.GONE);
                        } else {
                            personDataText.setText(R.string.auth_bind_unfinish);
                            personDataFailText.setVisibility(View.VISIBLE);
                            personDataFailText.setText(AnchorInfoManager.getInstance().getAnchorInfo().getDataMsg());
                        }

                        if (AnchorInfoManager.getInstance().getAnchorInfo().getVideoState() == 1) {
                            selfPhotoText.setText(R.string.auth_bind_compeleted);
                            selfPhotoFailText.setVisibility(View.GONE);
                        } else {
                            selfPhotoText.setText(R.string.auth_bind_unfinish);
                            selfPhotoFailText.setVisibility(View.VISIBLE);
                            selfPhotoFailText.setText(AnchorInfoManager.getInstance().getAnchorInfo().getVideoMsg());
                        }

                        // An empty memo leaves the instruction text blank instead of formatting it
                        // into auth_fail_explain.
                        failInstructionText.setText(!TextUtils.isEmpty(AnchorInfoManager.getInstance().getAnchorInfo().getMemo()) ?
                                getString(R.string.auth_fail_explain, AnchorInfoManager.getInstance().getAnchorInfo().getMemo()) : "");
                        break;
                    // Case 3 only marks finished rows as completed and never shows failure reasons
                    // or the resubmit label.
                    case 3:
                        if (AnchorInfoManager.getInstance().getAnchorInfo().getPhoneState() == 1) {
                            phoneText.setText(R.string.auth_bind_compeleted);
                        }

                        if (AnchorInfoManager.getInstance().getAnchorInfo().getDataState() == 1) {
                            personDataText.setText(R.string.auth_bind_compeleted);
                        }

                        if (AnchorInfoManager.getInstance().getAnchorInfo().getVideoState() == 1) {
                            selfPhotoText.setText(R.string.auth_bind_compeleted);
                        }
                        break;
                }
            }
        }
    }

    /**
     * applyType "0" selects this screen's application; AuthGoddessActivity sends "1" to a
     * different API.
     */
    private void loadAuthState() {

        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("applyType", "0");
        AnchorInfoManager.getInstance().requestAnchorInfo(params, new Callback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {

                refreshAuthState();
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    public void bindingPhone(View view) {

        Intent intent;
        // Without anchor info or a bound phone (phoneState other than 1), the user goes to bind a
        // new phone; otherwise to change it, with the current number under "boundPhoneNo".
        if (AnchorInfoManager.getInstance().getAnchorInfo() == null || AnchorInfoManager.getInstance().getAnchorInfo().getPhoneState() != 1) {
            intent = new Intent(this, BindingActivity.class);
        } else {
            intent = new Intent(this, ChangeBindingActivity.class);
            intent.putExtra("boundPhoneNo", boundPhone);
        }
        startActivity(intent);
    }

    public void improvePersonDataClick(View view) {

        UserSettingInfoActivity.start(this, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_auth);
        setTitleText(getString(R.string.auth_apply_title));
        bindViews();
        loadBindings();
        basicInfoSubscription = BasicInfoManager.getInstance().observeBasicInfo().subscribe(new Action1<BasicInfo>() {

            @Override
            public void call(BasicInfo t) {

                // Each basic-info emission rechecks the switch, so the screen closes as soon as it
                // reads 0, including after it is already open.
                if (BasicInfoManager.getInstance().getAuthSwitch() == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // Refetching on every resume updates the rows after the user returns from the binding,
        // profile or video screens.
        loadAuthState();
    }

    @Override
    public void onDestroy() {

        // The null check covers a subscription that was never created.
        if (basicInfoSubscription != null) {
            basicInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void setAuthGoddessClick(View view) {

        // With no anchor info, a video not approved (videoState other than 1), or a null or empty
        // URL, the user records a new video; otherwise the existing one plays.
        if (AnchorInfoManager.getInstance().getAnchorInfo() == null || AnchorInfoManager.getInstance().getAnchorInfo().getVideoState() != 1
                || AnchorInfoManager.getInstance().getAnchorInfo().getVideoUrl() == null
                || AnchorInfoManager.getInstance().getAnchorInfo().getVideoUrl().equals("")) {
            SmallVideoRecordActivity.startWithFlags(this, true, false);
        } else {
            VideoPlayActivity.start(this, AnchorInfoManager.getInstance().getAnchorInfo().getVideoUrl(), true);
        }
    }

    /**
     * A network failure is ignored with no toast, and the screen stays open.
     */
    public void submitAuth(View view) {

        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("authType", "0");
        AnchorApi.submitAuth(params, new Callback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {

                handleSubmitResult(result);
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

}
