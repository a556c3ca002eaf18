package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private EditText phone;
    private EditText password;
    private View loginButton;

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        activity = ScreensTestSupport.open(LoginActivity.class);
        phone = (EditText) activity.findViewById(R.id.phone_text);
        password = (EditText) activity.findViewById(R.id.password_text);
        loginButton = activity.findViewById(R.id.login_btn);
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void loginIsEnabledOnlyWhileBothPhoneAndPasswordAreFilled() {
        assertFalse(loginButton.isEnabled());
        phone.setText("13800000001");
        assertFalse(loginButton.isEnabled());
        password.setText("123456");
        assertTrue(loginButton.isEnabled());
        phone.setText("");
        assertFalse(loginButton.isEnabled());
    }

    @Test
    public void phoneLoginAgainstTheBackendOpensTheMainScreen() {
        phone.setText("13800000001");
        password.setText("123456");
        loginButton.performClick();

        waitUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u101", UserSession.getAccid());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheMessageForItsCode() {
        phone.setText("13800000001");
        password.setText("654321");
        loginButton.performClick();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
