package com.ellelor.dongdong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.OneButtonDialog;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.server.Backend;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What reaches any screen from the IM while 小明 uses the app: a kick-out (the server's notice or
 * a login elsewhere) logs out and shows the notice on the main screen; a love message pops up and
 * closes itself after four seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class NimBaseActivityTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private SettingsActivity screen;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        NimCloud.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("u101", "token"));
        AppPrefs.setAccount("u101");
        UserSession.setAccount("u101");
        screen = open(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void assertKickedOutWith(String content) {
        assertFalse(UserSession.isLoggedIn());
        assertTrue(screen.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(main.hasExtra("KICK_OUT"));
        open(MainActivity.class, main);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof OneButtonDialog);
        assertEquals(content, ((TextView) notice.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theServersKickOutNoticeLogsOut() {
        NimCloud.receiveCustomNotification("sys", "u101",
                "{\"id\":4000,\"data\":\"{\\\"title\\\":\\\"提示\\\",\\\"content\\\":\\\"账号已被封禁\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertKickedOutWith("账号已被封禁");
    }

    @Test
    public void aLoginElsewhereLogsOut() {
        NimCloud.kickOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertKickedOutWith(screen.getString(R.string.kickout_content));
    }

    @Test
    public void aLoveMessagePopsUpForFourSeconds() {
        NimCloud.receiveCustomNotification("u201", "u101",
                "{\"id\":7000,\"data\":\"{\\\"avatar\\\":\\\"\\\",\\\"vip\\\":\\\"1\\\",\\\"nickname\\\":\\\"小雪\\\",\\\"content\\\":\\\"想你了\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        LoveActivity love = open(LoveActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("小雪", ((TextView) love.findViewById(R.id.id_loveg_nickname)).getText().toString());
        assertEquals("想你了", ((TextView) love.findViewById(R.id.id_love_msg)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(love.isFinishing());
    }
}
