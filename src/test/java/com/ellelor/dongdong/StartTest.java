package com.ellelor.dongdong;

import static com.ellelor.dongdong.Start.closeAll;
import static com.ellelor.dongdong.Start.follow;
import static com.ellelor.dongdong.Start.freshProcess;
import static com.ellelor.dongdong.Start.launch;
import static com.ellelor.dongdong.Start.nextStarted;
import static com.ellelor.dongdong.Start.text;
import static com.ellelor.dongdong.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ellelor.dongdong.activity.LoginActivity;
import com.ellelor.dongdong.dialog.LoginDialog;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.server.Backend;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start from the launcher (see {@link Start}): logged out to the main screen, and logged in
 * again from the login saved at an earlier start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        freshProcess();
    }

    @After
    public void tearDown() {
        closeAll();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    @Test
    public void startsOnTheMainScreenAndLoadsTheFirstTabFromTheBackend() throws Exception {
        final Activity main = launch();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.store().list("starts").size() == 1;
            }
        });
        // the default tab needs a login: the login dialog opens
        assertEquals(LoginDialog.class.getName(), nextStarted(main).getComponent().getClassName());
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main).contains("小雪");
            }
        });
    }

    @Test
    public void aSavedLoginIsRestoredIntoTheImLoginAtTheNextStart() throws Exception {
        Activity main = launch();
        Activity dialog = follow(nextStarted(main));
        dialog.findViewById(R.id.phone_btn).performClick();
        Activity login = follow(nextStarted(dialog));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.phone_text)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_text)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NIMClient.getStatus() == StatusCode.LOGINED && AppPrefs.getToken() != null;
            }
        });
        String account = NimCloud.getAccount();

        closeAll();
        freshProcess();
        RuntimeEnvironment.getApplication().onCreate();
        Activity restored = launch();
        assertNull(nextStarted(restored)); // the login-only default tab opens without the login dialog
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(account, NimCloud.getAccount());
        assertEquals(account, UserSession.getAccid());
    }
}
