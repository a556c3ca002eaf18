package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.AppointmentVerifyActivity;
import com.ellelor.dongdong.dialog.IncomingCallDialog;
import com.ellelor.dongdong.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** My appointments (消息 tab, the appointments entry): every booking is a row with its user and action. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    private static RecyclerView rows(AppointmentActivity screen, int count) {
        RecyclerView list = ((PullToRefreshRecyclerView) screen.findViewById(R.id.pull_to_refresh)).getRefreshableView();
        waitUntil(() -> list.getChildCount() == count);
        return list;
    }

    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.nick_name)).getText() + " " + ((TextView) row.findViewById(R.id.order_state)).getText();
    }

    private static void book(String id, String user) {
        Backend.store().list("appointments").add(new JSONObject().fluentPut("id", id).fluentPut("accid", user)
                .fluentPut("anchorid", "u201").fluentPut("createTime", System.currentTimeMillis()).fluentPut("state", 0));
    }

    @Test
    public void theAnchorSeesBothOpenBookings() {
        book("1", "u101");
        book("2", "u102");
        ScreensTestSupport.logIn("13900000001");
        MainActivity main = ScreensTestSupport.open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(3).performClick();
        RecyclerView entries = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitUntil(() -> entries.getChildCount() > 0 && ((TextView) entries.getChildAt(0).findViewById(R.id.advance_number))
                .getText().toString().equals("2个未完成的预约"));
        entries.getChildAt(0).performClick();
        RecyclerView list = rows((AppointmentActivity) ScreensTestSupport.open(AppointmentActivity.class,
                shadowOf(main).getNextStartedActivity()), 2);
        assertEquals("阿强 回拨", row(list, 0));
        assertEquals("小明 回拨", row(list, 1));
    }

    @Test
    public void aBookingOfABusyAnchorIsListedForBoth() {
        ScreensTestSupport.logIn("13800000001");
        OtherSideInfoActivity profile = ScreensTestSupport.open(OtherSideInfoActivity.class, new Intent().putExtra("friend_id", "u202"));
        waitUntil(() -> ((TextView) profile.findViewById(R.id.middle_basic_nick_name_text)).getText().toString().equals("小美"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // taps within 500 ms of the last are ignored
        profile.findViewById(R.id.other_video_layout).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof IncomingCallDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm_btn).performClick(); // the price
        Intent[] busy = new Intent[1];
        waitUntil(() -> (busy[0] = shadowOf(profile).getNextStartedActivity()) != null);
        AppointmentVerifyActivity verify = ScreensTestSupport.open(AppointmentVerifyActivity.class, busy[0]);
        waitUntil(() -> verify.findViewById(R.id.id_appointment) != null);
        verify.findViewById(R.id.id_appointment).performClick();
        waitUntil(() -> Backend.store().list("appointments").size() == 1);

        assertEquals("小美 预约中", row(rows(ScreensTestSupport.open(AppointmentActivity.class), 1), 0));
        ScreensTestSupport.logIn("13900000002");
        assertEquals("小明 回拨", row(rows(ScreensTestSupport.open(AppointmentActivity.class), 1), 0));
    }
}
