package com.ellelor.dongdong.action;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.dialog.IncomingCallDialog;
import com.ellelor.dongdong.manager.SessionHelper;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.server.Backend;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat's video action: the session listener checks the peer, then off Wi-Fi the user confirms
 * and the priced call to the peer begins with its price prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AvChatActionTest {

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        NimCloud.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("u101", "token"));
        AppPrefs.setAccount("u101");
        UserSession.setAccount("u101");
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    private static Dialog nextDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 3000 && ShadowDialog.getLatestDialog() == previous; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void videoActionChecksThePeerThenAsksOffWifiAndStartsThePricedCall() throws Exception {
        SessionHelper.startP2PChat(RuntimeEnvironment.getApplication(), "u201", null);
        Activity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewGroup actions = (ViewGroup) chat.findViewById(com.netease.nim.uikit.R.id.uikit_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            TextView button = (TextView) actions.getChildAt(i);
            if (chat.getString(R.string.im_avchat).equals(button.getText().toString())) {
                button.performClick();
            }
        }

        Dialog notWifi = nextDialog(null);
        assertTrue(notWifi instanceof HintDialog);
        notWifi.findViewById(R.id.hint_ok_view).performClick();
        assertTrue(nextDialog(notWifi) instanceof IncomingCallDialog);
    }
}
