package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.utils.RapidClickUtils;
import com.ellelor.dongdong.view.SwitchView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The own-profile fields, each saved from its screen to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
        // the double-tap guard's last tap is static; a new test's clock starts again
        RapidClickUtils.isRapidClick();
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
    public void aSignatureWhoseSaveFailedIsSentAgainByTheNextTap() {
        UserSettingInfoActivity editor = ScreensTestSupport.open(UserSettingInfoActivity.class);
        editor.findViewById(R.id.user_signature_view).performClick();
        Activity screen = ScreensTestSupport.open(SignatureActivity.class, shadowOf(editor).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.user_signature_edit)).setText("雨天在家");
        String server = System.getProperty("dongdong.server");
        Backend.stop();
        screen.findViewById(R.id.title_right_layout).performClick();
        waitUntil(() -> screen.getString(R.string.user_modify_signature_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        Backend.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
        screen.findViewById(R.id.title_right_layout).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("雨天在家", Backend.store().user("u101").getString("userSign"));
    }

    @Test
    public void aUserWithNoBirthdayOpensTheEditorWithTheBirthdayBlank() {
        UserInfoHelper2.getCurrentUser().setBirthday(null);
        UserSettingInfoActivity editor = ScreensTestSupport.open(UserSettingInfoActivity.class);
        assertEquals("", ((TextView) editor.findViewById(R.id.user_birthday_view)
                .findViewById(R.id.info_item_desc_txt)).getText().toString());
    }

    @Test
    public void theProfessionsUnreachableAreToldInsteadOfAPicker() {
        UserSettingInfoActivity editor = ScreensTestSupport.open(UserSettingInfoActivity.class);
        Backend.stop();
        editor.findViewById(R.id.user_profession_view).performClick();
        waitUntil(() -> editor.getString(R.string.getting_profession_failed).equals(ShadowToast.getTextOfLatestToast()));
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

    @Test
    public void theSameCitySwitchIsStoredOnThenOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setCity("北京");
        AMapLocationClient.setDeviceLocation(here);
        UserSettingInfoActivity editor = ScreensTestSupport.open(UserSettingInfoActivity.class);
        SwitchView sameCity = (SwitchView) editor.findViewById(R.id.switch_city_wide_view);
        assertEquals(1, sameCity.getState()); // off
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // the finger goes down on the switch, then the page scrolls and takes the gesture
        sameCity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sameCity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        waitUntil(() -> !DialogMaker.isShowing());
        assertNotEquals("1", Backend.store().user("u101").getString("sameCity"));
        assertEquals(1, sameCity.getState());

        tap(sameCity);
        waitUntil(() -> "1".equals(Backend.store().user("u101").getString("sameCity")));
        waitUntil(() -> sameCity.getState() == 4); // on
        tap(sameCity);
        waitUntil(() -> "0".equals(Backend.store().user("u101").getString("sameCity")));
        waitUntil(() -> sameCity.getState() == 1);
    }

    /** Taps the switch as a finger does, once the frames of its last animation are drawn, a while after the last tap. */
    private static void tap(SwitchView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 12; frame++) {
            view.draw(canvas);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
