/*
 * Bottom sheet for a long-pressed friend with two actions, remove the friend or cancel. Removal
 * goes through the friend service obtained from NimUIKit, not FriendServiceImpl as in the other
 * dialogs. Success shows a toast and closes the dialog; failure and exception both show a toast
 * and keep it open.
 */
package com.ellelor.dongdong.contact.friend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.BottomDialog;
import com.ellelor.dongdong.contact.item.FriendItem;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;

public class FriendLongClickDialog extends BottomDialog {
    private FriendItem item;

    public FriendLongClickDialog(@NonNull Context context, FriendItem item) {
        super(context, R.layout.friend_long_click);
        this.item = item;
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.remove_friend).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void removeFriend() {
        // The callback is typed RequestCallback<Void>, so onSuccess needs no cast.
        NimUIKit.getFriendService().deleteFriend(item.getAccount()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtils.showToast(getContext(), R.string.remove_friend_success);
                dismiss();
            }

            @Override
            public void onFailed(int i) {
                ToastUtils.showToast(getContext(), R.string.remove_friend_fail);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToast(getContext(), R.string.remove_friend_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_friend: {
                removeFriend();
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }
}
