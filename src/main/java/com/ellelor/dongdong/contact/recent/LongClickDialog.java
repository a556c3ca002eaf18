/*
 * Bottom dialog offering delete or cancel for one recent conversation. Delete removes the recent
 * contact entry and its chat history through MsgService, tells the listener, then dismisses.
 * Cancel only dismisses.
 */
package com.ellelor.dongdong.contact.recent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.BottomDialog;
import com.ellelor.dongdong.contact.item.RecentContactItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * <p>
 * 最近会话长按后的删除选项
 * </p>
 */
public class LongClickDialog extends BottomDialog {
    private RecentContactItem item;
    private OnDeleteListener listener;

    public interface OnDeleteListener {
        void onDelete(RecentContactItem item);
    }

    public LongClickDialog(@NonNull Context context, RecentContactItem item, OnDeleteListener listener) {
        super(context, R.layout.recent_long_click);
        this.item = item;
        this.listener = listener;
        // Runs after super, which has already set the content view; before that, findViewById
        // would find neither button.
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.delete_msg).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_msg:
            // The recent contact entry and the stored messages are removed by separate calls; the
            // history is keyed by contact id and session type.
            RecentContact contact = item.getContact();
            NIMClient.getService(MsgService.class).deleteRecentContact(contact);
            NIMClient.getService(MsgService.class).clearChattingHistory(contact.getContactId(),
                    contact.getSessionType());
            // The listener is optional. The deletion happens even when it is null, and control
            // then falls through to dismiss.
            if (listener != null) {
                listener.onDelete(item);
            }
            // 删除后同样关闭对话框
        case R.id.cancel:
            dismiss();
            break;
        }
    }
}
