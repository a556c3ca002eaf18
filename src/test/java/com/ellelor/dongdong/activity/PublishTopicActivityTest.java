package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.HintDialog;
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

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Today's topic as 小明: the theme picker opens with the backend's themes, the chosen theme and the
 * text are published; the back key asks before the draft is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicActivityTest {

    private ActivityController<PublishTopicActivity> controller;
    private PublishTopicActivity screen;
    private Intent picker;

    @Before
    public void setUp() throws Exception {
        System.setProperty("dongdong.server", Backend.start());
        UserSession.setAccount("u101");
        PublishTopicActivity.start(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(PublishTopicActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screen = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (picker == null) {
                    picker = shadowOf(screen).getNextStartedActivity();
                }
                return picker != null;
            }
        });
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }


    private void back() {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenThemeAndTextArePublished() throws Exception {
        assertEquals(SelectTopicActivity.class.getName(), picker.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectTopicActivity.class, picker).setup().get();
        ViewGroup tags = (ViewGroup) select.findViewById(R.id.id_flow_layout);
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(1).performClick();
        select.findViewById(R.id.ok_btn).performClick();
        shadowOf(screen).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        ((EditText) screen.findViewById(R.id.topic_content_text)).setText("周末去爬山");
        screen.findViewById(R.id.title_right_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        List<JSONObject> mine = Backend.store().where("topics", t -> "u101".equals(t.getString("accid")));
        assertEquals(1, mine.size());
        assertEquals("周末去爬山", mine.get(0).getString("content"));
        assertEquals("旅行", mine.get(0).getString("theme"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        back();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof HintDialog);
        assertFalse(screen.isFinishing());
        confirm.findViewById(R.id.hint_cancel_view).performClick();
        assertFalse(screen.isFinishing());

        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_ok_view).performClick();
        assertTrue(screen.isFinishing());
    }
}
