package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 预约 tab -> my card, as 小明: his last topic on the card. */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
        main = ScreensTestSupport.open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
        waitUntil(() -> main.findViewById(R.id.icon_modify_profile) != null);
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    private MyCardActivity openMyCard() {
        main.findViewById(R.id.icon_modify_profile).performClick();
        MyCardActivity card = ScreensTestSupport.open(MyCardActivity.class, shadowOf(main).getNextStartedActivity());
        waitUntil(() -> ((TextView) card.findViewById(R.id.nick_name)).getText().length() > 0);
        return card;
    }

    @Test
    public void theCardShowsTheTopicOnceOneIsPublished() {
        assertFalse(openMyCard().findViewById(R.id.topic_layout).isShown());

        PublishTopicActivity publish = ScreensTestSupport.open(PublishTopicActivity.class);
        Intent[] picker = new Intent[1];
        waitUntil(() -> (picker[0] = shadowOf(publish).getNextStartedActivity()) != null);
        SelectTopicActivity select = ScreensTestSupport.open(SelectTopicActivity.class, picker[0]);
        ((ViewGroup) select.findViewById(R.id.id_flow_layout)).getChildAt(0).performClick();
        select.findViewById(R.id.ok_btn).performClick();
        shadowOf(publish).receiveResult(picker[0], shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((EditText) publish.findViewById(R.id.topic_content_text)).setText("周末去爬山");
        publish.findViewById(R.id.title_right_layout).performClick();
        waitUntil(() -> publish.isFinishing());

        MyCardActivity card = openMyCard();
        waitUntil(() -> card.findViewById(R.id.topic_layout).isShown());
        assertEquals("日常", ((TextView) card.findViewById(R.id.topic)).getText().toString());
        assertEquals("周末去爬山", ((TextView) card.findViewById(R.id.topic_content)).getText().toString());
    }
}
