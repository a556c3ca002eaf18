package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.Start;
import com.ellelor.dongdong.server.Backend;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The anchor application: phone, photos and a recorded video, then the submission. */
@RunWith(RobolectricTestRunner.class)
public class AuthApplyActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreensTestSupport.startBackend();
        Start.device();
        ScreensTestSupport.logIn("13800000001");
        File photo = PickImageActivity.devicePhoto(RuntimeEnvironment.getApplication());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(12, 11, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    /** Opens the screen the caller started; one that closes at once answers the caller. */
    private static Activity follow(Activity caller) throws Exception {
        Intent started = shadowOf(caller).getNextStartedActivity();
        Activity screen = ScreensTestSupport.open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        if (screen.isFinishing()) {
            shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        return screen;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void theThreeStepsAreSubmittedForReviewAndNotBeforeTheVideo() throws Exception {
        UserAuthActivity entry = ScreensTestSupport.open(UserAuthActivity.class);
        // the layout already reads 申请认证: the state has come once the progress is gone
        waitUntil(() -> !DialogMaker.isShowing());
        assertEquals("申请认证", ((TextView) entry.findViewById(R.id.auth_btn)).getText().toString());
        entry.findViewById(R.id.auth_btn).performClick();
        AuthApplyActivity apply = (AuthApplyActivity) follow(entry);
        apply.findViewById(R.id.btn_auth_submit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先上传认证视频", toast());

        // 1: the phone is bound already, so the step offers to change it.
        ((View) apply.findViewById(R.id.tv_auth_phone).getParent()).performClick();
        assertEquals(ChangeBindingActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());

        // 2: two photos from the album; the upload notes come before the first.
        ((View) apply.findViewById(R.id.tv_auth_person_data).getParent().getParent()).performClick();
        Activity editor = follow(apply);
        for (int n = 1; n <= 2; n++) {
            RecyclerView photos = editor.findViewById(R.id.photo_grid_view);
            photos.getChildAt(photos.getAdapter().getItemCount() - 1).performClick();
            if (n == 1) {
                Activity notes = follow(editor);
                notes.findViewById(R.id.start_upload_view).performClick();
                shadowOf(editor).receiveResult(notes.getIntent(), shadowOf(notes).getResultCode(), null);
            }
            // The picker's dialog comes 300 ms after the notes close.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
            ShadowDialog.getLatestDialog().findViewById(R.id.take_from_gallery).performClick();
            follow(editor);
            final int count = n;
            waitUntil(() -> Backend.store().user("u101").getJSONArray("albums").size() == count);
        }
        // the editor opened again counts the two photos, not its "add photo" slot
        TextView albums = ScreensTestSupport.open(UserSettingInfoActivity.class).findViewById(R.id.album_num_txt);
        assertEquals(editor.getString(R.string.album_num, 2), albums.getText().toString());

        // 3: the video, recorded and uploaded.
        ((View) apply.findViewById(R.id.tv_auth_selfphoto).getParent().getParent()).performClick();
        SmallVideoRecordActivity record = (SmallVideoRecordActivity) follow(apply);
        ScreensTestSupport.record(record);
        SmallVideoProcessActivity upload = (SmallVideoProcessActivity) follow(record);
        upload.findViewById(R.id.title_right_layout).performClick();
        waitUntil(upload::isFinishing);

        apply.findViewById(R.id.btn_auth_submit).performClick();
        waitUntil(apply::isFinishing);
        JSONObject user = Backend.store().user("u101");
        assertNotNull(user.getString("authVideo"));
        assertEquals(0, user.getIntValue("authState"));
    }
}
