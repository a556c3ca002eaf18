package com.ellelor.dongdong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.IncomingCallDialog;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Before a paid call: the first try shows the anchor's price to confirm, the confirmed try dials;
 * a balance below one minute of the price offers a recharge instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PricedVideoCallTest {

    private Activity activity;
    private Dialog lastPrompt;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        NimCloud.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("u101", "token"));
        AppPrefs.setAccount("u101");
        UserSession.setAccount("u101");
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    /** Idles until the backend has answered with a new prompt, and confirms it. */
    private void confirmNextPrompt(String confirmText) throws InterruptedException {
        for (int i = 0; i < 3000 && (ShadowDialog.getLatestDialog() == lastPrompt); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        lastPrompt = ShadowDialog.getLatestDialog();
        assertTrue(lastPrompt instanceof IncomingCallDialog);
        TextView confirm = (TextView) lastPrompt.findViewById(R.id.id_confirm_btn);
        assertEquals(confirmText, confirm.getText().toString());
        confirm.performClick();
    }

    private String nextStartedScreen() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 3000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started.getComponent().getClassName();
    }

    @Test
    public void confirmedPriceDialsTheAnchor() throws Exception {
        VideoCallUtils.startVideoCallById(activity, "u201", null);
        confirmNextPrompt(activity.getString(R.string.ok));
        assertEquals(Backend.store().user("u201").getIntValue("priceValue") + "咚币/分钟",
                ((TextView) lastPrompt.findViewById(R.id.id_avchat_incoming_price)).getText().toString());
        assertEquals("com.ellelor.dongdong.home.AVChatActivity", nextStartedScreen());
    }

    @Test
    public void balanceBelowOneMinuteOffersRecharge() throws Exception {
        Backend.store().user("u101").put("moneyCount", 10);
        VideoCallUtils.startVideoCallById(activity, "u201", null);
        confirmNextPrompt(activity.getString(R.string.ok));
        confirmNextPrompt(activity.getString(R.string.string_recharge));
        assertEquals("com.ellelor.dongdong.activity.UserRechargeActivity", nextStartedScreen());
    }
}
