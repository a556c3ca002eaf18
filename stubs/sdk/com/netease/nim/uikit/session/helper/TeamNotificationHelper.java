// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the line a team
// notification shows in the recent-contact list.
package com.netease.nim.uikit.session.helper;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class TeamNotificationHelper {
    public static String getTeamNotificationText(String teamId, String fromAccount, NotificationAttachment attachment) {
        return NimUserInfoCache.getInstance().getUserDisplayNameEx(fromAccount) + "发来群通知";
    }
}
