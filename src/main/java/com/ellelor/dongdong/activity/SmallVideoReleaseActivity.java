/*
 * Shows the form for publishing a recorded short video. The launch extras carry the category, the
 * cover and video file paths, and the video's pixel size. The video plays muted and looping as a
 * small preview while the user writes a description. Playback starts when the window gains focus,
 * and a delayed runnable then reveals the preview layout and shrinks the view to the video's
 * aspect ratio. The title bar's right action decodes the cover for its size and uploads both
 * files. On success, an optional share target, chosen with two toggles of which at most one is
 * selected, is confirmed in a dialog before the screen closes.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.VideoApi;
import com.ellelor.dongdong.dialog.BackKeyBlockDialog;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.model.VideoReleaseEvent;
import com.ellelor.dongdong.utils.ShareHelper;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.FullScreenVideoView;
import com.tencent.open.utils.Util;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SmallVideoReleaseActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * typeName is shown as a "#name#" label; typeId is sent with the upload and is replaced by an
     * empty string when null.
     */
    private String typeName, typeId;
    /**
     * Local file paths from the extras: fileVideo is parsed for playback and checked as a file
     * before resizing, and fileCover is decoded at release.
     */
    private String fileCover, fileVideo;


    private EditText editText;
    private TextView limitCharView;

    private ImageView shareFriendView, shareWechatView;
    private FullScreenVideoView videoView;
    private View videoLayout;
    /**
     * These hold the recorded video's pixel size (0 when the extra is missing) until
     * resizeVideoView overwrites them with the scaled preview size.
     */
    private int videoWidth;
    private int videoHeight;
    private ShareHelper shareHelper;

    /**
     * Every argument is packed under the extra keys that onCreate reads back. width and height
     * must be the video's own size, because resizeVideoView takes the aspect ratio from them.
     */
    public static void start(Activity context, String typeName, String typeId, String cover, String video, int width, int height) {
        Intent i = new Intent(context, SmallVideoReleaseActivity.class);
        i.putExtra("typeName", typeName);
        i.putExtra("typeId", typeId);
        i.putExtra("fileCover", cover);
        i.putExtra("fileVideo", video);
        i.putExtra("width", width);
        i.putExtra("height", height);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_release);
        setTitleText(getString(R.string.release_small_video));
        setLeftText(getString(R.string.cancel));
        setRightText(getString(R.string.release));
        setTitleColor(getResources().getColor(R.color.mq_color_333333));
        setRightTextColor(getResources().getColor(R.color.mq_main_color));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        fileCover = getIntent().getStringExtra("fileCover");
        fileVideo = getIntent().getStringExtra("fileVideo");
        // A missing size reads as 0, which makes resizeVideoView skip scaling and leave the view
        // at its layout size.
        videoWidth = getIntent().getIntExtra("width", 0);
        videoHeight = getIntent().getIntExtra("height", 0);
        shareHelper = new ShareHelper(this);
        initViews();
    }



    @Override
    protected void onPause() {
        super.onPause();

        // Pauses only while playing; playback restarts when onWindowFocusChanged sees focus again.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding the preview on each resume means hideCoverRunnable reveals and resizes it again
        // once playback restarts, since the runnable acts only while the layout is INVISIBLE.
        videoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Playback is started each time the window gains focus, and the reveal is posted 300 ms
        // later. This is in addition to the 100 ms post made on the first rendered frame in
        // initViews.
        if (hasFocus) {
            videoView.start();
            getHandler().postDelayed(hideCoverRunnable, 300);
        }
    }

    /**
     * Whichever post runs first reveals and resizes the preview; the INVISIBLE check turns any
     * later post into a no-op until the next onResume.
     */
    Runnable hideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoLayout.getVisibility() == View.INVISIBLE) {
                videoLayout.setVisibility(View.VISIBLE);
                resizeVideoView();
            }
        }
    };

    /**
     * Skips when the path is null, the file is missing or empty, or either dimension is not
     * positive. Example: a 1080x1920 video on a 1080-pixel-wide display gives scale 0.5625, width
     * (int)(1080*0.3)=324 and height (int)(324/0.5625)=576.
     */
    private void resizeVideoView() {
        if (fileVideo == null) {
            return;
        }
        File videoFile = new File(fileVideo);
        if (videoFile.exists() == false || videoFile.length() <= 0) {
            return;
        }

        // 缩放后的视频
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Because the fields are overwritten here, a later call takes its ratio from the already
        // scaled values, not from the source size.
        if (videoHeight > 0 && videoWidth > 0) {
            float scale = videoWidth / (float) videoHeight;
            int w = wm.getDefaultDisplay().getWidth();
            videoWidth = (int) (w * 0.3);
            videoHeight = (int) (videoWidth / scale);

            // The surface holder's fixed size and the view's own size are both set to the scaled
            // box, and setCricle is called with 10 before the layout is requested again.
            videoView.getHolder().setFixedSize(videoWidth, videoHeight);
            videoView.setSize(videoWidth, videoHeight);
            videoView.setCricle(10);
            videoView.requestLayout();
        }
    }

    private void initViews() {
        limitCharView = (TextView) findViewById(R.id.limit_char_tv);
        shareFriendView = (ImageView) findViewById(R.id.share_friend_iv);
        shareWechatView = (ImageView) findViewById(R.id.share_wechat_iv);
        shareFriendView.setOnClickListener(this);
        shareWechatView.setOnClickListener(this);

        videoLayout = findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(this);
        videoView = (FullScreenVideoView) findViewById(R.id.video_view);

        // The label is filled only when a category name was passed.
        if (typeName != null) {
            TextView tagV = (TextView) findViewById(R.id.label);
            tagV.setText("#" + typeName + "#");
        }

        editText = (EditText) findViewById(R.id.edit);
        editText.addTextChangedListener(getTextWatcher());
        // The source is set here, but start() is called only from onWindowFocusChanged.
        Uri uri = Uri.parse(fileVideo);
        videoView.destroyDrawingCache();
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info listener is attached inside onPrepared, where the MediaPlayer instance
                // is handed over.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // Mute and looping are reapplied on every info event, not once.
                        mediaPlayer.setVolume(0, 0);
                        mediaPlayer.setLooping(true);
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // On the first rendered frame the background is cleared so the video
                            // shows through, and the reveal is posted after 100 ms.
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            getHandler().postDelayed(hideCoverRunnable, 100);
                        }
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            // Buffering shows the progress dialog. It is dismissed at buffering
                            // end only if the player is playing again, so a stalled player keeps
                            // the dialog up.
                            showProgress("");
                            return true;
                        }
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            if (mediaPlayer.isPlaying()) {
                                dismissDialogs();
                            }
                        }
                        return true;
                    }
                });
            }
        });
    }

    @Override
    protected void onTextChanged2(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // Shows the current length over a fixed 150; for example, 42 characters give "42/150".
            // A null sequence leaves the counter unchanged.
            limitCharView.setText(s.length() + "/" + 150);
        }
    }

    @Override
    protected void onRightClick() {
        // An empty description stops the release with a hint before any progress is shown.
        String desc = editText.getText().toString();
        if (Util.isEmpty(desc)) {
            ToastUtils.showToast(SmallVideoReleaseActivity.this, R.string.release_desc_toast);
            return;
        }
        showProgress("");
        // The cover is decoded only for its pixel size, which the upload takes height first, then
        // width. A cover that cannot be decoded aborts with the failure toast after closing the
        // progress dialog.
        Bitmap bitmap = BitmapFactory.decodeFile(fileCover);
        if (bitmap == null) {
            dismissDialogs();
            ToastUtils.showToast(SmallVideoReleaseActivity.this, R.string.release_video_fail_toast);
            return;
        }
        if (typeId == null) {
            typeId = "";
        }
        // Both the failure and the success callbacks close the progress dialog first.
        VideoApi.uploadVideo(typeId, fileVideo, fileCover, bitmap.getHeight(), bitmap.getWidth(), editText.getText().toString(), new Callback<String>() {
            @Override
            public void onFailure(int code) {
                dismissDialogs();
                ToastUtils.showToast(SmallVideoReleaseActivity.this, R.string.release_video_fail_toast);
            }

            @Override
            public void onSuccess(String videoId) {
                dismissDialogs();
                ToastUtils.showToast(SmallVideoReleaseActivity.this, R.string.release_video_success_toast);
                // Success posts VideoReleaseEvent on the default bus and, if a user is loaded,
                // adds one to the cached video count before the share step.
                EventBus.getDefault().post(new VideoReleaseEvent());
                DDUserInfo user = UserInfoHelper2.getCurrentUser();
                if (user != null) {
                    user.setVideoCount(user.getVideoCount() + 1);
                }
                finishShare(videoId);
            }
        });
    }

    /**
     * Type 0 comes from the friend toggle and 1 from the WeChat toggle. With neither selected the
     * screen closes at once without sharing.
     */
    private void finishShare(String videoId) {
        int type;
        if (shareFriendView.isSelected()) {
            type = 0;
        } else if (shareWechatView.isSelected()) {
            type = 1;
        } else {
            finish();
            return;
        }
        showShareConfirm(type, videoId);
    }

    private void showShareConfirm(final int shareType, final String videoId) {
        // shareType 0 uses the release_video_to_wechat text and 1 uses release_video_to_friend,
        // matching shareVideo, where 0 calls shareToWechat and 1 calls shareToFriendCircle.
        String shareStr = getString(shareType == 0 ? R.string.release_video_to_wechat : R.string.release_video_to_friend);
        final BackKeyBlockDialog dialog = new BackKeyBlockDialog(this, shareStr);
        // Outside taps and the close button are disabled, so the dialog ends only through its two
        // choices. Both dismiss it; cancel also closes the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCloseVisible(false);
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                shareVideo(videoId, shareType);
            }
        });
        dialog.show();
    }

    private void shareVideo(String videoId, final int shareType) {
        // Fetches share data for the new video id. Failure shows the mapped error text and closes;
        // a null result returns without sharing or closing, so the screen stays open.
        AnchorApi.getVideoShareInfo(videoId, new Callback<ShareInfoModel>() {
            @Override
            public void onFailure(int code) {
                ToastUtils.showTextToast(SmallVideoReleaseActivity.this, ErrorMessages.getErrorMessage(code));
                finish();
            }

            @Override
            public void onSuccess(ShareInfoModel result) {
                if (result == null) {
                    return;
                }
                if (shareType == 0) {
                    shareHelper.shareToWechat(result);
                } else {
                    shareHelper.shareToFriendCircle(result);
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_friend_iv:
                toggleSelection(shareFriendView, shareWechatView);
                break;
            case R.id.share_wechat_iv:
                toggleSelection(shareWechatView, shareFriendView);
                break;
            case R.id.video_layout:
                // Tapping the preview opens the full player on the same local file.
                VideoPlayActivity.start(SmallVideoReleaseActivity.this, fileVideo, false);
                break;
        }
    }

    /**
     * Tapping a selected toggle clears it; tapping an unselected one selects it and clears the
     * other. Example: with friend selected, tapping WeChat leaves WeChat selected and friend
     * cleared.
     */
    private void toggleSelection(ImageView iv1, ImageView iv2) {
        if (iv1.isSelected()) {
            iv1.setSelected(false);
        } else {
            iv1.setSelected(true);
            if (iv2.isSelected()) {
                iv2.setSelected(false);
            }
        }
    }

    @Override
    public void goBack() {
        showCancelDialog();
    }

    private void showCancelDialog() {
        final HintDialog dialog = new HintDialog(this, getString(R.string.cancel_release_video));
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCloseVisible(false);
        dialog.show();
    }
}
