package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;

import android.widget.TextView;

import com.ellelor.dongdong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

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
    public void theServiceWeChatFromTheBackendIsShown() {
        FeedBackActivity feedback = ScreensTestSupport.open(FeedBackActivity.class);
        TextView contact = (TextView) feedback.findViewById(R.id.join_group_text);
        waitUntil(() -> contact.getText().toString().contains("dongdong_user"));
    }
}
