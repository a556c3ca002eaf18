package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;

import android.app.Dialog;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void thePayDialogShowsTheVipItemsFromTheBackend() {
        VipActivity vip = ScreensTestSupport.open(VipActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        vip.findViewById(R.id.charge_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        TextView first = (TextView) pay.findViewById(R.id.vip_normal_price);
        String display = Backend.store().list("vipItems").getJSONObject(0).getString("display");
        waitUntil(() -> pay.isShowing() && first.getText().toString().equals(display));
    }
}
