/*
 * Previews a recorded small video in a looping ExoPlayer and lets the user pick a cover frame and
 * an optional background track before moving on. onCreate reads the intent extras, builds the
 * player and starts a worker thread that extracts frames; that thread reports through
 * processHandler message 0, which sets processReady. The right title button either proceeds at
 * once or sets exitRequested so that message 0 proceeds later. processAndNext either forwards the
 * original file or mixes the chosen track into a temp file on another thread, which reports with
 * message 1; the result is then uploaded (anchor auth) or handed to SmallVideoReleaseActivity.
 * pausePlayback and resumePlayback keep a MediaPlayer for the track in step with the video.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.VideoApi;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.VideoReleaseEvent;
import com.ellelor.dongdong.utils.ExoPlayerListener;
import com.ellelor.dongdong.utils.MediaUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.utils.VideoUtils;
import com.ellelor.dongdong.view.CircleAngleImageView;
import com.ellelor.dongdong.view.ExoPlayerVideoView;
import com.ellelor.dongdong.view.MusicSelectDialog;
import com.ellelor.dongdong.view.MusicSelectDialog.MusicSelectCallback;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 小视频配乐/选封面
 */
public class SmallVideoProcessActivity extends BaseTitleActivity implements View.OnClickListener, Player.EventListener, MusicSelectCallback {

    /**
     * Built during construction on the main thread, so media source events passed through it in
     * initPlayer reach playerListener on the main thread.
     */
    private Handler mainHandler = new Handler();

    private ImageView playButton;
    private ImageView setPictureView;
    private ImageView setMusicView;
    private CircleAngleImageView coverPreview;
    private View centerLayout;
    private ExoPlayerVideoView videoPreview;

    private MusicSelectDialog musicDialog;
    private MediaPlayer musicPlayer;
    /**
     * Despite its class name, this dialog is the cover picker here: it receives frame file paths
     * through setMusicPaths and reports the confirmed frame index back as selectedFrame.
     */
    private com.ellelor.dongdong.dialog.MusicSelectDialog coverDialog;
    /**
     * Frame image paths written by the extraction thread; null until extraction finishes, and also
     * afterwards if it produced none. selectedFrame indexes into this array.
     */
    private String[] coverFrames;
    private int selectedFrame = -1;
    /**
     * 用户选择的音乐Id
     */
    private int selectedMusic = -1;
    /**
     * 上一个界面传递过来的musicId
     */
    private int initialMusicId = -1;
    /**
     * 封面帧已提取完成
     */
    private boolean processReady;
    /**
     * 请求点击了完成按钮
     */
    private boolean exitRequested;
    /**
     * 是否为主播认证发视频
     */
    private boolean anchorAuth;
    /**
     * 是否为备注发视频
     */
    private boolean remark;
    /**
     * True only when a music id came in the intent; the music button then refuses changes, and
     * processAndNext skips mixing.
     */
    private boolean musicLocked;
    /**
     * A track is chosen, either from the intent or confirmed in the music dialog with an index
     * above 0.
     */
    private boolean musicSelected;
    /**
     * Set when the cover button is tapped; if frames are not ready yet, message 0 then opens the
     * picker.
     */
    private boolean coverRequested;
    /**
     * Path from the intent; used as the player source, the frame and metadata input, and the
     * mixing input.
     */
    private String videoFile;
    private String themeId;
    private String themeName;
    /**
     * Start as raw metadata dimensions, but loadVideoMetadata overwrites them with the scaled
     * preview size, and those scaled values are what get passed on for release or upload.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Milliseconds from the player once it is ready; musicDuration comes from the last prepared
     * MediaPlayer. Together they decide whether the track must be repeated to cover the video.
     */
    private long videoDuration;
    private int musicDuration;

