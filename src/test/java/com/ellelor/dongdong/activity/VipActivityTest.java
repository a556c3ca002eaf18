package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.VipInviteCache;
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

import java.time.LocalDate;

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
    public void theChargeDialogShowsEachTiersPrice() {
        waitUntil(() -> VipPrivilegeCache.getInstance().getPrivilegeList() != null);
        VipDialog dialog = openChargeDialog();
        assertEquals("￥30/月", ((TextView) dialog.findViewById(R.id.vip_normal_price)).getText().toString());
        assertEquals("￥98/月", ((TextView) dialog.findViewById(R.id.vip_gold_price)).getText().toString());
        assertEquals("￥198/月", ((TextView) dialog.findViewById(R.id.vip_diamond_price)).getText().toString());
    }

    @Test
    public void aVipByInvitesShowsItsExpiryDate() {
        waitUntil(() -> VipInviteCache.getInstance().getInviteInfo() != null);
        for (String friend : new String[]{"u102", "u202", "u203"}) {
            Backend.store().user(friend).put("inviter", "u101");
        }
        VipInviteCache.getInstance().clearInviteInfo(); // as when the screen opens after they joined
        screen.findViewById(R.id.invite_tv).performClick();
        Dialog invites = ShadowDialog.getLatestDialog();
        waitUntil(() -> VipInviteCache.getInstance().getInviteInfo() != null);
        invites.findViewById(R.id.normal_vip_layout).performClick();
        invites.findViewById(R.id.convert_tv).performClick();

        String expiry = LocalDate.now().plusDays(30).toString();
        waitUntil(() -> expiry.equals(Backend.store().user("u101").getString("vipLoseTime")));
        TextView sign = (TextView) screen.findViewById(R.id.sign_tv);
        waitUntil(() -> sign.getText().toString().equals(screen.getString(R.string.vip_lost_time, expiry)));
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
