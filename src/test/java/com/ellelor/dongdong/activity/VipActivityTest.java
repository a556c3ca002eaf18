package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.VipPrivilegeCache;
import com.ellelor.dongdong.dialog.VipDialog;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying VIP as 小明 from the VIP screen's charge dialog: an unpaid Alipay order shows its failure
 * and changes nothing; a paid one (Alipay, or WeChat answering through WXPayEntryActivity) is
 * verified by the backend and the refreshed user is a VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private VipActivity screen;

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
        screen = ScreensTestSupport.open(VipActivity.class);
    }

    @After
    public void tearDown() {
        PayTask.setPaidAnswer(false);
        WXAPIFactory.setPaidAnswer(false);
        ScreensTestSupport.closeAll();
    }

    private VipDialog openChargeDialog() {
        screen.findViewById(R.id.charge_tv).performClick();
        waitUntil(() -> VipPrivilegeCache.getInstance().getPrivilegeList() != null);
        return (VipDialog) ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.textView1)).getText().toString();
    }

    private void assertVip() {
        assertTrue(UserInfoHelper2.getCurrentUser().getVipValue());
        assertEquals("true", Backend.store().user("u101").getString("vip"));
    }

    @Test
    public void alipayUnpaidFailsThenPaidMakesTheUserVip() {
        VipDialog dialog = openChargeDialog();
        dialog.findViewById(R.id.alipay_iv).performClick();
        waitUntil(() -> toast() != null);
        assertEquals("支付宝支付取消", toast());
        assertFalse(UserInfoHelper2.getCurrentUser().getVipValue());
        assertTrue(dialog.isShowing());

        PayTask.setPaidAnswer(true);
        dialog.findViewById(R.id.alipay_iv).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("支付宝支付成功", toast());
        assertVip();
    }

    @Test
    public void wechatPayAnswersThroughItsEntryScreen() {
        WXAPIFactory.setPaidAnswer(true);
        VipDialog dialog = openChargeDialog();
        dialog.findViewById(R.id.weixin_iv).performClick();
        waitUntil(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(screen.getApplication()).getNextStartedActivity();
        ScreensTestSupport.open(WXPayEntryActivity.class, answer);
        waitUntil(() -> !dialog.isShowing());
        assertEquals("微信支付成功", toast());
        assertVip();
    }
}
