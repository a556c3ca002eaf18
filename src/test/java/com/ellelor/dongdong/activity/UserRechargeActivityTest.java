package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.RechargeDialog;
import com.ellelor.dongdong.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Topping up coins as 小明 (100 coins): an item of the backend's list is paid through Alipay and
 * its coins (300 and 10 free) reach the wallet; an order left unpaid changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRechargeActivityTest {

    private ActivityController<UserRechargeActivity> controller;
    private UserRechargeActivity screen;

    @Before
    public void setUp() throws Exception {
        System.setProperty("dongdong.server", Backend.start());
        UserSession.setAccount("u101");
        UserRechargeActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(UserRechargeActivity.class, intent).setup();
        screen = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter().getCount() > 1 && "100".equals(balance());
            }
        });
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PayTask.setPaidAnswer(false);
        ScreensTestSupport.closeAll();
        System.clearProperty("dongdong.server");
    }


    private ListView list() {
        return (ListView) screen.findViewById(R.id.user_recharge_list);
    }

    private String balance() {
        return ((TextView) screen.findViewById(R.id.recharge_balance_txt)).getText().toString();
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && text.equals(((TextView) ShadowToast.getLatestToast()
                        .getView().findViewById(R.id.textView1)).getText().toString());
            }
        };
    }

    /** Picks an item (1: 300 coins for 30 yuan) and pays with Alipay. */
    private void buyWithAlipay(int item, String yuan) {
        list().performItemClick(list().getAdapter().getView(item, null, list()), item, item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RechargeDialog);
        assertEquals(yuan, ((TextView) dialog.findViewById(R.id.sum_money_txt)).getText().toString());
        dialog.findViewById(R.id.ali_pay_view).performClick();
    }

    @Test
    public void aPaidItemCreditsItsCoins() throws Exception {
        View row = list().getAdapter().getView(1, null, list());
        assertEquals("300咚币", ((TextView) row.findViewById(R.id.recharge_item_dongbi_txt)).getText().toString());
        assertEquals("赠送10咚币", ((TextView) row.findViewById(R.id.recharge_item_desc_txt)).getText().toString());
        PayTask.setPaidAnswer(true);
        buyWithAlipay(1, "30.0");
        waitFor(toastIs("支付宝支付成功"));
        assertEquals("410", balance());
        assertEquals(410, Backend.store().user("u101").getIntValue("moneyCount"));
        assertEquals(1, Backend.store().list("recharges").size());
    }

    @Test
    public void anUnpaidOrderLeavesTheWallet() throws Exception {
        buyWithAlipay(1, "30.0");
        waitFor(toastIs("支付宝支付取消"));
        assertEquals("100", balance());
        assertEquals(100, Backend.store().user("u101").getIntValue("moneyCount"));
    }

    @Test
    public void eachPaidRechargeIsListedWithItsOwnAmount() throws Exception {
        PayTask.setPaidAnswer(true);
        buyWithAlipay(0, "6.0");
        waitFor(() -> Backend.store().list("recharges").size() == 1);
        buyWithAlipay(1, "30.0");
        waitFor(() -> Backend.store().list("recharges").size() == 2);

        ListView records = ((PullToRefreshListView) ScreensTestSupport.open(RechargeDetailActivity.class)
                .findViewById(R.id.recharge_detail_list)).getRefreshableView();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the first page is asked for 100 ms after the list shows
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        assertEquals("支付宝充值6.0元 +60咚币", row(records, 0));
        assertEquals("支付宝充值30.0元 +310咚币", row(records, 1));
    }

    @Test
    public void aPullPastTheLastPageKeepsTheRecordsShown() throws Exception {
        PayTask.setPaidAnswer(true);
        buyWithAlipay(0, "6.0");
        waitFor(() -> Backend.store().list("recharges").size() == 1);

        RechargeDetailActivity detail = ScreensTestSupport.open(RechargeDetailActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.recharge_detail_list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the first page is asked for 100 ms after the list shows
        waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 1 && !pull.isRefreshing());
        pull.setRefreshing(false); // a pull asks for page 2, which is empty
        waitFor(() -> !pull.isRefreshing() || pull.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.no_recharge_data_txt).getVisibility());
        assertEquals(1, pull.getRefreshableView().getAdapter().getCount());
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.recharge_title_txt)).getText() + " "
                + ((TextView) row.findViewById(R.id.recharge_price_txt)).getText();
    }
}
