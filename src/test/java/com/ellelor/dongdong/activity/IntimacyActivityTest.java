package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.dongdong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 -> 亲密度, as 小雪, close to 阿强 and 小明. */
@RunWith(RobolectricTestRunner.class)
public class IntimacyActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13900000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void bothIntimatesAreOnScreen() {
        MainActivity main = ScreensTestSupport.open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(4).performClick();
        waitUntil(() -> main.findViewById(R.id.mine_intimacy_layout) != null);
        main.findViewById(R.id.mine_intimacy_layout).performClick();
        IntimacyActivity intimacy = ScreensTestSupport.open(IntimacyActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = (RecyclerView) intimacy.findViewById(R.id.intimacy_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getChildCount());
        assertEquals("阿强", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
        assertEquals("小明", ((TextView) list.getChildAt(1).findViewById(R.id.nick_name)).getText().toString());
    }
}