    /**
     * Created on the main thread, so worker threads post results here for UI work. Message 0 means
     * frame extraction finished; message 1 means mixing finished, with a nonzero arg1 on failure.
     */
    private Handler processHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A cover tap made while frames were still extracting is honoured now,
                    // replacing the waiting progress dialog with the picker.
                    if (coverRequested) {
                        coverRequested = false;
                        coverPreview.setVisibility(View.VISIBLE);
                        coverDialog.show();
                        dismissDialogs();
                    }
                    processReady = true;
                    // With anchor auth a progress dialog raised by onRightClick stays up, because
                    // submitVideo reuses it rather than showing a new one.
                    if (!anchorAuth) {
                        dismissDialogs();
                    }
                    // The user pressed the right button before frames were ready; continue with
                    // that request now that a cover exists.
                    if (exitRequested) {
                        processAndNext();
                    }

                    updateCoverPreview();
                    break;

                case 1:
                    if (processReady) {
                        dismissDialogs();

                        if (msg.arg1 != 0) {
                            ToastUtils.showToast(SmallVideoProcessActivity.this, R.string.video_concat_fail);
                            break;
                        }
                        // The output path is the temp directory plus the fixed name the mixing
                        // thread wrote to.
                        if (selectedFrame != -1) {
                            if (anchorAuth) {
                                submitVideo(StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP) + "VID_process.mp4", coverFrames[selectedFrame]);
                            } else {
                                SmallVideoReleaseActivity.start(SmallVideoProcessActivity.this, themeName, themeId, coverFrames[selectedFrame],
                                        StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP) + "VID_process.mp4", videoWidth, videoHeight);
                                finish();
                            }
                        } else {
                            ToastUtils.showToast(SmallVideoProcessActivity.this, R.string.get_cover_fail);
                        }
                    }
                    break;
                case 2:
                    resumePlayback();
                default:
                    break;
            }
        }
    };

    /**
     * 启动界面
     *
     * @param context
     * @param videoFile 视频文件
     * @param musicId   音乐ID
     */
    public static void launch(Activity context, String videoFile, String themeId, String themeName,
                              int musicId, boolean anchorAuth, boolean remark) {
        Intent intent = new Intent(context, SmallVideoProcessActivity.class);
        intent.putExtra("file", videoFile);
        intent.putExtra("themeId", themeId);
        intent.putExtra("themeName", themeName);
        intent.putExtra("musicId", musicId);
        intent.putExtra("isAnchorAuth", anchorAuth);
        intent.putExtra("isRemark", remark);
        context.startActivity(intent);
    }

    /**
     * Both branches end in onUploadResult. The remark branch passes height before width and the
     * current user's nickname, or null when no user is cached.
     */
    private void submitVideo(String videoFile, String coverFrameFile) {
        if (!isProgressShowing()) {
            showProgress("");
        }
        if (remark) {
            DDUserInfo user = UserInfoHelper2.getCurrentUser();
            String auditSource = null;
            if (user != null) {
                auditSource = user.getNickName();
            }
            VideoApi.uploadVideo("5", videoFile, coverFrameFile, videoHeight, videoWidth, auditSource, 1,
                    new Callback<String>() {
                        @Override
                        public void onSuccess(String url) {
                            onUploadResult(true);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            onUploadResult(false);
                        }
                    });
        } else {
            AnchorApi.uploadAuthVideo(videoFile, coverFrameFile, new Callback<Void>() {
                @Override
                public void onSuccess(Void aLong) {
                    onUploadResult(true);
                }

                @Override
                public void onFailure(int errorCode) {
                    onUploadResult(false);
                }
            });
        }
    }

    /**
     * Shows the first frame as the preview and hands every frame path to the picker; with no
     * frames nothing changes.
     */
    private void updateCoverPreview() {
        if (coverFrames == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(coverFrames[0]);
        coverPreview.setImageBitmap(bitmap);
        coverDialog.setMusicPaths(coverFrames);
    }

    /**
     * The index selects a raw resource from MediaUtils.dubRawIds; a negative index such as -1 for
     * no music returns at once. Any existing player is torn down first, so each call restarts the
     * track from the beginning.
     */
    private void playMusic(int selectedMusicIndex) {
        if (selectedMusicIndex < 0) return;
        try {
            if (musicPlayer != null) {
                stopMusic();
            }
            musicPlayer = new MediaPlayer();
            //播放资源文件
            AssetFileDescriptor afd = getResources().openRawResourceFd(MediaUtils.dubRawIds[selectedMusicIndex]);

            try {
                musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                musicPlayer.prepare();
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            musicPlayer.setLooping(true);

            // Recorded here because processAndNext uses it later on its worker thread to size the
            // repeated audio.
            musicDuration = musicPlayer.getDuration();
            musicPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onCreate before the first createDataSourceFactory call, since the HTTP factory is
     * built with it.
     */
    protected String userAgent;

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // A non-empty override extension is matched with a leading dot. Only DASH, smooth
        // streaming, HLS and other (progressive) files are handled; any other type (RTSP) throws.
        // Here it is always called with null.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case 0:
                // The chunk source uses the bandwidth-metered dataSourceFactory, while the
                // manifest is loaded through a separate factory built without the meter.
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory), createDataSourceFactory(false))
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
            case 1:
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
            case 2:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
            case com.google.android.exoplayer2.C.TYPE_OTHER:
                return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory,
                        new DefaultExtractorsFactory()).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * 处理上传结果
     */
    private void onUploadResult(boolean success) {
        if (isProgressShowing()) {
            dismissDialogs();
        }
        // On success the cached user's video count is bumped, other subscribers get a
        // VideoReleaseEvent, and the screen closes with RESULT_OK. On failure it stays open, so
        // the right button can run processAndNext again.
        if (success) {
            DDUserInfo user = UserInfoHelper2.getCurrentUser();
            if (user != null) {
                user.setVideoCount(user.getVideoCount() + 1);
            }
            EventBus.getDefault().post(new VideoReleaseEvent());
            ToastUtils.showSingleLineToast(this, getString(R.string.upload_success));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showSingleLineToast(this, getString(R.string.uploading_profile_fail));
        }
    }

    /**
     * Must run before initPlayer, which needs videoPreview, and before frame extraction, since
     * message 0 uses coverDialog and coverPreview.
     */
    private void initViews() {
        setPictureView = (ImageView) findViewById(R.id.set_picture_iv);
        setPictureView.setOnClickListener(this);

        coverPreview = (CircleAngleImageView) findViewById(R.id.fengmian_preview);
        setMusicView = (ImageView) findViewById(R.id.set_music_iv);
        setMusicView.setOnClickListener(this);
        centerLayout = findViewById(R.id.layout_center);
        // A track passed in shows the done icon from the start, because it cannot be changed here.
        if (initialMusicId != -1) {
            setMusicView.setImageResource(R.drawable.small_video_set_success);
        }

        musicDialog = new MusicSelectDialog(this);
        musicDialog.setCallback(this);

        coverDialog = new com.ellelor.dongdong.dialog.MusicSelectDialog(this);
        // Touch-up only previews a frame; confirm commits the index, marks the cover as set and
        // restarts playback; dismiss just hides the preview.
        coverDialog.setListener(new com.ellelor.dongdong.dialog.MusicSelectDialog.MusicSelectListener() {
            @Override
            public void onDismissed() {
                coverPreview.setVisibility(View.GONE);
            }

            @Override
            public void onSelectionTouchUp(int index) {
                Bitmap bitmap = BitmapFactory.decodeFile(coverFrames[index]);
                coverPreview.setImageBitmap(bitmap);
            }

            @Override
            public void onConfirm(int index) {
                selectedFrame = index;
                coverPreview.setVisibility(View.GONE);
                setPictureView.setImageResource(R.drawable.small_video_set_success);
                resumePlayback();
            }
        });

        playButton = (ImageView) findViewById(R.id.play_button);
        videoPreview = (ExoPlayerVideoView) findViewById(R.id.video_preview);
        // No on-screen controller is shown; play, pause and looping are driven entirely by this
        // activity.
        videoPreview.setUseController(false);
        videoPreview.requestFocus();
    }

    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * A single static meter shared by every instance of this screen.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private SimpleExoPlayer player;
    private ExoPlayerListener playerListener;
    /**
     * resumeWindow and resumePosition carry the position across player rebuilds, while
     * savedPosition carries it across pause and resume on the same player.
     */
    private long resumePosition;
    private long savedPosition;
    private int resumeWindow;
    private boolean playWhenReady;
    /**
     * Limits onPlayerError to a single rebuild until the player reaches the ready state again.
     */
    private boolean errorRetried;

    /**
     * Needs videoFile, videoPreview and dataSourceFactory set first. The activity listens for
     * state changes, while playerListener also gets audio, video, metadata and media source
     * events.
     */
    private void initPlayer() {
        String uri = videoFile;

        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(
                videoTrackSelectionFactory);

        playerListener = new ExoPlayerListener(trackSelector);

        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).build();
        player.addListener(this);

        player.addListener((Player.EventListener) playerListener);
        player.addAudioListener((com.google.android.exoplayer2.audio.AudioListener) playerListener);
        player.addVideoListener((com.google.android.exoplayer2.video.VideoListener) playerListener);
        player.addMetadataOutput((com.google.android.exoplayer2.metadata.MetadataOutput) playerListener);
        videoPreview.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        // resumeWindow is -1 after resetPlaybackState, so the first build starts fresh. A rebuild
        // after releasePlayer seeks back to the saved window and position.
        boolean haveResumePosition = resumeWindow != -1;

        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        MediaSource mediaSource = buildMediaSource(Uri.parse(uri), null);
        mediaSource.addEventListener(mainHandler, playerListener);
        // Passing resetPosition as true only when no resume point exists keeps the seek above from
        // being discarded by prepare.
        boolean haveResumePosition1 = !haveResumePosition;
        player.prepare(mediaSource, haveResumePosition1, false);
    }

    /**
     * With true, the shared meter is attached to both the default and the HTTP factory; with
     * false, neither gets it.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, useBandwidthMeter ? bandwidthMeter : null,
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent, useBandwidthMeter ? bandwidthMeter : null));
    }

    private void savePlaybackState() {
        resumeWindow = player.getCurrentWindowIndex();
        // For a window that cannot be seeked, ExoPlayer's unset time value is stored instead of a
        // position.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0L, player.getCurrentPosition())
                : -9223372036854775807L;
    }

    /**
     * Window -1 together with the unset time means there is no resume point.
     */
    private void resetPlaybackState() {
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * Runs on each ready state and always rereads the raw size, so scaling never compounds.
     * Example: 720x1280 with no rotation gives a ratio of 0.5625, so on a 1080 px display the
     * width becomes 702 and the height 702 / 0.5625 = 1248.
     */
    private void loadVideoMetadata() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoFile);
            String videoHeight = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoWidth = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (TextUtils.isEmpty(videoHeight) || TextUtils.isEmpty(videoWidth)) {
                return;
            }
            this.videoWidth = Integer.parseInt(videoWidth);
            this.videoHeight = Integer.parseInt(videoHeight);
            // A 90 or 270 degree rotation swaps the stored dimensions, so a stored 1280x720 frame
            // with rotation 90 is treated as 720x1280.
            if (orientation != null && (orientation.equals("90") || orientation.equals("270"))) {
                this.videoWidth = Integer.parseInt(videoHeight);
                this.videoHeight = Integer.parseInt(videoWidth);
            }
            WindowManager mywm = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (this.videoHeight > 0 && this.videoWidth > 0) {
                float sysv = this.videoWidth / (float) this.videoHeight;
                // Ratios above 0.8 take 85% of the display width. Example: 1280x720 gives 1.78, so
                // 918 px wide and about 516 px high on a 1080 px display.
                if (sysv > 0.8) {
                    this.videoWidth = (int) (mywm.getDefaultDisplay().getWidth() * 0.85);
                } else {
                    this.videoWidth = (int) (mywm.getDefaultDisplay().getWidth() * 0.65);
                }
                this.videoHeight = (int) (this.videoWidth / sysv);
                videoPreview.setFixedSize(this.videoWidth, this.videoHeight);
                videoPreview.setCricle(30);
                videoPreview.requestLayout();
            }

        } catch (IllegalArgumentException ex) {
            // The finally block still releases the retriever before the exception leaves this
            // method.
            throw ex;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
    }

    /**
     * savedPosition is 0 until the first pause, so the first resume starts from the beginning. A
     * locked track is never played on this screen.
     */
    private void resumePlayback() {
        if (player != null) {
            player.seekTo(savedPosition);
            player.setPlayWhenReady(true);
        }

        playButton.setVisibility(View.GONE);
        if (musicSelected && !musicLocked) {
            // pausePlayback releases the music player, so it is usually rebuilt from the start; a
            // paused player that still exists is rewound to 0 instead.
            if (musicPlayer == null) {
                playMusic(selectedMusic);
            } else if (!musicPlayer.isPlaying()) {
                musicPlayer.seekTo(0);
                musicPlayer.start();
            }
        }
    }

    /**
     * Remembers the video position for resumePlayback and fully releases the music player.
     */
    private void pausePlayback() {
        if (player != null) {
            savedPosition = player.getCurrentPosition();
            player.setPlayWhenReady(false);
        }

        stopMusic();
    }

    private void stopMusic() {
        // Any existing player is torn down. Afterwards musicPlayer is null, and playMusic must
        // build a new one.
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
                musicPlayer.stop();
            }
            musicPlayer.reset();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * 退出
     */
    private void confirmCancel() {
        // Back only leaves the screen after the user confirms in this dialog.
        final HintDialog dialog = new HintDialog(this, getString(R.string.cancel_work_video));
        dialog.setCloseVisible(false);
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
        dialog.show();
    }

    private void processAndNext() {
        // Without a track, or with a locked one, the recorded file is forwarded unchanged together
        // with the selected cover.
        if (!musicSelected || musicLocked) {
            if (selectedFrame != -1) {
                if (anchorAuth) {
                    submitVideo(videoFile, coverFrames[selectedFrame]);
                } else {
                    SmallVideoReleaseActivity.start(this, themeName, themeId, coverFrames[selectedFrame], videoFile, videoWidth, videoHeight);
                    finish();
                }
            } else {
                ToastUtils.showToast(this, R.string.get_cover_fail);
            }
        } else {
            showProgress(getResources().getString(R.string.video_concat));
            new Thread() {
                @Override
                public void run() {
                    boolean failed = false;
                    try {
                        //复制选中的音频文件到应用存储空间
                        String singleMusicFile = VideoUtils.saveStreamToFile(getResources().openRawResource(MediaUtils.dubRawIds[selectedMusic]), "single_music.mp3");

                        // Example: a 15000 ms video and a 4000 ms track differ by 11000 ms, so
                        // ceil(3.75) = 4 copies are concatenated. With a 4500 ms video the gap is
                        // 500 ms, so the single copy is used. A zero musicDuration always takes
                        // the single-copy path.
                        if (musicDuration != 0 && videoDuration - musicDuration > 1000) {
                            //复制并拼接足够时长的新音频
                            String complexMusic = StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP) + "complex_music.mp3";
                            int multiplier = (int) Math.ceil(videoDuration / (float) musicDuration);
                            String[] musics = new String[multiplier];
                            for (int i = 0; i < multiplier; i++) {
                                musics[i] = singleMusicFile;
                            }
                            MediaUtils.concatVideos(complexMusic, musics);

                            //拼接音视频
                            String outputFile = StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP) + "VID_process.mp4";
                            // Both branches write the same fixed output path that message 1 later
                            // reads.
                            MediaUtils.mixAudioVideo(videoFile, complexMusic, outputFile, 0.9f, 0.1f);
                        } else {
                            //拼接音视频
                            String outputFile = StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP) + "VID_process.mp4";
                            MediaUtils.mixAudioVideo(videoFile, singleMusicFile, outputFile, 0.9f, 0.1f);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        failed = true;
                    }

                    // Message 1 is sent whether or not mixing threw; arg1 marks a failure. The null
                    // check is there because onDestroy clears processHandler, and this thread may
                    // finish after the screen is gone.
                    if (processHandler != null) {
                        processHandler.obtainMessage(1, failed ? 1 : 0, 0).sendToTarget();
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_video_process);
        setTitleText(getString(R.string.process_video));

        // Extras are read before anything else because initViews, initPlayer and frame extraction
        // all depend on them.
        videoFile = getIntent().getStringExtra("file");
        themeId = getIntent().getStringExtra("themeId");
        themeName = getIntent().getStringExtra("themeName");
        initialMusicId = getIntent().getIntExtra("musicId", -1);
        remark = getIntent().getBooleanExtra("isRemark", false);
        anchorAuth = getIntent().getBooleanExtra("isAnchorAuth", false);
        setRightText(getString(anchorAuth ? R.string.upload : R.string.next_step));
        setTitleColor(getResources().getColor(R.color.mq_color_333333));
        setRightTextColor(getResources().getColor(R.color.mq_main_color));

        // A track passed by the previous screen counts as selected and locked, so it is neither
        // changed nor mixed in here.
        if (initialMusicId != -1) {
            selectedMusic = initialMusicId;
            musicSelected = true;
            musicLocked = true;
        }

        //video loading
        playWhenReady = true;
        // Clears the resume point before the first initPlayer, so it prepares from the start.
        resetPlaybackState();
        //生成播放器使用的 User-Agent
        userAgent = Util.getUserAgent(this, "WeiJian");
        // Built after userAgent is set, and before initPlayer, which reads this field through
        // buildMediaSource.
        dataSourceFactory = createDataSourceFactory(true);

        // Order matters: views before the player, which renders into videoPreview, and both before
        // extraction, whose message 0 touches the cover dialog.
        initViews();
        initPlayer();
        extractCoverFrames();
    }

    @Override
    public void goBack() {
        confirmCancel();
    }

    @Override
    protected void onRightClick() {
        // If frames are not ready yet, the request is parked in exitRequested and message 0
        // continues it under the progress dialog shown here.
        if (processReady) {
            processAndNext();
        } else {
            exitRequested = true;
            showProgress("", false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_picture_iv:
                // Frames are still being extracted unless processReady says extraction produced
                // none. A progress dialog is shown, and coverRequested makes message 0 open the
                // picker.
                if (coverFrames == null) {
                    if (processReady) {
                        ToastUtils.showToast(this, R.string.get_cover_fail);
                        break;
                    }
                    showProgress("");
                } else {
                    coverPreview.setVisibility(View.VISIBLE);
                    coverDialog.show();
                }
                pausePlayback();
                coverRequested = true;
                break;

            // A locked track returns before pausePlayback, so the preview keeps playing.
            case R.id.set_music_iv:
                if (musicLocked) {
                    ToastUtils.showSingleLineToast(this, getString(R.string.toast_music_cannot_select));
                    return;
                } else {
                    musicDialog.setSelectedIndex(selectedMusic != -1 ? selectedMusic : -1);
                    musicDialog.setCallback(this);
                    musicDialog.show();
                }
                pausePlayback();
                break;

            case R.id.fengmian_ok_view:
                coverPreview.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    public void videoViewOnClick(View view) {
    }

    /**
     * Runs on its own thread and writes coverFrames and selectedFrame from there. Defaulting
     * selectedFrame to 0 lets the user proceed without opening the picker, using the first frame.
     */
    private void extractCoverFrames() {
        new Thread() {
            @Override
            public void run() {
                coverFrames = VideoUtils.getVideoFrames(videoFile,
                        StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP));
                if (coverFrames != null) {
                    selectedFrame = 0;
                }
                // processHandler is null after onDestroy, so a late result is dropped instead of
                // touching a finished screen.
                if (processHandler != null) {
                    processHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Posted 50 ms after each ready state; it sizes the preview from metadata and then reveals the
     * centre layout.
     */
    Runnable showCenterRunnable = new Runnable() {
        @Override
        public void run() {
            loadVideoMetadata();
            centerLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDestroy() {
        // Pending messages are removed and the handler is nulled so worker threads drop their
        // results. pausePlayback runs before releasePlayer, which then saves the player state and
        // frees it.
        super.onDestroy();

        if (processHandler != null) {
            processHandler.removeMessages(0);
            processHandler.removeMessages(1);
            processHandler.removeMessages(2);
            processHandler = null;
        }
        pausePlayback();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a picker dialog closes, restarts the video and any
        // unlocked music.
        if (hasFocus) {
            resumePlayback();
        }
    }

    /**
     * 音乐选中的回调
     *
     * @param selectedMusicIndex 选中音乐的序号
     */
    @Override
    public void onMusicConfirmed(int selectedMusicIndex) {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        // Index 0 or below means no music. Example: confirming 0 leaves selectedMusic -1 and
        // musicSelected false, while confirming 3 stores 3. The preview pauses here, and
        // onDismissed then decides what plays.
        if (selectedMusicIndex <= 0) {
            setMusicView.setImageResource(R.drawable.small_video_set_music);
            musicSelected = false;
            selectedMusicIndex = -1;
        } else {
            setMusicView.setImageResource(R.drawable.small_video_set_success);
            musicSelected = true;
        }
        selectedMusic = selectedMusicIndex;
    }

    @Override
    public void onNoMusicSelected() {
        // Pauses the video and releases the music player.
        pausePlayback();
    }

    @Override
    public void onDismissed() {
        // On dialog close, either the confirmed track plays from the start or any preview music is
        // stopped and the selection cleared.
        if (!musicSelected) {
            selectedMusic = -1;
            stopMusic();
        } else {
            playMusic(selectedMusic);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onMusicSelected(int index) {
        // Previews each track the user taps, restarting it from the beginning and updating
        // musicDuration.
        playMusic(index);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A fresh player is built once on a playback error, until playback becomes ready again.
        if (errorRetried) {
            return;
        }
        errorRetried = true;
        // releasePlayer saves the position, so the rebuilt player resumes where the failure
        // happened.
        releasePlayer();
        initPlayer();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // States 1 and 2 are idle and buffering and are ignored. State 3 is ready: it clears the
        // background, resets the retry flag, schedules sizing and records the duration. State 4 is
        // ended.
        switch (playbackState) {
            case 1:
            case 2:
                break;
            case 3:
                videoPreview.setBackgroundColor(Color.TRANSPARENT);
                errorRetried = false;
                getHandler().postDelayed(showCenterRunnable, 50);
                videoDuration = player.getDuration();
                break;
            case 4:
                // Loops the video and rewinds any music, so both restart together.
                player.seekTo(0L);
                player.setPlayWhenReady(true);
                if (musicPlayer != null) {
                    musicPlayer.seekTo(0);
                }
                break;
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Keeps playWhenReady and the position for the next initPlayer. Nulling the player
            // makes later pause, resume and release calls skip it.
            playWhenReady = player.getPlayWhenReady();
            savePlaybackState();
            player.release();
            player = null;
            trackSelector = null;
            playerListener = null;
        }
    }

    /**
     * Empty because this screen needs nothing from the timeline; it only satisfies
     * Player.EventListener, like the other empty callbacks around it.
     */
    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
}
