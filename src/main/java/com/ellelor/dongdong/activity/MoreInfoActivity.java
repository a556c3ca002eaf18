/*
 * Settings page about another user, whose DDUserInfo arrives in the "user_info" extra. It offers a
 * defriend switch through ServerApi2, a special-concern switch through RosterApi, follow and
 * unfollow through FriendServiceImpl, a report (tip-off) dialog, and "remove match". Follow and
 * special-concern state is read from FriendCache. Switches advance only after the server confirms,
 * and go back on failure. Remove match unbinds the relation on the server, deletes the local
 * recent contact, chat history and match messages, posts an EventBus event, notifies the other
 * user, then closes the page. A defriend change is returned to the caller with setResult.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.RosterApi;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.manager.TipOffHandler;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.SwitchView;
import com.netease.nim.uikit.event.RecentContactDeleteEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreInfoActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate before initViews; initViews, onClick and every callback
     * dereference it.
     */
    private DDUserInfo userInfo;
    private SwitchView defriendSwitch;
    private View specialConcernParent;
    private SwitchView specialConcernSwitch;
    private View userFollowLayout;
    private TextView followText;
    /**
     * Passed to requestAddFriend when following; false unless the caller used startWithFromView.
     */
    private boolean fromView;

    /**
     * mode 0 adds the defriend and sets the flag to 1; mode 1 removes it and sets 0. Example:
     * isDefriend() true gives mode 1; on success the flag becomes 0, the result is set and the
     * switch advances. On failure the switch is put back to true, the state before the click.
     */
    private void toggleDefriend(final int mode) {
        // The progress dialog is closed in both the success and failure callbacks.
        showProgress("");
        ServerApi2.defriend(UserSession.getAccid(), userInfo.getAccount(), mode, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissDialogs();
                if (mode == 0) {
                    userInfo.setDefriend(1);
                    ToastUtils.showToast(MoreInfoActivity.this, R.string.defriend_success);
                } else {
                    userInfo.setDefriend(0);
                    ToastUtils.showToast(MoreInfoActivity.this, R.string.cancel_defriend_success);
                }
                setDefriendResult();
                // The switch moves only after the server accepts, so it matches the stored flag.
                defriendSwitch.advanceState();
            }

            @Override
            public void onFailure(int i) {
                dismissDialogs();
                if (mode == 0) {
                    defriendSwitch.setState(false);
                    ToastUtils.showToast(MoreInfoActivity.this, R.string.defriend_fail);
                } else {
                    defriendSwitch.setState(true);
                    ToastUtils.showToast(MoreInfoActivity.this, R.string.cancel_defriend_fail);
                }
            }
        });
    }

    /**
     * The request code is 0. The result comes back from setDefriendResult as an int under the same
     * "user_info" key used here for the DDUserInfo.
     */
    public static void start(Activity activity, DDUserInfo userInfo) {
        Intent intent = new Intent(activity, MoreInfoActivity.class);
        intent.putExtra("user_info", userInfo);
        activity.startActivityForResult(intent, 0);
    }

    public static void startWithFromView(Activity activity, DDUserInfo userInfo, boolean fromView) {
        Intent intent = new Intent(activity, MoreInfoActivity.class);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("from_view", fromView);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The argument is the current FriendCache state, so the call reverses it.
     */
    private void toggleSpecialConcern(boolean isSpecialConcern) {
        // 已特别关注则取消，否则添加
        if (isSpecialConcern) {
            removeSpecialConcern();
        } else {
            addSpecialConcern();
        }
    }

    /**
     * Dereferences userInfo without a null check, so onCreate must set it first; only the two
     * switch listeners check for null.
     */
    private void initViews() {
        defriendSwitch = (SwitchView) findViewById(R.id.defriend_switch_view);
        defriendSwitch.setOnClickListener(new SwitchView.ClickListener() {
            @Override
            public void onClick() {
                if (null != userInfo) {
                    // Maps the current flag to the toggle mode: already defriended gives 1
                    // (remove), otherwise 0 (add).
                    toggleDefriend(userInfo.isDefriend() ? 1 : 0);
                }
            }
        });

        specialConcernParent = findViewById(R.id.special_concern_parent);
        specialConcernSwitch = (SwitchView) findViewById(R.id.special_concern_switch_view);
        specialConcernSwitch.setOnClickListener(new SwitchView.ClickListener() {
            @Override
            public void onClick() {
                if (null != userInfo) {
                    // Reads the cache at click time rather than the switch's drawn state.
                    toggleSpecialConcern(FriendCache.getInstance().isMySpecialConcern(userInfo.getAccount()));
                }
            }
        });

        findViewById(R.id.tip_off_layout).setOnClickListener(this);
        findViewById(R.id.id_remove_match).setOnClickListener(this);
        userFollowLayout = findViewById(R.id.user_follow_layout);
        followText = (TextView) findViewById(R.id.follow_txt);
        // Follow state is looked up by account, like the special-concern row below.
        if (!FriendCache.getInstance().isMyConcern(userInfo.getAccount())) {
            // Not followed shows the follow label in white on the selected background; followed
            // shows the unfollow label in the main color on the normal background.
            // onFollowSucceeded and onUnfollowSucceeded repeat these exact styles, so change all
            // three together.
            followText.setText(getString(R.string.info_card_user_follow));
            followText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_ffffff));
            userFollowLayout.setBackgroundResource(R.drawable.normal_btn_selected);
        } else {
            followText.setText(getString(R.string.info_card_user_unfollow));
            followText.setTextColor(ContextCompat.getColor(this, R.color.mq_main_color));
            userFollowLayout.setBackgroundResource(R.drawable.normal_btn);
        }
        userFollowLayout.setOnClickListener(this);

        defriendSwitch.setState(userInfo.isDefriend());
        // The special-concern row is shown only for users who are already followed.
        specialConcernParent.setVisibility(FriendCache.getInstance().isMyConcern(userInfo.getAccount()) ? View.VISIBLE : View.GONE);
        specialConcernSwitch.setState(FriendCache.getInstance().isMySpecialConcern(userInfo.getAccount()));
    }

    private void addSpecialConcern() {
        // On success the switch advances; on failure only a toast is shown, and the switch keeps
        // its old state.
        RosterApi.addSpecialRoster(UserSession.getAccid(), userInfo.getAccount(), new Callback<Void>() {

            @Override
            public void onSuccess(Void v) {
                ToastUtils.showToast(MoreInfoActivity.this, R.string.add_special_concern_success);
                specialConcernSwitch.advanceState();
                dismissDialogs();
            }

            @Override
            public void onFailure(int code) {
                dismissDialogs();
                ToastUtils.showToast(MoreInfoActivity.this, R.string.add_special_concern_fail);
            }
        });
    }

    private void removeSpecialConcern() {
        // Same pattern as addSpecialConcern: the switch advances only when the server confirms the
        // removal.
        RosterApi.removeSpecialRoster(UserSession.getAccid(), userInfo.getAccount(), new Callback<Void>() {

            @Override
            public void onSuccess(Void v) {
                ToastUtils.showToast(MoreInfoActivity.this, R.string.remove_special_concern_success);
                specialConcernSwitch.advanceState();
                dismissDialogs();
            }

            @Override
            public void onFailure(int code) {
                dismissDialogs();
                ToastUtils.showToast(MoreInfoActivity.this, R.string.remove_special_concern_fail);
            }
        });
    }

    private void followUser() {
        // Follows at once, with no confirmation. On success it restyles the button, shows the
        // special-concern row and sets that switch from FriendCache. Failures and exceptions only
        // show a toast.
        FriendServiceImpl.getInstance().requestAddFriend(userInfo.getAccount(), fromView).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onFollowSucceeded((Void) o);
            }

            @Override
            public void onFailed(int i) {
                ToastUtils.showToast(MoreInfoActivity.this, R.string.info_card_user_follow_fail);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToast(MoreInfoActivity.this, R.string.info_card_user_follow_fail);
            }

            public void onFollowSucceeded(Void aVoid) {
                followText.setText(getString(R.string.info_card_user_unfollow));
                followText.setTextColor(ContextCompat.getColor(MoreInfoActivity.this, R.color.mq_main_color));
                userFollowLayout.setBackgroundResource(R.drawable.normal_btn);
                ToastUtils.showToast(MoreInfoActivity.this, R.string.info_card_user_alreay_follow);
                specialConcernParent.setVisibility(View.VISIBLE);
                specialConcernSwitch.setState(FriendCache.getInstance().isMySpecialConcern(userInfo.getAccount()));
            }
        });
    }

    private void setDefriendResult() {
        Intent intent = new Intent();
        // The int defriend flag, not a DDUserInfo, goes back to the caller with RESULT_OK.
        intent.putExtra("user_info", userInfo.getDefriend());
        setResult(RESULT_OK, intent);
    }

    private void unfollowUser() {
        // On success it restyles the button back to "follow" and hides the special-concern row;
        // failures only show a toast.
        FriendServiceImpl.getInstance().deleteFriend(userInfo.getAccount()).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onUnfollowSucceeded((Void) o);
            }

            @Override
            public void onFailed(int i) {
                ToastUtils.showToast(MoreInfoActivity.this, R.string.info_card_user_unfollow_fail);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToast(MoreInfoActivity.this, R.string.info_card_user_unfollow_fail);
            }

            public void onUnfollowSucceeded(Void aVoid) {
                followText.setText(getString(R.string.info_card_user_follow));
                followText.setTextColor(ContextCompat.getColor(MoreInfoActivity.this, R.color.mq_color_ffffff));
                userFollowLayout.setBackgroundResource(R.drawable.normal_btn_selected);
                ToastUtils.showToast(MoreInfoActivity.this, R.string.info_card_user_unfollow_success);
                specialConcernParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unfollow runs only after OK in this dialog; Cancel just closes the dialog.
     */
    private void confirmUnfollow() {
        final HintDialog dialog = new HintDialog(this, getString(R.string.hint), getString(R.string.ask_cancel_follow));
        dialog.setListener(new HintDialog.HintListener() {

            @Override
            public void onOk() {
                unfollowUser();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void removeMatch() {
        // On success the local cleanup runs, and removeRecentContact finishes the activity. On
        // failure only a toast is shown and the page stays open.
        ServerApi2.unbindSMRelation(userInfo.getAccount(), new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject e) {
                removeRecentContact();
                MessageDbUtils.removeMatchMessageByUser(userInfo.getAccount());
                ToastUtils.showToast(getApplicationContext(), R.string.remove_match_succcess);
            }

            @Override
            public void onFailure(int i) {
                ToastUtils.showToast(getApplicationContext(), R.string.remove_match_failed);
            }
        });
    }

    /**
     * Every callback outcome (exception, failure or success) ends by finishing the activity.
     */
    private void removeRecentContact() {
        com.orhanobut.logger.Logger.d("removeNim", new Object[0]);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            public void onException(Throwable throwable) {
                com.orhanobut.logger.Logger.d("removeNim onException", new Object[0]);
                finish();
            }

            public void onFailed(int code) {
                com.orhanobut.logger.Logger.d("removeNim onFailed", new Object[0]);
                finish();
            }

            public void onSuccess(List<RecentContact> recentContacts) {
                com.orhanobut.logger.Logger.d("removeNim onSuccess", new Object[0]);
                // Walks the whole list. Each contact whose id equals the user's account
                // (TextUtils.equals, which allows null) is deleted and its chat history cleared.
                // When the iterator runs out, the follow-up events are sent once and the method
                // returns.
                Iterator iterator = recentContacts.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        // Posted even when no matching contact was found in the list.
                        RecentContactDeleteEvent event = new RecentContactDeleteEvent(userInfo.getAccount(), userInfo.getName(), SessionTypeEnum.P2P);
                        EventBus.getDefault().post(event);
                        DDUserInfo account = UserInfoCache2.getInstance().getUserInfo();
                        if (account != null) {
                            // Sent only when the current user's info is cached. It goes to the
                            // other account as notification type 1005 and carries an event built
                            // from the current user's own account and name.
                            RecentContactDeleteEvent selfEvent = new RecentContactDeleteEvent(account.getAccount(), account.getName(), SessionTypeEnum.P2P);
                            CustomNotificationManager.getInstance().sendNotification(userInfo.getAccount(), 1005, false, selfEvent);
                        }
                        com.orhanobut.logger.Logger.d("removeNim send event:" + event.toString(), new Object[0]);
                        finish();
                        return;
                    }
                    RecentContact recentContact = (RecentContact) iterator.next();
                    com.orhanobut.logger.Logger.d("removeNim onSuccess recent:" + recentContact.getContactId() + " mUserInfo.getAccount():" + userInfo.getAccount(), new Object[0]);
                    if (TextUtils.equals(recentContact.getContactId(), userInfo.getAccount())) {
                        com.orhanobut.logger.Logger.d("remove recent contact", new Object[0]);
                        NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                        NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), recentContact.getSessionType());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tip_off_layout) {
            TipOffHandler tipOffHandler = new TipOffHandler(this);
            // A user counts as an anchor for the report dialog whenever isAnchor is not -1.
            tipOffHandler.showTipOffDialog(userInfo.getAccount(), userInfo.getIsAnchor() != -1);
        } else if (v.getId() == R.id.user_follow_layout) {
            // The follow button uses FriendCache to decide: follow immediately if not followed
            // yet, otherwise ask before unfollowing.
            if (!FriendCache.getInstance().isMyConcern(userInfo.getAccount())) {
                followUser();
            } else {
                confirmUnfollow();
            }
        } else if (v.getId() == R.id.id_remove_match) {
            // Remove match runs only after the user confirms this dialog.
            final HintDialog dialog = new HintDialog(this, getString(R.string.remove_match_tips));
            dialog.setListener(new HintDialog.HintListener() {

                @Override
                public void onOk() {
                    removeMatch();
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        setTitleText(getString(R.string.more));

        // Must be read before initViews, which uses it right away.
        userInfo = (DDUserInfo) getIntent().getSerializableExtra("user_info");
        fromView = getIntent().getBooleanExtra("from_view", false);
        // 初始化View
        initViews();
    }

}
