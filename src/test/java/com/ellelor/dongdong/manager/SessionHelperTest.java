package com.ellelor.dongdong.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.model.DDUserInfo;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.actions.TextAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat-send gate: VIPs and anchors send freely; a customer's first two other peers get the VIP
 * prompt instead of the send, after that a send needs a balance of at least 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    private Activity activity;
    private SessionEventListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.setAccount("u1");
        UserSession.onLogin();
        SessionHelper.init();
        listener = NimUIKit.getSessionListener();
    }

    private void currentUser(boolean vip) {
        DDUserInfo user = new DDUserInfo("u1", vip, false, 0, 0, -1, "", "20", "1", "1", "1", "M", "", "u1", 0);
        UserInfoHelper2.saveCurrentUser(user);
    }

    private boolean blocked(String peer) {
        return listener.showPromptDialog(activity, new TextAction(new Container(activity, peer, SessionTypeEnum.P2P, null)));
    }

    @Test
    public void vipSendsFreely() {
        currentUser(true);
        AppSettings.getInstance().setMoneyCount(0);
        assertFalse(blocked("p1"));
    }

    @Test
    public void firstTwoPeersGetThePromptThenTheBalanceDecides() {
        currentUser(false);
        AppSettings.getInstance().setMoneyCount(0);
        assertTrue(blocked("p1"));
        assertTrue(blocked("p2"));
        assertTrue(blocked("p1"));
        AppSettings.getInstance().setMoneyCount(1);
        assertFalse(blocked("p3"));
    }
}
