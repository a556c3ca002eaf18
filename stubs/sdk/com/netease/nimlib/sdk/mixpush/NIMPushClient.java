// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/**
 * The phone makers' push channels: the app's handler is told when the user taps a notification
 * that came through one (NimCloud.clickPushNotification plays that tap).
 */
public class NIMPushClient {
    private static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }

    /**
     * The stand-in's own, no part of the SDK: a tap on a pushed notification with its payload;
     * false when no handler is registered or it opened nothing.
     */
    public static boolean clickNotification(Context context, Map<String, String> payload) {
        return handler != null && handler.onNotificationClicked(context, payload);
    }
}
