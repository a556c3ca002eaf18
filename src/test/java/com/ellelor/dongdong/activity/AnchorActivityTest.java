package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.LevelListDialog;
import com.ellelor.dongdong.dialog.LoveInfoDialog;
import com.ellelor.dongdong.server.Backend;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnchorActivityTest {

    private AnchorActivity activity;

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        // 小雪: a goddess anchor, free mode off.
        ScreensTestSupport.logIn("13900000001");
        activity = ScreensTestSupport.open(AnchorActivity.class);
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    /** Taps the switch as a finger does, a while after the last tap, and waits for the server's answer. */
    private void toggle(View switchView, final int freeNumValue) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        switchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        switchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        waitUntil(() -> Backend.store().user("u201").getIntValue("freeNumValue") == freeNumValue);
        ScreensTestSupport.settle();
        // The switch takes touches again once the frames of its animation have been drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 12; frame++) {
            switchView.draw(canvas);
        }
    }

    @Test
    public void aGoddessAnchorsPageIsTitledForHer() {
        assertEquals("女神主页", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
    }

    @Test
    public void theLevelDialogShowsHerVideoMinutes() {
        Backend.store().list("calls").add(new JSONObject().fluentPut("accid", "u101").fluentPut("anchorId", "u201").fluentPut("duration", 600));
        activity.startJumpLevel(null); // the 主播等级 row's onClick
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LevelListDialog);
        assertEquals("10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void freeModeIsExplainedTheFirstTimeItIsSwitchedOnOnly() {
        View freeSwitch = activity.findViewById(R.id.free_model_switch);
        toggle(freeSwitch, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoveInfoDialog);
        ShadowDialog.getLatestDialog().dismiss();

        toggle(freeSwitch, 0);
        toggle(freeSwitch, 1);
        assertEquals(1, countLoveDialogs());
    }

    private int countLoveDialogs() {
        int n = 0;
        for (Object d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoveInfoDialog) {
                n++;
            }
        }
        return n;
    }
}
