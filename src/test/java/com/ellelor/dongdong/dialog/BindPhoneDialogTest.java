package com.ellelor.dongdong.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.FillProfileActivity;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A user who signed in without a phone binds one on the profile screen: SMS code, then phone,
 * password (6 to 12) and code go to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest {

    private static final String PHONE = "13700000009";
    private ActivityController<FillProfileActivity> screen;
    private FillProfileActivity activity;
    private BindPhoneDialog dialog;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        Backend.store().user("u101").remove("phoneNo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillProfileActivity.class)
                .putExtra("key_user_extra", new DDUserInfo("u101", "token", "小明"));
        screen = Robolectric.buildActivity(FillProfileActivity.class, intent).setup();
        activity = screen.get();
        dialog = (BindPhoneDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    private TextView view(int id) {
        return (TextView) dialog.findViewById(id);
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
    }

    private void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void codeFromTheServerBindsThePhone() throws Exception {
        ((EditText) view(R.id.phone_text)).setText(PHONE);
        view(R.id.send_verify_btn).performClick();
        await(() -> Backend.smsCode(PHONE) != null);
        ((EditText) view(R.id.password_text)).setText("abc123");
        ((EditText) view(R.id.verifyNo_text)).setText(Backend.smsCode(PHONE));
        view(R.id.complete_btn).performClick();
        await(() -> !dialog.isShowing());

        assertFalse(dialog.isShowing());
        assertEquals(PHONE, Backend.store().user("u101").getString("phoneNo"));
    }

    @Test
    public void inputChecks() throws Exception {
        TextView send = view(R.id.send_verify_btn);
        TextView complete = view(R.id.complete_btn);
        assertFalse(complete.isEnabled());

        // A phone shorter than 11 characters asks for no code.
        ((EditText) view(R.id.phone_text)).setText("1370000000");
        send.performClick();
        assertEquals(activity.getString(R.string.error_phone_no), toast());
        assertTrue(send.isEnabled());

        // A sent request locks the button for 60 s.
        ((EditText) view(R.id.phone_text)).setText(PHONE);
        send.performClick();
        assertFalse(send.isEnabled());
        assertEquals(activity.getString(R.string.valid_in_time, 60), send.getText().toString());
        await(() -> Backend.smsCode(PHONE) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());

        // Enabled once all three are filled; a 5-character password is refused before any request.
        ((EditText) view(R.id.password_text)).setText("abc12");
        ((EditText) view(R.id.verifyNo_text)).setText(Backend.smsCode(PHONE));
        assertTrue(complete.isEnabled());
        complete.performClick();
        assertEquals(activity.getString(R.string.input_proper_password), toast());
        assertTrue(dialog.isShowing());
        assertNull(Backend.store().user("u101").getString("phoneNo"));
    }
}
