/*
 * Base for notification items. It wraps one NIM message, and subclasses supply the title, content,
 * type and tap intent. getSenderName prefers the UIKit display name and falls back to the nickname
 * carried in the message. isValid treats a type of -1 as invalid.
 */
package com.ellelor.dongdong.notification;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class NotificationItem {
    protected IMMessage message;

    public NotificationItem(IMMessage message) {
        this.message = message;
    }

    public abstract String getTitle();
    public abstract String getContent();
    public abstract int getNotifyType();
    public abstract Intent createIntent();

    public String getSenderName() {
        String name = NimUIKit.getUserInfoProvider().getDisplayNameForMessageNotifier(message.getFromAccount(),
        message.getSessionId(), message.getSessionType());
        // An empty or null display name falls through to the message's own nickname.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return message.getFromNick();
    }

    public boolean isValid() {
        return getNotifyType() != -1;
    }
}
