package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.server.Backend;
import com.netease.nim.uikit.common.util.string.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Registering by phone: the SMS code from the backend, then the account is made and the profile
 * is next; the form's checks (phone length, password 6 to 12 characters, all fields filled, the
 * resend countdown) and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13700000009";

    private RegisterActivity screen;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        screen = ScreensTestSupport.open(RegisterActivity.class);
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
        System.clearProperty("dongdong.server");
    }


    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void sendCode(String phone) {
        type(R.id.phone_text, phone);
        screen.findViewById(R.id.send_verify_btn).performClick();
    }

    private void waitForCode() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.smsCode(PHONE) != null;
            }
        });
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString();
    }

    private Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toastText());
            }
        };
    }

    @Test
    public void registerWithTheSmsCodeMakesTheAccountAndOpensTheProfile() throws Exception {
        sendCode(PHONE);
        waitForCode();
        type(R.id.password_text, "abc123");
        type(R.id.verifyNo_text, Backend.smsCode(PHONE));
        screen.findViewById(R.id.confirm_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (next[0] == null) {
                    next[0] = shadowOf(screen).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        assertEquals(FillProfileActivity.class.getName(), next[0].getComponent().getClassName());
        JSONObject user = Backend.store().userByPhone(PHONE);
        assertEquals(MD5.getStringMD5("abc123"), user.getString("password"));
        assertEquals(user.getString("accid"), ((DDUserInfo) next[0].getSerializableExtra("key_user_extra")).getAccount());
    }

    @Test
    public void confirmWaitsForAllThreeFieldsAndAPasswordOfSixToTwelve() throws Exception {
        type(R.id.phone_text, PHONE);
        type(R.id.password_text, "abcde");
        assertFalse(screen.findViewById(R.id.confirm_btn).isEnabled());
        type(R.id.verifyNo_text, "123456");
        assertTrue(screen.findViewById(R.id.confirm_btn).isEnabled());

        screen.findViewById(R.id.confirm_btn).performClick();
        assertEquals(screen.getString(R.string.input_proper_password), toastText());
        type(R.id.password_text, "abcdefghijklm");
        screen.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.input_proper_password), toastText());
        assertNull(Backend.store().userByPhone(PHONE));
    }

    @Test
    public void aShortPhoneGetsNoCodeAndAValidOneStartsTheCountdown() throws Exception {
        sendCode("1370000");
        assertEquals(screen.getString(R.string.error_phone_no), toastText());
        assertTrue(screen.findViewById(R.id.send_verify_btn).isEnabled());

        sendCode(PHONE);
        TextView label = (TextView) screen.findViewById(R.id.text_on_verify_btn);
        assertFalse(screen.findViewById(R.id.send_verify_btn).isEnabled());
        assertEquals(screen.getString(R.string.valid_in_time, 60), label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(screen.getString(R.string.valid_in_time, 59), label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(screen.findViewById(R.id.send_verify_btn).isEnabled());
        assertEquals(screen.getString(R.string.send_verify_code), label.getText().toString());
    }

    @Test
    public void aRegisteredPhoneOrAWrongCodeIsRefused() throws Exception {
        sendCode("13800000001");
        waitFor(toastIs("该手机号已注册"));
        // the refusal ends the countdown, so a code can be asked again at once
        assertTrue(screen.findViewById(R.id.send_verify_btn).isEnabled());

        sendCode(PHONE);
        waitForCode();
        type(R.id.password_text, "abc123");
        type(R.id.verifyNo_text, "000000".equals(Backend.smsCode(PHONE)) ? "111111" : "000000");
        screen.findViewById(R.id.confirm_btn).performClick();
        waitFor(toastIs("验证码错误"));
        assertNull(Backend.store().userByPhone(PHONE));
    }
}
