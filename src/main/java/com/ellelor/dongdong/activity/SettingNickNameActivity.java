/*
 * Edits the current user's nickname. It shows the existing name and submits the new one from
 * either the title bar save action or the Enter key. Only the Name field is sent through
 * UserInfoHelper2. On success the stored current user is updated from the returned value, a toast
 * chosen by anchor status is shown, and the screen closes. On failure it shows a toast and stays
 * open.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.filter.LengthLimitFilter;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class SettingNickNameActivity extends BaseTitleActivity {
    private TextView currentNickNameText;
    private EditText nickNameInput;

    /**
     * Applies the same empty check as onRightClick, but hides the soft keyboard first. A name of
     * only spaces is not empty and goes through.
     */
    private void handleEnterKey(View v) {
        String nickName = nickNameInput.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showTextToast(this, getString(R.string.nick_name_is_not_empty));
            return;
        }

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

        updateNickName(nickName);
    }

    /**
     * Builds a one-entry field map, so no other profile field is included in the update.
     */
    private void updateNickName(String nickName) {
        Map<UserInfoFieldEnum, Object> infos = new HashMap<UserInfoFieldEnum, Object>();
        infos.put(UserInfoFieldEnum.Name, nickName);
        UserInfoHelper2.updateUserInfo(infos, new Callback<DDUserInfo>() {
            @Override
            public void onSuccess(DDUserInfo ret) {
                DDUserInfo user = UserInfoHelper2.getCurrentUser();
                // Uses the name from the returned info rather than the typed text, so the saved
                // copy matches what came back.
                user.setName(ret.getName());
                UserInfoHelper2.saveCurrentUser(user);

                // An isAnchor value of -1 gets the plain success toast. Any other value instead
                // sets the nickname review flag in HintPrefs and shows the anchor hint.
                if (user.getIsAnchor() == -1) {
                    ToastUtils.showTextToast(SettingNickNameActivity.this, getString(R.string.modify_nick_name_success));
                } else {
                    HintPrefs.saveNickNameReviewed(SettingNickNameActivity.this, true);
                    ToastUtils.showTextToast(SettingNickNameActivity.this, getString(R.string.anchor_modify_nick_name_hint));
                }
                finish();
            }

            @Override
            public void onFailure(int code) {
                ToastUtils.showTextToast(SettingNickNameActivity.this, getString(R.string.modify_nick_name_failed));
            }
        });
    }

    @Override
    protected void onRightClick() {
        String nickName = nickNameInput.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showTextToast(this, getString(R.string.nick_name_is_not_empty));
            return;
        }
        updateNickName(nickName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_nick_name);
        setTitleText(getString(R.string.modify_nick_name));
        setRightText(getString(R.string.save));
        setRightTextColor(ContextCompat.getColor(this, R.color.mq_main_color));

        nickNameInput = (EditText) findViewById(R.id.upload_nick_name_txt);
        // Input is limited by LengthLimitFilter with a limit of 20.
        InputFilter[] filters = {new LengthLimitFilter(this, 20)};
        this.nickNameInput.setFilters(filters);
        currentNickNameText = (TextView) findViewById(R.id.current_nick_name_txt);

        nickNameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one Enter press from submitting twice.
                // Returning true consumes the key so the EditText does not handle it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handleEnterKey(v);
                    return true;
                }

                return false;
            }
        });

        // Assumes a current user exists; a null here would throw.
        DDUserInfo user = UserInfoHelper2.getCurrentUser();
        currentNickNameText.setText(user.getName());
    }
}
