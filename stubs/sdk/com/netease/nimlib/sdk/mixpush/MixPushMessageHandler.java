// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/**
 * Told when the user taps a notification that came through a phone maker's push channel.
 */
public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    boolean cleanMixPushNotifications(int mixPushType);
}
