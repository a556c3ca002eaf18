/*
 * Picks the notification item for a message. It returns null for outgoing messages and for those
 * from the current account, so callers must check for null. Team accounts, as decided by
 * SessionHelper, get a SystemNotification, and all others get a ChatNotification.
 */
package com.ellelor.dongdong.notification;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.manager.SessionHelper;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NotificationFactory {
    public static NotificationItem create(IMMessage message) {
        String account = message.getFromAccount();
        if (message.getDirect() != MsgDirectionEnum.In || UserSession.isCurrentAccount(account)) {
            return null;
        }

        if (SessionHelper.isTeamAccount(account)) {
            return new SystemNotification(message);
        } else {
            return new ChatNotification(message);
        }
    }
}
