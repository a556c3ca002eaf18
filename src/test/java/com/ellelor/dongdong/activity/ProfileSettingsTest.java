package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The own-profile fields, each saved from its screen to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    /** Opens the field's screen from the profile editor, types the text and saves it. */
    private void save(int field, int input, String text) throws Exception {
        UserSettingInfoActivity editor = ScreensTestSupport.open(UserSettingInfoActivity.class);
        editor.findViewById(field).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        Activity screen = ScreensTestSupport.open(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started);
        ((EditText) screen.findViewById(input)).setText(text);
        screen.findViewById(R.id.title_right_layout).performClick();
        waitUntil(screen::isFinishing);
    }

    @Test
    public void theNickNameIsSaved() throws Exception {
        save(R.id.nick_name_view, R.id.upload_nick_name_txt, "大明");
        assertEquals("大明", Backend.store().user("u101").getString("nickName"));
    }

    @Test
    public void theSignatureIsSaved() throws Exception {
        save(R.id.user_signature_view, R.id.user_signature_edit, "你好");
        assertEquals("你好", Backend.store().user("u101").getString("userSign"));
    }

    @Test
    public void theHeightPickedInTheEditorIsSaved() {
        UserSettingInfoActivity editor = ScreensTestSupport.open(UserSettingInfoActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.user_height_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_confirm_txt).performClick();
        TextView height = (TextView) editor.findViewById(R.id.user_height_view).findViewById(R.id.info_item_desc_txt);
        waitUntil(() -> Backend.store().user("u101").getString("height") != null);
        waitUntil(() -> height.getText().toString().equals(Backend.store().user("u101").getString("height")));
    }
}
