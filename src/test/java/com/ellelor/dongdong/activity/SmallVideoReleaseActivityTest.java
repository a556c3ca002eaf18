package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallVideoReleaseActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13900000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void theRecordedVideoIsUploadedWithItsDescription() throws Exception {
        // What the recorder leaves on disk: the video and its cover frame.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "clip.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        File cover = new File(dir, "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("typeName", "唱歌").putExtra("typeId", "1")
                .putExtra("fileCover", cover.getPath()).putExtra("fileVideo", video.getPath())
                .putExtra("width", 4).putExtra("height", 6);
        SmallVideoReleaseActivity release = ScreensTestSupport.open(SmallVideoReleaseActivity.class, intent);
        ((EditText) release.findViewById(R.id.edit)).setText("我的新视频");
        release.findViewById(R.id.title_right_layout).performClick();

        waitUntil(release::isFinishing);
        List<JSONObject> stored = Backend.store().where("videos", v -> "我的新视频".equals(v.getString("desc")));
        assertEquals(1, stored.size());
        assertEquals("u201", stored.get(0).getString("accid"));
    }
}
