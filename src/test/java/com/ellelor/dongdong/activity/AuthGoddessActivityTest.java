package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthGoddessActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void anAnchorAppliesToBeAGoddessAndTheApplicationIsPending() {
        // 小雨: an anchor who is no goddess.
        ScreensTestSupport.logIn("13900000003");
        AnchorActivity anchor = ScreensTestSupport.open(AnchorActivity.class);
        TextView callRate = (TextView) anchor.findViewById(R.id.call_rate);
        waitUntil(() -> callRate.getText().length() > 0); // her anchor settings are in

        ArrayList<View> entry = new ArrayList<>();
        anchor.getWindow().getDecorView().findViewsWithText(entry, "男神/女神认证", View.FIND_VIEWS_WITH_TEXT);
        entry.get(0).performClick();
        AuthGoddessActivity auth = ScreensTestSupport.open(AuthGoddessActivity.class, shadowOf(anchor).getNextStartedActivity());
        Button apply = (Button) auth.findViewById(R.id.auth_btn);
        ScreensTestSupport.waitFor(() -> Backend.store().obj("devices").toString().contains("ainfo/authState"));
        ScreensTestSupport.settle();
        assertEquals("成为女神", apply.getText().toString());

        apply.performClick();
        waitUntil(() -> Backend.store().user("u203").containsKey("godState"));
        assertEquals(0, Backend.store().user("u203").getIntValue("godState"));
        waitUntil(() -> apply.getText().toString().equals("审核中"));
    }
}
