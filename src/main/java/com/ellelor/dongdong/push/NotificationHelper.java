package com.ellelor.dongdong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.notification.NotificationFactory;
import com.ellelor.dongdong.notification.NotificationItem;
import com.ellelor.dongdong.utils.ActivityLifecycleTracker;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Singleton that posts a local notification for incoming messages, only while the app is in the
 * background.
 */
public class NotificationHelper {
    private static final String TAG = "b";
    private static NotificationHelper instance = new NotificationHelper();
    private static int notificationCount = 0;
    private NotificationManager notificationManager;
    private Notification.Builder builder;

    public static NotificationHelper getInstance() {
        return instance;
    }

    private NotificationHelper() {
    }

    private void showNotification(String title, String content, Intent intent) {
        // No system notification is shown while the app is in the foreground.
        if (ActivityLifecycleTracker.isInForeground()) {
            return;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest intent.
        PendingIntent pi = PendingIntent.getActivity(UserSession.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = getBuilder()
                .setContentIntent(pi)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .build();

        // Removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1000 makes each new notification replace the previous one instead of
        // stacking.
        getNotificationManager().notify((int) 1000, notification);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) UserSession.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * Built once and reused; each showNotification call overwrites the content intent, title, text
     * and time set by the previous call.
     */
    private Notification.Builder getBuilder() {
        if (builder == null) {
            // From API 26 a channel is required, and sound and vibration are set on the channel.
            // Below API 26 they are set on the builder. Channel settings are fixed once a channel
            // id exists on the device, so changing them needs a new id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelIdOne = "DD_CHANNEL_ID_1";
                String channelNameOne = "DD_CHANNEL_NAME_1";
                NotificationChannel channelOne = new NotificationChannel(channelIdOne, channelNameOne, NotificationManager.IMPORTANCE_HIGH);
                channelOne.enableLights(true);
                channelOne.enableVibration(true);
                // Pattern in ms: wait 0, vibrate 300, pause 100.
                channelOne.setVibrationPattern(new long[]{0, 300, 100});
                channelOne.setSound(Uri.parse("android.resource://com.ellelor.dongdong/raw/msg"), new AudioAttributes.Builder().build());
                getNotificationManager().createNotificationChannel(channelOne);

                builder = new Notification.Builder(UserSession.getContext(), channelIdOne);
            } else {
                String msgSound = "android.resource://com.ellelor.dongdong/raw/msg";
                builder = new Notification.Builder(UserSession.getContext())
                        .setSound(Uri.parse(msgSound))
                        .setVibrate(new long[]{0, 300, 100});
            }

            builder
                    .setShowWhen(true)
                    .setSmallIcon(R.mipmap.ic_launcher);
        }
        return builder;
    }

    /**
     * A null or empty list shows nothing, and so does a list in which no message yields a valid
     * item.
     */
    public void showMessages(List<IMMessage> messages) {
        if (messages == null) {
            return;
        }

        if (messages.isEmpty()) {
            return;
        }

        // Only the first valid message is shown
        for (IMMessage message : messages) {
            NotificationItem item = NotificationFactory.create(message);
            if (item != null) {
                if (item.isValid()) {
                    showNotification(item.getTitle(), item.getContent(), item.createIntent());
                    return;
                }
            }
        }
    }
}
