package com.ellelor.dongdong.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Custom notifications {"id", "data"} from the IM: stored as server messages by id, handed to the
 * listeners of their id, and id 4000 with no listener logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationManagerTest {

    private final StringBuilder heard = new StringBuilder();

    @Before
    public void logIn() {
        NimCloud.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("u1", "token"));
        shadowOf(Looper.getMainLooper()).idle();
        AppPrefs.setAccount("u1");
        UserSession.setAccount("u1");
        CustomNotificationManager.getInstance();
    }

    private void receive(String from, int id, String data) {
        NimCloud.receiveCustomNotification(from, "u1", "{\"id\":" + id + ",\"data\":\"" + data + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsGoToTheListenersOfTheirIdAndServerNoticesAreStored() {
        CustomNotificationManager.CustomNotificationListener listener = new CustomNotificationManager.CustomNotificationListener() {
            @Override
            public void onCustomMessage(String fromAccount, String msg) {
                heard.append(fromAccount).append(':').append(msg).append(';');
            }
        };
        CustomNotificationManager.getInstance().updateListener(1002, listener, true);
        receive("a2", 1002, "add_concern");
        receive("a2", 7000, "x");
        CustomNotificationManager.getInstance().updateListener(1002, listener, false);
        receive("a3", 1002, "delete_concern");
        assertEquals("a2:add_concern;", heard.toString());

        // Ids 2000-8999 keep only the latest notice; 1006 keeps each one.
        receive("sys", 2000, "old");
        receive("sys", 2000, "new");
        receive("a2", 1006, "t1");
        receive("a3", 1006, "t2");
        List<ServerMessageModel> notices = MessageDbUtils.getUnreadServerMessages(2000);
        assertEquals(1, notices.size());
        assertEquals("new", notices.get(0).data);
        assertEquals(2, MessageDbUtils.getUnreadServerMessages(1006).size());
    }

    @Test
    public void kickOutWithNoListenerLogsOut() {
        receive("sys", 4000, "kick");
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", AppPrefs.getAccount());
    }
}
