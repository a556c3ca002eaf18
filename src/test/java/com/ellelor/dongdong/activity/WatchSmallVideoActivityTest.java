package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A short video from the 视频 tab, as 小明: its comment bar and the comments listed under it. */
@RunWith(RobolectricTestRunner.class)
public class WatchSmallVideoActivityTest {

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
    public void aCommentIsStoredAndListedAndAnEmptyOneRefused() {
        MainActivity main = ScreensTestSupport.open(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(1).performClick();
        waitUntil(() -> main.findViewById(R.id.video_item_img) != null);
        ((View) main.findViewById(R.id.video_item_img).getParent()).performClick();
        WatchSmallVideoActivity watch = ScreensTestSupport.open(WatchSmallVideoActivity.class,
                shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen shows its video after 200 ms
        TextView desc = (TextView) watch.findViewById(R.id.theme_desp_tv);
        waitUntil(() -> desc.getText().length() > 0);

        watch.findViewById(R.id.video_comment_iv).performClick();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bar.getContentView().findViewById(R.id.comment_btn).performClick();
        assertEquals(watch.getString(R.string.comment_edit_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) bar.getContentView().findViewById(R.id.edit)).setText("唱得真好");
        bar.getContentView().findViewById(R.id.comment_btn).performClick();
        ListView comments = (ListView) watch.findViewById(R.id.listView);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("唱得真好", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());
        assertEquals("u101", Backend.store().find("comments", "content", "唱得真好").getString("creatorId"));
    }
}
