package com.ellelor.dongdong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.UpgradeTipDialog;
import com.ellelor.dongdong.notification.ChatNotification;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.server.Backend;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start from the launcher: the upgrade check decides between entering the main screen after
 * the splash, a forced upgrade (logged out, upgrade screen) and an optional one (asked first); the
 * start is reported; a chat notification's message reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent started;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity.firstLaunch = true;
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
        System.clearProperty("dongdong.server");
    }

    private void newVersion(int sign) {
        JSONObject version = Backend.store().obj("version");
        version.put("verCode", 7000);
        version.put("sign", sign);
    }

    private void launch(Intent intent) {
        ScreensTestSupport.open(SplashActivity.class, intent);
    }

    private void launchFromLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch(intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Lets the backend answer and the splash time pass until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private Callable<Boolean> startedScreen(final Class<?> screen) {
        return new Callable<Boolean>() {
            public Boolean call() {
                if (started == null) {
                    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return started != null && screen.getName().equals(started.getComponent().getClassName());
            }
        };
    }

    @Test
    public void noUpgradeEntersTheMainScreenAndReportsTheStart() throws Exception {
        launchFromLauncher();
        waitFor(startedScreen(MainActivity.class));
        assertEquals(1, Backend.store().list("starts").size());
        assertEquals("start", Backend.store().list("starts").getJSONObject(0).getString("act"));
    }

    @Test
    public void forcedUpgradeLogsOutAndOpensTheUpgradeScreen() throws Exception {
        newVersion(1);
        UserSession.setAccount("u101");
        launchFromLauncher();
        waitFor(startedScreen(UpgradeActivity.class));
        assertEquals(2, started.getIntExtra("type", 0));
        assertTrue(started.getStringExtra("UpgradeUrl").endsWith(".apk"));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void optionalUpgradeAsksFirstAndDecliningEntersTheMainScreen() throws Exception {
        newVersion(0);
        launchFromLauncher();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpgradeTipDialog;
            }
        });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.upgrade_cancel_view).performClick();
        waitFor(startedScreen(MainActivity.class));
    }

    @Test
    public void aChatNotificationTapReachesTheMainScreenWithItsMessage() throws Exception {
        SplashActivity.firstLaunch = false;
        AppPrefs.setAccount("u101");
        UserSession.setAccount("u101");
        IMMessage message = MessageBuilder.createTextMessage("u201", SessionTypeEnum.P2P, "你好");
        launch(new ChatNotification(message).createIntent());
        waitFor(startedScreen(MainActivity.class));
        assertEquals(1, started.getIntExtra("com.ellelor.dongdong.EXTRA.NOTIFY_CONTENT_SIZE", 0));
        IMMessage forwarded = (IMMessage) started.getSerializableExtra("com.ellelor.dongdong.EXTRA.NOTIFY_CONTENT");
        assertEquals("u201", forwarded.getSessionId());
    }
}
