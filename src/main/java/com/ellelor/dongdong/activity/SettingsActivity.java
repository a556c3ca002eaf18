/*
 * Settings menu. Rows open the account, about, feedback and upgrade screens, while the logout row
 * asks for confirmation first. Each resume refreshes the binding status text, fetching the binding
 * list only when none is cached. Logging out empties the cached data held by seven manager
 * singletons, sets the stored token to an empty string, calls MainActivity.startWithQuit and
 * closes this screen.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.AnchorInfoManager;
import com.ellelor.dongdong.binding.BindingManager;
import com.ellelor.dongdong.binding.ExchangeManager;
import com.ellelor.dongdong.binding.InviteFriendsManager;
import com.ellelor.dongdong.binding.RechargeManager;
import com.ellelor.dongdong.binding.RecommendTagManager;
import com.ellelor.dongdong.binding.VipInfoCache;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.utils.ToastUtils;

public class SettingsActivity extends BaseTitleActivity implements View.OnClickListener {
    private View accountLayout;
    private View aboutLayout;
    private View feedbackLayout;
    private View exitLayout;
    private View upgradeLayout;
    private TextView bindStateText;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        accountLayout = findViewById(R.id.setting_account_layout);
        accountLayout.setOnClickListener(this);

        feedbackLayout = findViewById(R.id.setting_feedback_layout);
        feedbackLayout.setOnClickListener(this);

        upgradeLayout = findViewById(R.id.setting_check_upgrade_layout);
        upgradeLayout.setOnClickListener(this);

        exitLayout = findViewById(R.id.user_exit_layout);
        exitLayout.setOnClickListener(this);

        aboutLayout = findViewById(R.id.setting_about_layout);
        aboutLayout.setOnClickListener(this);

        bindStateText = (TextView) findViewById(R.id.bind_state_txt);
    }

    /**
     * Cancel only dismisses. OK performs the logout and then dismisses the dialog.
     */
    private void showLogoutDialog() {
        final HintDialog dlg = new HintDialog(this, getString(R.string.exit_login), getString(R.string.exit_login_hint));
        dlg.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dlg.dismiss();
            }

            @Override
            public void onOk() {
                exitAccount();
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Caches are cleared and the token emptied before MainActivity starts, so no step of the
     * logout runs after this screen is gone.
     */
    private void exitAccount() {
        clearUserData();
        AppPrefs.setToken("");
        MainActivity.startWithQuit(this, false);
        finish();
    }

    private void clearUserData() {
        BindingManager.getInstance().clearBindings();
        RechargeManager.getInstance().clearRechargeItems();
        VipInfoCache.getInstance().clearVipInfo();
        ExchangeManager.getInstance().clearExchanges();
        InviteFriendsManager.getInstance().clearInvitedFriends();
        AnchorInfoManager.getInstance().clearAnchorInfo();
        RecommendTagManager.getInstance().clearTags();
    }

    /**
     * Runs on every resume, so changes made on the account screen show up when the user comes
     * back. A failed fetch shows a toast and leaves the text as it was.
     */
    private void refreshBindState() {
        if (BindingManager.getInstance().getBindings() == null) {
            BindingManager.getInstance().requestBindings(new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    updateBindStateText();
                }

                @Override
                public void onFailure(int code) {
                    ToastUtils.showTextToast(SettingsActivity.this, getString(R.string.fetch_bind_list_failed));
                }
            });
        } else {
            updateBindStateText();
        }
    }

    /**
     * The text depends only on whether getBinding(3) returns an entry.
     */
    private void updateBindStateText() {
        if (BindingManager.getInstance().getBinding(3) == null) {
            bindStateText.setText(getString(R.string.unbind));
        } else {
            bindStateText.setText(getString(R.string.bound));
        }

    }

    /**
     * One Intent is shared by all rows, and each case only sets its target. Logout returns early
     * so that no activity is started for it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting_account_layout:
                intent.setClass(this, AccountSafeActivity.class);
                break;
            case R.id.setting_about_layout:
                intent.setClass(this, AboutActivity.class);
                break;
            case R.id.setting_feedback_layout:
                intent.setClass(this, FeedBackActivity.class);
                break;
            case R.id.user_exit_layout:
                showLogoutDialog();
                return;
            case R.id.setting_check_upgrade_layout:
                intent.setClass(this, CheckUpgradeActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitleText(getString(R.string.setting));
        initViews();
    }

    /**
     * Refreshing here rather than in onCreate keeps the binding text current after returning from
     * other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBindState();
    }
}
