package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    private ThemeDetailActivity topic;

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
        // 小雪's topic, as the topic list opens it.
        topic = ScreensTestSupport.open(ThemeDetailActivity.class, new Intent().putExtra("topicId", "11"));
        TextView content = (TextView) topic.findViewById(R.id.theme_desp_tv);
        waitUntil(() -> content.getText().toString().equals("今天去了海边"));
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void aPraiseIsStoredAndCounted() {
        TextView praise = (TextView) topic.findViewById(R.id.praise_text);
        int before = Integer.parseInt(praise.getText().toString());
        praise.performClick();
        waitUntil(() -> praise.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(1, Backend.store().where("praises", p -> "topicId11>u101".equals(p.getString("key"))).size());
    }

    @Test
    public void aFlowerCostsItsPriceAndItsSenderIsListed() {
        TextView flower = (TextView) topic.findViewById(R.id.flower_text);
        int before = Integer.parseInt(flower.getText().toString());
        flower.performClick();
        waitUntil(() -> flower.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(99, Backend.store().user("u101").getIntValue("moneyCount"));

        // The list the flower grid's "more" cell opens.
        FlowerListActivity.start(topic, "11", before + 1, false);
        FlowerListActivity list = ScreensTestSupport.open(FlowerListActivity.class,
                shadowOf(topic).getNextStartedActivity());
        RecyclerView senders = ((PullToRefreshRecyclerView) list.findViewById(R.id.refresh_recycler_view))
                .getRefreshableView();
        waitUntil(() -> senders.getAdapter().getItemCount() == 1);
    }
}
