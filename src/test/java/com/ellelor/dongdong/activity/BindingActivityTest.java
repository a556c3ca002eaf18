package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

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
    public void aNewPhoneIsBoundWithItsSmsCodeAndHandedBack() {
        final BindingActivity activity = ScreensTestSupport.open(BindingActivity.class);
        ((EditText) activity.findViewById(R.id.phone_text)).setText("13700000009");
        activity.findViewById(R.id.send_verify_btn).performClick();
        waitUntil(() -> Backend.smsCode("13700000009") != null);
        ((EditText) activity.findViewById(R.id.verifyNo_text)).setText(Backend.smsCode("13700000009"));
        ((EditText) activity.findViewById(R.id.password_text)).setText("abc123");
        activity.findViewById(R.id.confirm_btn).performClick();

        waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13700000009", shadowOf(activity).getResultIntent().getStringExtra("bindPhoneNo"));
        assertEquals("13700000009", Backend.store().user("u101").getString("phoneNo"));
    }
}
