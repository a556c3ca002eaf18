/*
 * Shows which sign-in accounts are linked to the user and lets the user change them. There is a
 * phone number and three third-party platforms, with type codes 0 QQ, 1 WeChat, 2 Weibo and 3
 * phone. On create it looks up its views and fills them from BindingManager's cached bindings,
 * fetching them from the server first when the cache is empty. Each account has two rows, one
 * shown while unbound and one while bound. Clicking them starts a third-party login, opens a phone
 * screen, or confirms an unbind. Server results update both the visible rows and the
 * BindingManager cache, so the two stay in step.
 */
package com.ellelor.dongdong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.BindingManager;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.login.LoginProvider;
import com.ellelor.dongdong.model.BindingInfo;
import com.ellelor.dongdong.model.ThirdInfo;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountSafeActivity extends BaseTitleActivity implements View.OnClickListener {

    private View phoneNumView;
    private View unbindingPhoneView;
    private TextView phoneNumText;
    private ImageView levelImage;
    private TextView unbindingTipText;
    private TextView levelText;

    private View wechatView;
    private View unbindingWechatView;
    private TextView wechatNickText;

    private View qqView;
    private View unbindingQqView;
    private TextView qqNickText;

    private View weiboView;
    private View unbindingWeiboView;
    private TextView weiboNickText;
    /**
     * Indexed by type codes 0 to 2 for toasts and the unbound Weibo label. It has no entry for
     * phone type 3, which is fine only because type 3 never reaches bindAccount or unbindAccount.
     */
    private static String[] platformNames = new String[]{"QQ","微信","微博"};

    /**
     * Kept so onActivityResult can pass results back to the provider that was started. It is
     * replaced on each new third-party attempt and is null until the first one.
     */
    private LoginProvider thirdLoginManager;

    private void unbindAccount(final int type) {
        ServerApi2.unbindInter(String.valueOf(type), new Callback<Integer>() {
            @Override
            public void onFailure(int resultCode) {
                // Result code 2028 gets its own explanatory message. Any other failure shows the
                // generic unbind-failed toast.
                if (2028 == resultCode)
                    ToastUtils.showTextToast(AccountSafeActivity.this, AccountSafeActivity.this.getString(R.string.unbind_hint_desc));
                else
                    ToastUtils.showTextToast(AccountSafeActivity.this, AccountSafeActivity.this.getString(R.string.unbind_failed));
            }

            @Override
            public void onSuccess(Integer info) {
                // On success the rows switch to unbound and the type is removed from the shared
                // cache, so a later refreshBindings will not mark it bound again.
                updateBindState(type, null, false);
                BindingManager.getInstance().removeBinding(type);
                ToastUtils.showTextToast(AccountSafeActivity.this, AccountSafeActivity.this.getString(R.string.unbind_success, platformNames[type]));
            }
        });
    }

    private void confirmUnbind(int titleId, final int type) {
        final HintDialog hintDialog = new HintDialog(this, getString(titleId));
        hintDialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                hintDialog.dismiss();
            }

            @Override
            public void onOk() {
                // Phone type 3 is never unbound directly. Confirming opens the change-binding
                // screen with the current number, and the new number comes back through
                // onActivityResult under request code 1000.
                if (type == 3) {
                    Intent intent = new Intent();
                    intent.setClass(AccountSafeActivity.this, ChangeBindingActivity.class);
                    intent.putExtra("boundPhoneNo", phoneNumText.getText());
                    startActivityForResult(intent, 1000);
                } else
                    unbindAccount(type);
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }


    /**
     * Sends the accid from UserSession together with the platform's type, openId and nickname to
     * the server. It is only called with types 0 to 2, from onThirdInfo.
     */
    private void bindAccount(final int type, String openId, final String nickName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accid", UserSession.getAccid());
        map.put("type", String.valueOf(type));
        map.put("openId", openId);
        map.put("nickName", nickName);
        ServerApi2.bindInter(map, new Callback<Integer>() {
            @Override
            public void onFailure(int resultCode) {
                // Codes 2024 and 2025 each open a dialog with their own explanation. Any other
                // code gets a short toast.
                if (2024 == resultCode)
                    showBindFailed(AccountSafeActivity.this.getString(R.string.bind_failed_desc));
                else if (2025 == resultCode)
                    showBindFailed(AccountSafeActivity.this.getString(R.string.bind_failed_desc2));
                else
                    ToastUtils.showTextToast(AccountSafeActivity.this, AccountSafeActivity.this.getString(R.string.bind_third_account_failed));
            }

            @Override
            public void onSuccess(Integer info) {
                // The view and the cache are updated together, and the toast names the platform by
                // its type.
                updateBindState(type, nickName, true);
                BindingManager.getInstance().addBinding(type, nickName);
                ToastUtils.showTextToast(AccountSafeActivity.this, AccountSafeActivity.this.getString(R.string.bind_success, platformNames[type]));
            }
        });
    }

    /**
     * Routes a type code to the matching row updater. Codes outside 0 to 3 are ignored. For phone
     * type 3 the nickname argument carries the phone number.
     */
    private void updateBindState(int type, String nickName, boolean isBind) {
        if (type == 0)
            updateQqState(nickName, isBind);
        else if (type == 1)
            updateWechatState(nickName, isBind);
        else if (type == 2) {
            updateWeiboState(nickName, isBind);
        } else if (type == 3) {
            updatePhoneState(nickName, isBind);
        }
    }

    private void startThirdLogin(LoginProvider.LoginType loginType) {
        // A new provider is created for each attempt, and the bind request is sent only from its
        // onThirdInfo callback.
        thirdLoginManager = LoginProvider.create(this, loginType);
        thirdLoginManager.setCallback(new LoginProvider.LoginCallback() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                // Error 6009 gets the cancel message. Any other error gets a generic fetch-failed
                // message.
                if (errCode == 6009) {
                    ToastUtils.showTextToast(AccountSafeActivity.this, getString(R.string.cancel_third_account_bind));
                } else {
                    ToastUtils.showTextToast(AccountSafeActivity.this, getString(R.string.fetch_third_info_failed));
                }
            }

            @Override
            public void onThirdInfo(LoginProvider.LoginType loginType, ThirdInfo info) {
                // Maps the login type to a type code. Any login type not listed keeps the default
                // 0.
                int type = 0;
                switch (loginType) {
                    case QQLogin:
                        type = 0;
                        break;
                    case WXLogin:
                        type = 1;
                        break;
                    case WBLogin:
                        type = 2;
                        break;
                }
                bindAccount(type, info.openId, info.nickName);
            }
        });

    }

    private void loadBindings() {
        // A null list from getBindings means no bindings are cached yet, so they are fetched and
        // the rows refreshed only on success. On failure the rows keep their layout defaults and a
        // toast is shown.
        if (BindingManager.getInstance().getBindings() == null) {
            BindingManager.getInstance().requestBindings(new Callback<Void>() {
                @Override
                public void onFailure(int resultCode) {
                    ToastUtils.showTextToast(AccountSafeActivity.this, AccountSafeActivity.this.getString(R.string.fetch_bind_list_failed));
                }

                @Override
                public void onSuccess(Void info) {
                    refreshBindings();
                }
            });
        } else
            refreshBindings();
    }

    /**
     * A bound phone raises the shown safety level to high, hides the unbound tip and shows the
     * number on the bound row. Unbinding reverses all of this and puts back the placeholder text.
     */
    private void updatePhoneState(String phoneNumber, boolean isBind) {
        if (isBind) {
            levelImage.setImageResource(R.drawable.safe_high);
            unbindingTipText.setVisibility(View.GONE);
            levelText.setText(getString(R.string.safe_level_high));
            levelText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_d8c314));

            phoneNumText.setText(phoneNumber);
            phoneNumView.setVisibility(View.GONE);
            unbindingPhoneView.setVisibility(View.VISIBLE);
        } else {
            levelImage.setImageResource(R.drawable.safe_low);
            unbindingTipText.setVisibility(View.VISIBLE);
            levelText.setText(getString(R.string.safe_level_low));
            levelText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_b3b3b3));

            phoneNumText.setText(getString(R.string.phone_num));
            phoneNumView.setVisibility(View.VISIBLE);
            unbindingPhoneView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        levelImage = (ImageView) findViewById(R.id.binding_level_img);
        unbindingTipText = (TextView) findViewById(R.id.unbinding_tip_txt);
        levelText = (TextView) findViewById(R.id.binding_level_txt);
        phoneNumText = (TextView) findViewById(R.id.binding_phone_num_txt);
        phoneNumView = findViewById(R.id.binding_phone_num_view);
        // This activity handles clicks for all eight rows, so every row id must also appear in
        // onClick.
        phoneNumView.setOnClickListener(this);

        unbindingPhoneView = findViewById(R.id.unbinding_phone_num_view);
        unbindingPhoneView.setOnClickListener(this);

        wechatNickText = (TextView) findViewById(R.id.binding_wechat_nick_name_txt);
        wechatView = findViewById(R.id.binding_wechat_view);
        wechatView.setOnClickListener(this);
        unbindingWechatView = findViewById(R.id.unbinding_wechat_view);
        unbindingWechatView.setOnClickListener(this);

        qqNickText = (TextView) findViewById(R.id.binding_qq_nick_name_txt);
        qqView = findViewById(R.id.binding_qq_view);
        qqView.setOnClickListener(this);
        unbindingQqView = findViewById(R.id.unbinding_qq_view);
        unbindingQqView.setOnClickListener(this);

        weiboNickText = (TextView) findViewById(R.id.binding_weibo_nick_name_txt);
        weiboView = findViewById(R.id.binding_weibo_view);
        weiboView.setOnClickListener(this);

        unbindingWeiboView = findViewById(R.id.unbinding_weibo_view);
        unbindingWeiboView.setOnClickListener(this);
    }

    private void showBindFailed(String msg) {
        final HintDialog hintDialog = new HintDialog(this, getString(R.string.bind_failed), msg);
        hintDialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                hintDialog.dismiss();
            }

            @Override
            public void onOk() {
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    /**
     * Bound shows the nickname on the bound row. Unbound restores the platform label and shows the
     * bind row.
     */
    private void updateWechatState(String nickName, boolean isBind) {
        if (isBind) {
            wechatNickText.setText(nickName);
            wechatView.setVisibility(View.GONE);
            unbindingWechatView.setVisibility(View.VISIBLE);
        } else {
            wechatNickText.setText(getString(R.string.wechat));
            wechatView.setVisibility(View.VISIBLE);
            unbindingWechatView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks listed bindings as bound only. Types missing from the list keep their current view
     * state, and an empty list (getBindings gives null) changes nothing.
     */
    private void refreshBindings() {
        if (BindingManager.getInstance().getBindings() == null) return;
        for (int i = 0; i < BindingManager.getInstance().getBindings().size(); i++) {
            BindingInfo bindInfo = BindingManager.getInstance().getBindings().get(i);
            updateBindState(bindInfo.getType(), bindInfo.getNickName(), true);
        }
    }


    private void updateWeiboState(String nickName, boolean isBind) {
        if (isBind) {
            weiboNickText.setText(nickName);
            weiboView.setVisibility(View.GONE);
            unbindingWeiboView.setVisibility(View.VISIBLE);
        } else {
            // Unlike the other platforms, the unbound Weibo label comes from platformNames rather
            // than a string resource.
            weiboNickText.setText(platformNames[2]);
            weiboView.setVisibility(View.VISIBLE);
            unbindingWeiboView.setVisibility(View.GONE);
        }
    }

    private void updateQqState(String nickName, boolean isBind) {
        if (isBind) {
            qqNickText.setText(nickName);
            qqView.setVisibility(View.GONE);
            unbindingQqView.setVisibility(View.VISIBLE);
        } else {
            qqNickText.setText(getString(R.string.qq));
            qqView.setVisibility(View.VISIBLE);
            unbindingQqView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the third-party provider first, for every request code, before the
        // phone result is checked.
        if (thirdLoginManager != null) {
            thirdLoginManager.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 1000 is used by both the bind-phone and the change-phone screens, so one
        // branch handles both. An empty or missing number leaves everything unchanged.
        if (1000 == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                String phoneNo = data.getStringExtra("bindPhoneNo");
                if (!TextUtils.isEmpty(phoneNo)) {
                    updatePhoneState(phoneNo, true);
                    // Removing before adding replaces the cached phone entry instead of adding a
                    // second type 3 entry.
                    BindingManager.getInstance().removeBinding(3);
                    BindingManager.getInstance().addBinding(3, phoneNo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rows named binding_ are visible while an account is unbound and start binding. Rows
            // named unbinding_ are visible while it is bound and ask for confirmation with the
            // matching type code.
            case R.id.binding_phone_num_view:
                Intent intent = new Intent();
                intent.setClass(this, BindingActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.binding_qq_view:
                startThirdLogin(LoginProvider.LoginType.QQLogin);
                break;
            case R.id.binding_wechat_view:
                startThirdLogin(LoginProvider.LoginType.WXLogin);
                break;
            case R.id.binding_weibo_view:
                startThirdLogin(LoginProvider.LoginType.WBLogin);
                break;
            case R.id.unbinding_phone_num_view:
                confirmUnbind(R.string.is_modify_phone_number, 3);
                break;
            case R.id.unbinding_qq_view:
                confirmUnbind(R.string.is_unbind_account, 0);
                break;
            case R.id.unbinding_wechat_view:
                confirmUnbind(R.string.is_unbind_account, 1);
                break;
            case R.id.unbinding_weibo_view:
                confirmUnbind(R.string.is_unbind_account, 2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        setTitleText(getString(R.string.account_safe));
        // The views must be looked up before loadBindings, which may refresh them at once from the
        // cache.
        initViews();
        loadBindings();
    }
}
