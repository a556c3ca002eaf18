package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;

import android.widget.ListView;

import com.ellelor.dongdong.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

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
    public void theStoredServerMessagesAreListed() {
        SystemMessageActivity messages = ScreensTestSupport.open(SystemMessageActivity.class);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.messageListView)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }
}
