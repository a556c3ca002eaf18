/*
 * Presents team-account messages with a fixed title and the raw message body. The push payload's
 * "type" sets the notify type, and type 1 marks the tap intent as an appointment notification.
 */
package com.ellelor.dongdong.notification;

import android.content.Intent;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.SplashActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class SystemNotification extends NotificationItem {
    public SystemNotification(IMMessage message) {
        super(message);
    }

    @Override
    public String getTitle() {
        return "系统消息";
    }

    @Override
    public String getContent() {
        return message.getContent();
    }

    @Override
    public int getNotifyType() {
        Map<String, Object> map = message.getPushPayload();
        if (map != null && !map.isEmpty() && map.get("type") != null) {
            // The payload value must be a numeric string: {"type":"1"} gives 1, and a non-string
            // or non-numeric value throws.
            return Integer.valueOf((String)map.get("type"));
        }
        // Without a payload type, 100 is used, so the item stays valid; only a payload type of
        // "-1" makes isValid false.
        return 100;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(UserSession.getContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Parses the payload again; only type 1 adds the appointment extra, and other types open
        // SplashActivity with no extra.
        if (getNotifyType() == 1) {
            intent.putExtra("com.ellelor.dongdong.EXTRA.NOTIFY_APPOINTMENT", true);
        }

        return intent;
    }
}
