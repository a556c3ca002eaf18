/*
 * Bottom sheet shown when a followed user is long-pressed, offering to toggle special-concern
 * status, to unfollow, or to cancel. The toggle's label and its action both depend on
 * item.isSpecial(). Special-status changes go through RosterApi with the signed-in account's id,
 * and unfollowing goes through FriendServiceImpl.deleteFriend. Every success shows a toast and
 * closes the dialog; failures only show a toast and leave it open so the user can try again.
 */
package com.ellelor.dongdong.contact.friend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.RosterApi;
import com.ellelor.dongdong.contact.BottomDialog;
import com.ellelor.dongdong.contact.item.FriendItem;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nimlib.sdk.RequestCallback;

public class ConcernLongClickDialog extends BottomDialog {
    private FriendItem item;

    public ConcernLongClickDialog(@NonNull Context context, FriendItem item) {
        super(context, R.layout.concern_long_click_dialog);
        this.item = item;
        // Views are wired after item is stored because setupViews reads item to choose the
        // toggle's label.
        setupViews();
    }

    private void setupViews() {
        TextView special = (TextView) findViewById(R.id.add_special_concern);
        special.setOnClickListener(this);
        special.setText(item.isSpecial() ? R.string.remove_special_concern : R.string.add_special_concern);
        findViewById(R.id.remove_concern).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void addSpecialConcern() {
        // Marks the item's account as a special concern of the signed-in user; this method does
        // not touch the list.
        RosterApi.addSpecialRoster(UserSession.getAccid(), item.getAccount(), new Callback<Void>() {
            @Override
            public void onFailure(int code) {
                ToastUtils.showToast(getContext(), R.string.add_special_concern_fail);
            }

            @Override
            public void onSuccess(Void result) {
                ToastUtils.showToast(getContext(), R.string.add_special_concern_success);
                dismiss();
            }
        });
    }

    private void removeSpecialConcern() {
        // Mirror of addSpecialConcern with its own success and failure messages.
        RosterApi.removeSpecialRoster(UserSession.getAccid(), item.getAccount(), new Callback<Void>() {
            @Override
            public void onFailure(int code) {
                ToastUtils.showToast(getContext(), R.string.remove_special_concern_fail);
            }

            @Override
            public void onSuccess(Void result) {
                ToastUtils.showToast(getContext(), R.string.remove_special_concern_success);
                dismiss();
            }
        });
    }

    private void unfollowFriend() {
        // onFailed and onException show the same unfollow-failure toast, and success is routed
        // through handleSuccess.
        FriendServiceImpl.getInstance()
                .deleteFriend(item.getAccount())
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((Void) o);
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtils.showToast(getContext(), R.string.info_card_user_unfollow_fail);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtils.showToast(getContext(), R.string.info_card_user_unfollow_fail);
                    }

                    public void handleSuccess(Void v) {
                        ToastUtils.showToast(getContext(), R.string.info_card_user_unfollow_success);
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_special_concern: {
                // Chooses the action from isSpecial, the same flag that picked the button label in
                // setupViews.
                if (item.isSpecial()) {
                    removeSpecialConcern();
                } else {
                    addSpecialConcern();
                }
                break;
            }
            case R.id.remove_concern: {
                unfollowFriend();
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }
}
