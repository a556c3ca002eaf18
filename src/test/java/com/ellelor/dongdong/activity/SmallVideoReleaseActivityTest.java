package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.Start;
import com.ellelor.dongdong.dialog.BackKeyBlockDialog;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallVideoReleaseActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        Start.device();
        ScreensTestSupport.logIn("13900000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void aRecordedVideoIsReleasedWithItsCoverAndMusicThenSharedToWechat() {
        MainActivity main = ScreensTestSupport.open(MainActivity.class);
        main.selectTab(1);
        main.findViewById(R.id.left_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.video_layout).performClick();
        SmallVideoRecordActivity record = ScreensTestSupport.open(SmallVideoRecordActivity.class, shadowOf(main).getNextStartedActivity());
        ScreensTestSupport.record(record);

        SmallVideoProcessActivity process = ScreensTestSupport.open(SmallVideoProcessActivity.class, shadowOf(record).getNextStartedActivity());
        process.findViewById(R.id.set_picture_iv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog covers = ShadowDialog.getLatestDialog();
        assertEquals(5, ((Gallery) covers.findViewById(R.id.ll_gallery)).getCount());
        covers.findViewById(R.id.fengmian_ok_view).performClick();
        process.findViewById(R.id.set_music_iv).performClick();
        Dialog music = ShadowDialog.getLatestDialog();
        ((ListView) music.findViewById(R.id.music_select_list)).performItemClick(null, 1, 1);
        music.findViewById(R.id.ok_view).performClick();
        process.findViewById(R.id.title_right_layout).performClick();
        waitUntil(() -> shadowOf(process).peekNextStartedActivity() != null);

        Intent released = shadowOf(process).getNextStartedActivity();
        // The video released is the one mixed with the music.
        assertTrue(released.getStringExtra("fileVideo").endsWith("VID_process.mp4"));
        SmallVideoReleaseActivity release = ScreensTestSupport.open(SmallVideoReleaseActivity.class, released);
        ((EditText) release.findViewById(R.id.edit)).setText("第一条视频");
        release.findViewById(R.id.share_wechat_iv).performClick();
        release.findViewById(R.id.title_right_layout).performClick();
        // Released: the share to WeChat is offered.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BackKeyBlockDialog);
        List<JSONObject> stored = Backend.store().where("videos", v -> "第一条视频".equals(v.getString("desc")));
        assertEquals("u201", stored.get(0).getString("accid"));
        assertNotNull(stored.get(0).getString("coverUrl"));
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_ok_view).performClick();
        waitUntil(release::isFinishing);
        assertEquals("微信客户端没有安装", ShadowToast.getTextOfLatestToast());
    }
}
