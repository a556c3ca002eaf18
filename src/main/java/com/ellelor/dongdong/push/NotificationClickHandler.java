package com.ellelor.dongdong.push;

import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.notification.NotificationFactory;
import com.ellelor.dongdong.notification.NotificationItem;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles taps on mixed-push notifications by rebuilding a message from the payload and opening
 * the screen that message leads to. Returns false when nothing is opened.
 */
public class NotificationClickHandler implements MixPushMessageHandler {
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        NotificationItem item = parsePayload(payload);
        if (item == null || !item.isValid()) {
            return false;
        }
        Intent intent = item.createIntent();
        // The context passed in may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private NotificationItem parsePayload(Map<String, String> payload){
        Logger.d("DDMixPushMessageHandler payload--" + payload);
        if ( payload == null){
            return null;
        }

        if ( payload.isEmpty() ){
            return null;
        }

        String sessionId = payload.get("sessionID");
        if (sessionId == null) {
            return null;
        }
        // The session type falls back to typeOfValue(1) when the payload has no "sessionType" key.
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(1);
        String type = payload.get("sessionType");
        if (type != null) {
            // A non-numeric "sessionType" throws NumberFormatException out of this method.
            int value = Integer.valueOf(type);
            sessionType = SessionTypeEnum.typeOfValue(value);
        }

        //构造ImMessage
        IMMessage imMessage = MessageBuilder.createEmptyMessage(sessionId,sessionType,0);
        // The payload is copied into a new map because setPushPayload takes a Map<String, Object>.
        imMessage.setPushPayload(new HashMap<String, Object>(payload));
        return NotificationFactory.create(imMessage);
    }

    @Override
    public boolean cleanMixPushNotifications(int mixPushType) {
        // Always false; no mixed-push notifications are cleared here.
        return false;
    }
}
