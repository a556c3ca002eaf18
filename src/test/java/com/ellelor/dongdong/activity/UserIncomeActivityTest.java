package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserIncomeActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        // 小雪 holds 3000 shells (seed); the wallet syncs as the mine tab does it.
        ScreensTestSupport.logIn("13900000001");
        AppSettings.getInstance().refreshWallet(null);
        waitUntil(() -> AppSettings.getInstance().getShellCount() == 3000);
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void theIncomeShowsTheShellsAndAnExchangeTakesItsPriceOff() {
        UserIncomeActivity income = ScreensTestSupport.open(UserIncomeActivity.class);
        TextView shells = (TextView) income.findViewById(R.id.income_dongguo_txt);
        waitUntil(() -> shells.getText().toString().equals("3000"));

        income.findViewById(R.id.user_exchange_layout).performClick();
        Intent started = shadowOf(income).getNextStartedActivity();
        UserExchangeActivity exchange = ScreensTestSupport.open(UserExchangeActivity.class, started);
        ListView items = (ListView) exchange.findViewById(R.id.user_exchange_list);
        waitUntil(() -> items.getAdapter().getCount() == 2);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_ok_view).performClick();
        waitUntil(exchange::isFinishing);
        assertEquals(2900, Backend.store().user("u201").getIntValue("shellCount"));

        // the exchange record shows the 100 coins it added
        IncomeDetailActivity detail = ScreensTestSupport.open(IncomeDetailActivity.class);
        ((ViewGroup) detail.findViewById(R.id.tabs_layout)).getChildAt(1).performClick();
        waitUntil(() -> detail.findViewById(R.id.income_exchange_detail_list) != null);
        ListView records = ((PullToRefreshListView) detail.findViewById(R.id.income_exchange_detail_list)).getRefreshableView();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the first page is asked for 100 ms after the list shows
        waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("+100咚币", ((TextView) row.findViewById(R.id.recharge_price_txt)).getText().toString());
    }

    @Test
    public void aPullPastTheLastWithdrawalKeepsTheWithdrawalsShown() {
        Backend.store().list("cashes").add(new JSONObject().fluentPut("id", "901").fluentPut("accid", "u201")
                .fluentPut("shell", 1000).fluentPut("type", 0).fluentPut("title", "提现到支付宝").fluentPut("cashtime", "2026-12-12 10:00:00"));
        IncomeDetailActivity detail = ScreensTestSupport.open(IncomeDetailActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.income_withdraw_cash_detail_list);
        View empty = detail.findViewById(R.id.no_withdraw_data_txt);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the first page is asked for 100 ms after the list shows
        waitUntil(() -> list.getRefreshableView().getAdapter().getCount() == 1 && !list.isRefreshing());

        // pulling asks for page 2, which is empty
        list.setRefreshing(true);
        waitUntil(() -> !list.isRefreshing() || empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, list.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void theLevelLoadsFromTheBackend() {
        UserLevelActivity level = ScreensTestSupport.open(UserLevelActivity.class);
        TextView top = (TextView) level.findViewById(R.id.user_level_top_txt);
        String expected = level.getString(R.string.user_level_top,
                String.valueOf(Backend.store().user("u201").getIntValue("level")));
        waitUntil(() -> top.getText().toString().equals(expected));
    }

    @Test
    public void theUsersClosestToHerAreListed() {
        IntimacyActivity intimacy = ScreensTestSupport.open(IntimacyActivity.class);
        RecyclerView list = (RecyclerView) intimacy.findViewById(R.id.intimacy_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
