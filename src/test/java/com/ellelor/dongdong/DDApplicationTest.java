package com.ellelor.dongdong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.server.Backend;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At start, the login saved by the last session logs the IM client in again and the session,
 * with its current user from the server, is back.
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
}
