package com.ellelor.dongdong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ellelor.dongdong.binding.UserInfoCache;

import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.server.Backend;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * At start, the login saved by the last session logs the IM client in again and the session,
 * with its current user from the server, is back. A message that arrives while the user is away
 * posts a notice; a tap on it, or on a pushed one, opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DDApplicationTest {

    @After
    public void stopBackend() {
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    @Test
    public void aSavedLoginIsRestoredAtStart() throws InterruptedException {
        System.setProperty("dongdong.server", Backend.start());
        AppPrefs.setAccount("u101");
        AppPrefs.setToken(Backend.store().user("u101").getString("token"));
        ((DDApplication) RuntimeEnvironment.getApplication()).onCreate();
        for (int i = 0; i < 3000 && UserInfoHelper2.getCurrentUser() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("u101", UserSession.getAccid());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(Backend.store().user("u101").getString("nickName"), UserInfoHelper2.getCurrentUser().getName());
    }

    @Test
    public void aMessageWhileAwayIsNotifiedAndATapOpensTheChat() throws Exception {
        System.setProperty("dongdong.server", Backend.start());
        Start.freshProcess();
        AppPrefs.setAccount("u101");
        AppPrefs.setToken(Backend.store().user("u101").getString("token"));
        RuntimeEnvironment.getApplication().onCreate();
        Start.launch();
        ShadowNotificationManager notices = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        NimCloud.receiveTextMessage("u201", "u101", "你好");
        Start.waitFor(() -> UserInfoCache.getInstance().getUserInfo("u201") != null);
        assertEquals(0, notices.size()); // the app is in front

        Start.closeAll(); // the user leaves the app
        NimCloud.receiveTextMessage("u201", "u101", "在吗？");
        Start.waitFor(() -> notices.size() == 1);
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("小雪: 在吗？", shadowOf(notice).getContentTitle() + ": " + shadowOf(notice).getContentText());
        assertOpensTheChatWithU201(shadowOf(notice.contentIntent).getSavedIntent());

        Start.closeAll();
        Map<String, String> payload = new HashMap<>();
        payload.put("sessionID", "u201");
        payload.put("sessionType", "0");
        assertTrue(NimCloud.clickPushNotification(payload));
        assertOpensTheChatWithU201(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Start.closeAll();
    }

    /** The tapped notice opens the splash, which opens the main screen, which opens the chat. */
    private static void assertOpensTheChatWithU201(Intent tapped) throws Exception {
        Activity main = Start.follow(Start.nextStarted(Start.follow(tapped)));
        Intent chat = Start.nextStarted(main);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u201", chat.getStringExtra("account"));
    }
}
