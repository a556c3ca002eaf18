/*
 * Bottom sheet for a long-pressed fan, offering to follow that user back or to cancel. The follow
 * request goes through FriendServiceImpl.requestAddFriend only when FriendCache does not already
 * list the account as a concern; otherwise a toast says so and the dialog closes. A successful
 * follow shows a toast and closes the dialog. onFailed and onException show the same failure toast
 * and leave the dialog open.
 */
package com.ellelor.dongdong.contact.friend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.contact.BottomDialog;
import com.ellelor.dongdong.contact.item.FriendItem;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nimlib.sdk.RequestCallback;

public class FansLongClickDialog extends BottomDialog {
    private FriendItem item;

    public FansLongClickDialog(@NonNull Context context, FriendItem item) {
        super(context, R.layout.fans_long_click);
        this.item = item;
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.concern_him).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void followUser() {
        FriendServiceImpl.getInstance()
                .requestAddFriend(item.getAccount(), false)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((Void) o);
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtils.showToast(getContext(), R.string.info_card_user_follow_fail);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtils.showToast(getContext(), R.string.info_card_user_follow_fail);
                    }

                    public void handleSuccess(Void aVoid) {
                        ToastUtils.showToast(getContext(), R.string.info_card_user_follow_success);
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.concern_him: {
                // The cache is checked on each click, not when the dialog opens.
                if (!FriendCache.getInstance().isMyConcern(item.getAccount())) {
                    followUser();
                } else {
                    ToastUtils.showToast(getContext(), R.string.info_card_user_alreay_follow);
                    dismiss();
                }
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }
}
