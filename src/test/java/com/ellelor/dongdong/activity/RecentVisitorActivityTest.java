package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 -> 最近访客, as 小明. */
@RunWith(RobolectricTestRunner.class)
public class RecentVisitorActivityTest {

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
    public void twoVisitorsAreBothOnScreen() {
        // 阿强, then 小雪, looked at his profile.
        Backend.store().list("visits").add(new JSONObject().fluentPut("id", "1").fluentPut("accid", "u101").fluentPut("visitorId", "u102"));
        Backend.store().list("visits").add(new JSONObject().fluentPut("id", "2").fluentPut("accid", "u101").fluentPut("visitorId", "u201"));
        MainActivity main = ScreensTestSupport.open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(4).performClick();
        waitUntil(() -> main.findViewById(R.id.mine_see_layout) != null);
        main.findViewById(R.id.mine_see_layout).performClick();
        RecentVisitorActivity visitors = ScreensTestSupport.open(RecentVisitorActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = (RecyclerView) visitors.findViewById(R.id.recent_saw_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getChildCount());
        assertEquals("小雪", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("阿强", ((TextView) list.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
    }
}
