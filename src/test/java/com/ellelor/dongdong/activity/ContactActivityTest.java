package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.friend.ContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 -> 好友/关注/粉丝 as 阿强, whom 小雪 follows and who follows her. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000002");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void friendConcernAndFanRowsShowHerNameAndSignature() {
        MainActivity main = ScreensTestSupport.open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(4).performClick();
        waitUntil(() -> main.findViewById(R.id.mine_friends_num_layout) != null);
        main.findViewById(R.id.mine_friends_num_layout).performClick();
        ContactActivity contacts = ScreensTestSupport.open(ContactActivity.class, shadowOf(main).getNextStartedActivity());
        ViewGroup pages = (ViewGroup) contacts.findViewById(R.id.contact_main_tab_pager);
        assertEquals(3, pages.getChildCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pages.getChildAt(i).findViewById(R.id.recycler_view);
            waitUntil(() -> list.getChildCount() > 0);
            View row = list.getChildAt(list.getChildCount() - 1);
            assertEquals("小雪", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
            assertEquals("喜欢唱歌", ((TextView) row.findViewById(R.id.signature)).getText().toString());
        }
    }

    @Test
    public void theTabStripWithNoBackgroundStillDrawsItsIndicator() {
        ContactActivity contacts = ScreensTestSupport.open(ContactActivity.class);
        assertFalse(contacts.findViewById(R.id.contact_tabs_layout).willNotDraw());
    }
}
