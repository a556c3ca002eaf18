/*
 * Records a short camera video, plays it back and uploads it, all driven by one integer state
 * machine. Bottom-bar clicks, lifecycle callbacks, the 10-second progress timer and the upload
 * callback all go through setState. setState runs the side effect for the new state (open the
 * camera, start or stop recording, play, upload) and then calls updateUi so the views match. The
 * camera controller, player, bottom bar and videoPath are shared across these steps:
 * startRecording sets videoPath, and playback, replay on error and upload all read it. Stopping
 * moves straight on to playback, and from there the user can record again or upload.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.camera.CameraRecordController;
import com.ellelor.dongdong.home.VideoCallView;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.ActionDialog;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RecordVideoActivity extends NimBaseActivity implements VideoCallView.VideoCallListener {
    /**
     * Current state, always one of the constants below. It starts at UNKNOWN, so the first
     * onResume moves to STARTING_CAMERA.
     */
    private int state = UNKNOWN;
    private CameraRecordController recorder;
    private GLSurfaceView surfaceView;
    private VideoCallView player;
    private String videoPath;
    /**
     * Number of delayed replays tried after playback errors. It is reset when a new recording
     * starts, so each clip gets up to five retries.
     */
    private int replayCount = 0;
    private View thumbnailLayout;
    private View uploadLayout;
    private View uploadWaitingView;

    private ActionDialog bottomBar;
    /**
     * Handle to the running progress timer. It is non-null only while a recording's timer is
     * active, and stopRecording clears it so the timer cannot reach onFinish after a manual stop.
     */
    private Subscription progressSubscription;

    /**
     * Button 1 is the left text button and 2 is the central record button. Button 3 is the right
     * button: it switches camera before recording and uploads after it.
     */
    private ActionDialog.ButtonClickListener bottomBarListener = new ActionDialog.ButtonClickListener() {
        @Override
        public void onButtonClick(int which) {
            switch (which) {
            case 1:
                onLeftButtonClick();
                break;
            case 2:
                onRecordButtonClick();
                break;
            case 3:
                onSwitchCameraClick();
                break;
            }
        }
    };

    /**
     * A call with the current state is ignored, so repeated clicks or lifecycle calls do not
     * restart the camera or the recording. Side effects run before updateUi, and updateUi can call
     * setState again: the STOP_RECORDING step moves on to VIEW_STOP_RECORDING, so STOP_RECORDING
     * is never the resting state.
     */
    private void setState(int newState) {
        com.orhanobut.logger.Logger.d("oldState=" + state + "  newState=" + newState, new Object[0]);
        if (state == newState) {
            return;
        }

        state = newState;
        if (state == UNKNOWN) {
            // Drops pending replay runnables posted by onVideoError before the recorder and camera
            // are released.
            getHandler().removeCallbacksAndMessages(null);
            stopRecording();
            stopCamera();
        } else if (state == STARTING_CAMERA) {
            checkCamera();
        } else if (state == STARTING_RECORDING) {
        } else if (state == PAUSED_RECORDING) {

        } else if (state == START_RECORDING) {
            startRecording();
        } else if (state == STOP_RECORDING) {
            stopRecording();
            // The camera is released once recording stops; returning to STARTING_CAMERA reopens it
            // through checkCamera.
            stopCamera();
        } else if (state == VIEW_STOP_RECORDING) {
            player.setVideoUrl(videoPath);
            player.play();
        } else if (state == UPLOADING_PROFILE_VIDEO) {
            uploadVideo();
        }

        updateUi();
    }

    /**
     * Called from the upload callback. Returning to STOP_RECORDING first clears the upload overlay
     * and restarts playback. On success the activity ends with RESULT_OK; on failure the user
     * stays on playback and can try the upload again.
     */
    private void onUploadResult(boolean success) {
        setState(STOP_RECORDING);
        if (success) {
            ToastUtils.showSingleLineToast(this, getString(R.string.upload_success));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showSingleLineToast(this, getString(R.string.uploading_profile_fail));
        }
    }

    /**
     * The order matters because onPause and onResume compare against STOP_RECORDING. Every value
     * below it counts as a preview or recording phase, and every value from it upward counts as a
     * finished clip.
     */
    private static final int UNKNOWN = 0;
    private static final int STARTING_CAMERA = 1;
    private static final int STARTING_RECORDING = 2;
    private static final int START_RECORDING = 3;
    private static final int PAUSED_RECORDING = 4;
    private static final int STOP_RECORDING = 5;
    private static final int VIEW_STOP_RECORDING = 6;
    private static final int UPLOADING_PROFILE_VIDEO = 7;

    /**
     * Passes the three flags to setButtonEnabled for buttons 1, 2 and 3, in that order.
     */
    private void setBottomButtonsVisible(boolean left, boolean central, boolean right) {
        bottomBar.setButtonEnabled(1, left);
        bottomBar.setButtonEnabled(2, central);
        bottomBar.setButtonEnabled(3, right);
    }

    private void initViews() {
        surfaceView = (GLSurfaceView)findViewById(R.id.record_surface_view);
        com.orhanobut.logger.Logger.d("surfaceview--" + surfaceView, new Object[0]);
        // The surface is looked up first because the controller binds to it through setupGpuImage.
        recorder = new CameraRecordController(this);
        recorder.setupGpuImage(surfaceView);
        bottomBar = new ActionDialog(this, R.id.bottom_layout);
        bottomBar.setListener(bottomBarListener);
        player = new VideoCallView(this, R.id.play_video_layout);
        player.setListener(this);
        thumbnailLayout = findViewById(R.id.video_thumbnail_layout);
        uploadLayout = findViewById(R.id.upload_layout);
        uploadWaitingView = findViewById(R.id.upload_waiting_view);
    }

    /**
     * Passes the three flags to setButtonVisible for buttons 1, 2 and 3, in that order.
     */
    private void setBottomButtonsEnabled(boolean left, boolean central, boolean right) {
        bottomBar.setButtonVisible(1, left);
        bottomBar.setButtonVisible(2, central);
        bottomBar.setButtonVisible(3, right);
    }

    /**
     * If the camera cannot be opened, the activity shows a toast and closes, so no later state
     * runs without a camera.
     */
    private void checkCamera() {
        if (!recorder.openCurrentCamera()) {
            ToastUtils.showSingleLineToast(this, getString(R.string.open_camera_fail));
            finish();
        }
    }

    private void stopCamera() {
        if (recorder != null) {
            recorder.releaseCamera();
        }
    }

    private void startRecording() {
        // Overwrites videoPath, so after a new recording, playback and upload use the new file.
        videoPath = createVideoPath();
        recorder.startRecording(videoPath, false);

        // Clears the bar before the timer starts, so a new recording begins from zero.
        bottomBar.getProgress().reset();
        bottomBar.getProgress().setProgress(0);

        // 100 ticks of 100 ms each, then recording stops on its own
        progressSubscription =
            Observable.interval(100, 100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .take(100).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Each tick arrives on the main thread, numbered 0 to 99.
                        onTick(aLong);
                    }

                    @Override
                    public void onCompleted() {
                        // Runs only after all 100 ticks, about 10 seconds. A manual stop
                        // unsubscribes first, so this is skipped.
                        onFinish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * Works even when no timer is running: the null check skips the unsubscribe, and the recorder
     * is still told to stop.
     */
    private void stopRecording() {
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
        recorder.stopRecording();
    }

    /**
     * Builds the name from the current time to the second, in the form VID_yyyyMMdd_HHmmss.mp4
     * inside the video storage directory. Two recordings started in the same second get the same
     * name.
     */
    private String createVideoPath() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = format.format(new Date());
        return StorageUtil.getDirectoryByDirType(StorageType.TYPE_VIDEO) + "/VID_" + time + ".mp4";
    }

    protected void onTick(long count) {
        // count runs from 0 to 99, so the value is (count+1)*10000/10000 = count+1. Tick 0 gives
        // 1, tick 49 gives 50 and tick 99 gives 100.
        bottomBar.getProgress().setProgress((int)(((count + 1) * 100 * 100) / 10000));
    }

    protected void onFinish() {
        // Fills the bar, then ends the recording the same way the record button does.
        bottomBar.getProgress().setProgress(100);
        setState(STOP_RECORDING);
    }

    /**
     * Sets views for the current state only. STARTING_RECORDING, and states with no case, leave
     * the views as they are.
     */
    private void updateUi() {
        switch (state) {
        case STARTING_CAMERA:
            surfaceView.setVisibility(View.VISIBLE);
            player.hide();
            thumbnailLayout.setVisibility(View.GONE);
            bottomBar.setLeftText(getString(R.string.cancel));
            bottomBar.setButtonBackground(2, R.drawable.icon_start_record);
            bottomBar.setButtonBackground(3, R.drawable.avchat_rotate_normal);
            // All three buttons are on here: cancel, start recording and switch camera.
            setBottomButtonsEnabled(true, true, true);
            setBottomButtonsVisible(true, true, true);
            bottomBar.getProgress().setVisibility(View.INVISIBLE);
            break;
        case STARTING_RECORDING:
            break;
        case START_RECORDING:
            replayCount = 0;
            surfaceView.setVisibility(View.VISIBLE);
            thumbnailLayout.setVisibility(View.GONE);

            bottomBar.setLeftText(getString(R.string.cancel));
            bottomBar.setButtonBackground(3, R.drawable.avchat_rotate_normal);
            // While recording, only the central button remains, so the only action is to stop.
            setBottomButtonsEnabled(false, true, false);
            setBottomButtonsVisible(false, true, false);

            bottomBar.setButtonBackground(2, R.drawable.video_recording);
            bottomBar.getProgress().setVisibility(View.VISIBLE);
            break;
        case STOP_RECORDING:
            stopUploadAnimation();
            uploadLayout.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            thumbnailLayout.setVisibility(View.GONE);

            // The left button becomes re-record and the right one becomes upload.
            // onLeftButtonClick and onSwitchCameraClick branch on the state to give the buttons
            // these meanings.
            bottomBar.setLeftText(getString(R.string.recapture_video));
            bottomBar.setRightText(getString(R.string.upload));

            setBottomButtonsEnabled(true, false, true);
            setBottomButtonsVisible(true, false, true);
            bottomBar.getProgress().setVisibility(View.INVISIBLE);

            // Moves on to playback at once: setState starts the player, and the nested updateUi
            // shows it.
            setState(VIEW_STOP_RECORDING);
            break;
        case VIEW_STOP_RECORDING:
            player.show();
            break;
        case UPLOADING_PROFILE_VIDEO:
            // The overlay and spinner stay until onUploadResult returns to STOP_RECORDING, which
            // hides both.
            uploadLayout.setVisibility(View.VISIBLE);
            startUploadAnimation();
            break;
        }
    }

    /**
     * In preview, the left button closes the screen. After recording, it reopens the camera for a
     * new take. During recording or upload it does nothing.
     */
    private void onLeftButtonClick() {
        if (state == STARTING_CAMERA) {
            finish();
        } else if (state == STOP_RECORDING || state == VIEW_STOP_RECORDING) {
            setState(STARTING_CAMERA);
        }
    }

    /**
     * The central button starts a recording from preview and stops it while recording; other
     * states ignore it.
     */
    private void onRecordButtonClick() {
        if (state == STARTING_CAMERA) {
            setState(START_RECORDING);
        } else if (state == START_RECORDING) {
            setState(STOP_RECORDING);
        }
    }

    /**
     * The right button switches camera only in preview. After recording, it starts the upload.
     */
    private void onSwitchCameraClick() {
        if (state == STARTING_CAMERA) {
            recorder.switchToNextCamera();
        } else if (state == STOP_RECORDING || state == VIEW_STOP_RECORDING) {
            setState(UPLOADING_PROFILE_VIDEO);
        }
    }

    private void uploadVideo() {
        // Uploads the file at videoPath; both outcomes go through onUploadResult.
        AnchorApi.uploadAuthVideo(videoPath, null, new Callback<Void>() {
            @Override
            public void onFailure(int code) {
                onUploadResult(false);
            }

            @Override
            public void onSuccess(Void aVoid) {
                onUploadResult(true);
            }
        });
    }

    private void startUploadAnimation() {
        LinearInterpolator lin = new LinearInterpolator();
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.video_uploading_rotate);
        // A linear interpolator keeps the spinner rotating at constant speed.
        operatingAnim.setInterpolator(lin);
        uploadWaitingView.startAnimation(operatingAnim);
    }

    private void stopUploadAnimation() {
        uploadWaitingView.clearAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);

        // Pausing during preview or recording drops to UNKNOWN, which stops recording and releases
        // the camera. A finished clip keeps its state, so playback and upload survive the pause.
        if (state < STOP_RECORDING) {
            setState(UNKNOWN);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending replay runnables so none runs after the activity is gone.
        getHandler().removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Reopens the camera after UNKNOWN, which covers the first start and a pause during
        // preview or recording.
        if (state < STOP_RECORDING) {
            setState(STARTING_CAMERA);
        }
    }

    @Override
    public void onVideoPrepared(MediaPlayer mp) {
        // Hides the spinner that onVideoError showed once the clip loads.
        if (isProgressShowing()) {
            dismissDialogs();
        }
    }

    @Override
    public boolean onVideoError() {
        // Retries playback of videoPath after one second, at most five times per recording.
        // Returning true marks the error as handled either way.
        if (replayCount < 5) {
            if (!isProgressShowing()) {
                showProgress("");
            }
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.setVideoUrl(videoPath);
                    player.play();
                }
            }, 1000);

            replayCount++;
        }

        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // the audio service is taken from the application context
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if ("audio".equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                // Every other service comes from the wrapped base context unchanged.
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onVideoCompleted(MediaPlayer mp) {
        // After the first play-through, the clip loops.
        mp.setLooping(true);
        mp.start();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an upload is running, so the screen cannot be left mid-upload.
        if (state != UPLOADING_PROFILE_VIDEO) {
            super.onBackPressed();
        }
    }
}
