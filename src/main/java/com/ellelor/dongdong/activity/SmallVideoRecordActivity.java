/*
 * Drives a screen that records a short video in segments over a live camera preview, or takes an
 * existing local video, and hands a single result file to SmallVideoProcessActivity. Each
 * start/resume writes a new segment file in the record-temp directory while an Rx timer advances a
 * shared progress count, capped at 299 ticks of 100 ms. On completion the segments are renamed or
 * concatenated into one fixed output path. Picked local videos are renamed or compressed into that
 * same path. An int state plus the lifecycle callbacks decide when the camera is opened or
 * released.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.ThemeAdapter;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.VideoApi;
import com.ellelor.dongdong.camera.CameraRecordController;
import com.ellelor.dongdong.compress.VideoCompressor;
import com.ellelor.dongdong.compress.config.RecordConfigFactory;
import com.ellelor.dongdong.dialog.CircleProgressDialog;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.manager.ThemeParser;
import com.ellelor.dongdong.model.ThemeInfo;
import com.ellelor.dongdong.utils.MediaUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.utils.VideoUtils;
import com.ellelor.dongdong.view.CountDownView;
import com.ellelor.dongdong.view.MusicSelectDialog;
import com.ellelor.dongdong.view.SectionProgressBar;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.session.helper.VideoMessageHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registered as the click listener for every button wired in initViews, and as the music dialog's
 * callback.
 */
public class SmallVideoRecordActivity extends NimBaseActivity implements
		View.OnClickListener,MusicSelectDialog.MusicSelectCallback{

	/**
	 * Intent extra keys read in onCreate; startWithFlags writes them and start() leaves both
	 * unset, so they read as false.
	 */
	private static String anchorAuthExtra="is_anchor_auth";
	/**
	 * Single output path shared by concatenation, renaming and compression; it is built once when
	 * the class loads and lies inside the temp directory that clearTempDir empties.
	 */
	private final static String recordedVideoPath=StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP)+"VID_result.mp4";
	private static String remarkExtra="is_remark";

	public static void start(Context context){
		context.startActivity(new Intent(context,SmallVideoRecordActivity.class));
	}
	
	/**
	 * When anchorAuth is true, the local-video submit layout and top view are hidden. Both flags
	 * are passed on to the process screen.
	 */
	public static void startWithFlags(Context context,boolean anchorAuth,boolean isRemark){
		Intent i=new Intent(context,SmallVideoRecordActivity.class);
		i.putExtra(anchorAuthExtra, anchorAuth);
		i.putExtra(remarkExtra, isRemark);
		context.startActivity(i);
	}
	
	private boolean anchorAuth;
	private boolean remark;

	private LinearLayout themeSelectLayout;
	private LinearLayout themeBackgroundLayout;
	private TextView themeNameText;
	private ImageView startRecordButton;
	private TextView recordStateText;
	private TextView recordTimeText;
	private TextView deleteText;
	private ImageView deleteButton;
	private ImageView setMusicButton;

	private View twoUpLayout1;
	private View twoUpLayout2;
	private View deleteLayout;
	private View submitLayout;
	private View twoDownLayout;

	private CountDownView countDownView;

	private List<ThemeInfo> themeList;
	private ListPopupWindow themePopup;
	private ThemeAdapter themeAdapter;
	private ThemeInfo selectedTheme;
	private MusicSelectDialog musicPopup;
	/**
	 * Index into MediaUtils.dubRawIds; -1 means no track. onMusicConfirmed maps dialog index 0 to
	 * -1.
	 */
	private int selectedMusicIndex = -1;
	private ImageView themeOverlay;
	private CameraRecordController recorder;
	private SectionProgressBar progressBar;

	/** 当前录制的片段路径 */
	private List<String> segmentPaths;
	/**
	 * Path of the segment being written now. It is also the last entry of segmentPaths, so
	 * deleting the last entry removes this file.
	 */
	private String currentSegmentPath;

	/**
	 * Starts at 0, which equals STATE_PAUSE, so the first onResume switches to STATE_RECORD and
	 * opens the camera.
	 */
	private int state; // 当前状态，比如暂停中，录制中，结束
	/** 录制状态：暂停 */
	private static final int STATE_PAUSE = 0;
	/** 录制状态：录制 */
	private static final int STATE_RECORD = 1;
	/** 录制状态：结束 */
	private static final int STATE_SEND = 5;

	/**
	 * Counts 100 ms ticks across all segments. It is kept in step with progressBar and re-read
	 * from it after a segment is undone.
	 */
	private int recordedProgress = 0;// 录制的总进度
	private boolean recording;
	/** 录制前的倒数是否正在进行 */
	private boolean countingDown;

	/**
	 * Set only by onMusicConfirmed; it makes recording start or resume the track at
	 * selectedMusicIndex.
	 */
	private boolean hasMusic;
	private MediaPlayer musicPlayer;
	/**
	 * Held so pauseRecording can stop the tick stream. It is null whenever no segment is being
	 * recorded.
	 */
	private Subscription progressSubscription;

	private static final int MESSAGE_CONCAT_SUCCESS = 0;
	private static final int MESSAGE_CONCAT_FAIL = 1;
	private static final int MESSAGE_SEND_SUCCESS = 2;

	/** 是否正在压缩 */
	private boolean compressing;

	/**
	 * Request code 2 here must match the check in onActivityResult.
	 */
	private VideoMessageHelper videoMessageHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags switch the screen on when the activity shows and keep it awake while
		// recording.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_small_video_record);
		anchorAuth = getIntent().getBooleanExtra(anchorAuthExtra, false);
		remark = getIntent().getBooleanExtra(remarkExtra,false);
		// initViews must run before initThemePopup, which anchors the popup to themeSelectLayout
		// found there.
		initViews();
		initThemePopup(themeSelectLayout);
		// Deletes segments left over from an earlier session, so segmentPaths and the directory
		// start out matching.
		clearTempDir();
		loadThemes();
		// A picked local video goes straight to processVideo, which renames or compresses it into
		// recordedVideoPath.
		videoMessageHelper = new VideoMessageHelper(this,
				2,
				new VideoMessageHelper.VideoMessageHelperListener() {
					@Override
					public void onVideoPicked(File file,String what) {
						processVideo(file.getAbsolutePath());
					}
				});
	}

	/**
	 * The adapter starts with an empty list. loadThemes fills it later, so the popup has no rows
	 * until the theme request succeeds.
	 */
	private void initThemePopup(View anchor){
		themeOverlay = (ImageView) findViewById(R.id.overlay);
		themePopup = new ListPopupWindow(this);
		themePopup.setAnchorView(anchor);
		themePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
		themePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
		themePopup.setDropDownGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		final ArrayList<String> list = new ArrayList<String>();
		themeAdapter = new ThemeAdapter(this, list);
		themePopup.setAdapter(themeAdapter);
		themePopup.setModal(true);
		themePopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.theme_menu_bg_selector));
		themePopup.setListSelector(getResources().getDrawable(
				R.drawable.theme_menu_bg_selector));
		themePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				themeOverlay.setVisibility(View.GONE);
			}
		});
		
		// A click stores the theme at the same position in themeList. This relies on the adapter
		// having received that same list in loadThemes.
		themePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				themeAdapter.setSelectedIndex(position);
				themeAdapter.notifyDataSetChanged();
				selectedTheme = themeList.get(position);
				themeNameText.setText(selectedTheme.getTheme());
				themeBackgroundLayout
						.setBackgroundResource(R.drawable.small_video_theme_bg_selected);
				themePopup.dismiss();

			}
		});
	
	}
	
	/**
	 * Wires all click targets to onClick and creates the camera controller, which renders its
	 * preview into the GLSurfaceView.
	 */
	private void initViews() {
		themeSelectLayout = (LinearLayout) findViewById(R.id.select_theme_view);
		themeBackgroundLayout = (LinearLayout) findViewById(R.id.theme_bg);
		themeBackgroundLayout.setOnClickListener(this);
		themeNameText = (TextView) findViewById(R.id.type_select_tv);
		findViewById(R.id.switch_camera_btn).setOnClickListener(this);
		{
			startRecordButton = (ImageView) findViewById(R.id.start_record_iv);
			startRecordButton.setOnClickListener(this);
			recordStateText = (TextView) findViewById(R.id.record_state_tv);
			recordTimeText = (TextView) findViewById(R.id.record_time);
			deleteText = (TextView) findViewById(R.id.delete_tv);
			deleteButton = (ImageView) findViewById(R.id.delete_btn);
			deleteButton.setOnClickListener(this);
			setMusicButton = (ImageView) findViewById(R.id.set_music_btn);
			setMusicButton.setOnClickListener(this);
		}
		twoUpLayout1 = findViewById(R.id.layout_record_two_up_1);
		twoUpLayout2 = findViewById(R.id.layout_record_two_up_2);
		deleteLayout = findViewById(R.id.delete_layout);
		submitLayout = findViewById(R.id.submit_layout);
		twoDownLayout = findViewById(R.id.layout_record_two_down);
		findViewById(R.id.re_record_btn).setOnClickListener(this);
		findViewById(R.id.complete_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);

		countDownView = (CountDownView) findViewById(R.id.count_down_view);

		findViewById(R.id.cancel_view).setOnClickListener(this);

		musicPopup = new MusicSelectDialog(this);
		musicPopup.setCallback(this);

		final GLSurfaceView surfaceView = (GLSurfaceView) findViewById(R.id.preview_surface);

		recorder = new CameraRecordController(SmallVideoRecordActivity.this);
		recorder.setupGpuImage(surfaceView);

		segmentPaths = new ArrayList<String>();
		progressBar = (SectionProgressBar) findViewById(R.id.progress);

		// Runs after anchorAuth is read in onCreate. resetRecording also checks it, so the submit
		// layout stays hidden after a re-record.
		if (anchorAuth) {
			submitLayout.setVisibility(View.GONE);
			findViewById(R.id.top_view).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * onCreate already builds the popup, so the null branch only guards against an unset field.
	 */
	private void showThemePopup(View anchor) {
		if (themePopup == null) {
			initThemePopup(anchor);
		}
		themePopup.show();
		themeOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies the segment list into an array in recording order. The concatenation writes to
	 * recordedVideoPath and returns 0 on success, which the complete button's worker thread tests.
	 */
	private int concatSegments() {
		final String[] paths = new String[segmentPaths.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = segmentPaths.get(i);
		}
		return MediaUtils.concatVideos(
				recordedVideoPath,
				paths);
	}

	/**
	 * Both branches pass the same theme. Only the music index differs: it stays -1 unless a track
	 * was confirmed. This activity finishes once the process screen is launched.
	 */
	private void openProcessActivity(String videoPath) {
		String themeId=null;
		String themeName=null;
		int idx=-1;
		if (hasMusic) {
			if (selectedTheme != null) {
				themeId = selectedTheme.getId();
				themeName = selectedTheme.getTheme();
			}

			idx = selectedMusicIndex;
		} else {
			if (selectedTheme != null) {
				themeId = selectedTheme.getId();
				themeName = selectedTheme.getTheme();
			}

		}
		SmallVideoProcessActivity.launch(this, videoPath, themeId,
				themeName, idx, anchorAuth,remark);
		finish();
	}

	/**
	 * Created on the main thread, so messages posted by the concatenation thread are handled on
	 * the UI thread, where dialogs and navigation can be touched.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A send success is handled the same way as a successful concatenation.
			case MESSAGE_CONCAT_SUCCESS:
			case MESSAGE_SEND_SUCCESS:
				dismissDialogs();
				openProcessActivity(recordedVideoPath);
				break;
			case MESSAGE_CONCAT_FAIL:
				dismissDialogs();
				ToastUtils.showToast(SmallVideoRecordActivity.this,
						R.string.video_concat_fail);
				break;
			}
		};
	};

	/**
	 * Videos that VideoUtils does not class as long are moved as-is into the output path. Longer
	 * ones are compressed from a file descriptor, with a progress dialog shown.
	 */
	private void processVideo(String videoPath) {
		File sourceVideo = new File(videoPath);
		File outputVideo = new File(recordedVideoPath);
		Uri source = Uri.parse(sourceVideo.getAbsolutePath());
		if (!VideoUtils.isLongVideo(this, source)) {
			sourceVideo.renameTo(outputVideo);
			openProcessActivity(recordedVideoPath);
			return;
		}
		// The input stream stays open for the whole compression, and each terminal callback closes
		// it through closeStream.
		try {
			final FileInputStream inputStream = new FileInputStream(sourceVideo);
			final FileDescriptor fd = inputStream.getFD();
			
			final CircleProgressDialog progressDialog=new CircleProgressDialog(this);
			progressDialog.show();
			progressDialog.setProgress(0);
			// While this is set, onResume skips reopening the camera. closeStream clears it in
			// every callback.
			compressing=true;
			VideoCompressor.OnCompressCallback callback=new VideoCompressor.OnCompressCallback(){

				@Override
				public void onProgress(double progress) {
					// The dialog scale is 0 to 1000. For example, a progress of 0.4567 becomes
					// Math.round(456.7) = 457. Reports of 0 or below are ignored.
					if(progress>0){
						progressDialog.setProgress((int) Math.round(progress*1000));
					}
					
				}

				@Override
				public void onSuccess() {
					closeStream(inputStream);
					progressDialog.setProgress(1000);
					progressDialog.dismiss();
					openProcessActivity(recordedVideoPath);
				}

				@Override
				public void onError(Exception e) {
					closeStream(inputStream);
					progressDialog.dismiss();
					if(e instanceof IllegalArgumentException){
						ToastUtils.showToast(SmallVideoRecordActivity.this, R.string.upload_video_fail);
					}
					// The camera was left closed during compression because onResume returned
					// early. Switching to STATE_RECORD opens it again.
					setState(STATE_RECORD);
				}

				@Override
				public void onCancel() {
					closeStream(inputStream);
					progressDialog.dismiss();
					setState(STATE_RECORD);
				}
				
			};
			// The largest video dimension chooses the config: below 1000 uses the short config
			// with 1200000, otherwise the long config with 1800000.
			if( VideoUtils.getMaxVideoDimension(SmallVideoRecordActivity.this, source)<1000){
				VideoCompressor.getInstance().compress(fd, outputVideo.getAbsolutePath(),RecordConfigFactory.createShortConfig(1200000), callback);
			}else{
				VideoCompressor.getInstance().compress(fd, outputVideo.getAbsolutePath(),RecordConfigFactory.createLongConfig(1800000), callback);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared cleanup for every compression outcome. Close errors are swallowed so the dialog and
	 * state handling that follow still run.
	 */
	private void closeStream(FileInputStream inputStream) {
		compressing=false;
		try {
			inputStream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * A repeated state is ignored. STATE_PAUSE drops pending handler work and then falls through
	 * to the STATE_SEND steps: stop recording, release the camera and pause the controller.
	 * STATE_RECORD only opens the camera.
	 */
	private void setState(int newState) {
		Logger.d("oldState=" + state + "  newState=" + newState, new Object[0]);
		if (state == newState) {
			return;
		}
		state = newState;
		switch (newState) {
		case STATE_PAUSE:
			getHandler().removeCallbacksAndMessages(null);
		case STATE_SEND:
			pauseRecording();
			restartPreview();
			break;
		case STATE_RECORD:
			openCamera();
			break;
		}
	}

	private void restartPreview() {
		if (recorder != null) {
			recorder.releaseCamera();
		}
		recorder.pause();
		
	}

	/**
	 * A camera that fails to open ends the activity, after a toast.
	 */
	private void openCamera() {
		recorder.resume();
		if (recorder.openCurrentCamera() == false) {
			ToastUtils.showSingleLineToast(SmallVideoRecordActivity.this,
					getString(R.string.open_camera_fail));
			finish();
		}
	}

	/**
	 * A negative index means no track and does nothing. Any existing player is stopped and
	 * released first, and the new track loops until it is paused or stopped.
	 */
	private void playMusic(int index) {
		if (index < 0) {
			return;
		}
		try {
			stopMusic();
			musicPlayer = MediaPlayer.create(this,
					MediaUtils.dubRawIds[index]);
			musicPlayer.setLooping(true);
			musicPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failed request leaves themeList null and the popup empty.
	 */
	private void loadThemes(){
		VideoApi.getTheme(new JsonResponseCallback<JSONArray>() {
			
			@Override
			public void onSuccess2(JSONArray t) {
				themeList = ThemeParser.parseThemes(t);
				themeAdapter.setThemes(themeList);
				themeAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				
			}
		});
	}

	/**
	 * Only states below STATE_SEND (pause or record) reopen the camera. After onDestroy sets
	 * STATE_SEND, the camera is not reopened.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (compressing) {
			return;
		}
		if (state < STATE_SEND) {
			setState(STATE_RECORD);
		}
	}

	/**
	 * Moving to STATE_PAUSE stops any segment being written and releases the camera while the
	 * activity is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (state < STATE_SEND) {
			setState(STATE_PAUSE);
		}
	}

	/**
	 * Returns the screen to its first-launch state. All segment files are deleted, the progress
	 * count and marks are cleared, and the music button is enabled again.
	 */
	private void resetRecording() {
		if (recording) {
			pauseRecording();
		}
		stopMusic();
		clearTempDir();
		recordedProgress = 0;
		recordStateText.setText(R.string.record_start);
		twoUpLayout1.setVisibility(View.INVISIBLE);
		twoUpLayout2.setVisibility(View.INVISIBLE);
		deleteLayout.setVisibility(View.GONE);
		if (!anchorAuth) {
			submitLayout.setVisibility(View.VISIBLE);
		}
		twoDownLayout.setVisibility(View.VISIBLE);
		recordTimeText.setText("00:00");
		progressBar.clearMarks();
		segmentPaths.clear();
		deleteButton.setSelected(false);
		deleteText.setText(R.string.delete_back);
		setMusicButton.setEnabled(true);
		setMusicButton.setAlpha(1f);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * When earlier segments exist, a mark is first placed at the current progress so the bar shows
	 * where the new segment begins. The timer then waits 500 ms before its first tick and emits at
	 * most 300 ticks.
	 */
	private void startRecording() {
		if (recordedProgress > 0) {
			progressBar.setProgressWithMark(recordedProgress, true);
		}
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// Segment names come from the current millisecond time, so each start gets its own file in
		// the temp directory.
		currentSegmentPath = newSegmentPath();
		segmentPaths.add(currentSegmentPath);
		recorder.startRecording(currentSegmentPath, false);
		// 每 100 毫秒进度加一，最多 300 次
		progressSubscription = Observable
				.interval(500, 100, TimeUnit.MILLISECONDS,
						AndroidSchedulers.mainThread()).take(300)
				.subscribe(new Subscriber<Object>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object t) {
						tick((Long) t);
					}

					// Progress stops at 299 ticks, about 29.9 s. The tick that finds the cap
					// pauses recording instead of counting. countingDown is cleared here on the
					// first real tick, not when the countdown ends.
					private void tick(Long t) {
						if (recordedProgress >= 299) {
							pauseRecording();
							return;
						}
						recordedProgress++;
						progressBar.setProgress(recordedProgress);
						updateTimeText();
						countingDown = false;
					}

				});

		recording = true;
		// A track plays only once a choice has been confirmed. If a player still exists, playback
		// resumes where the last segment paused.
		if (hasMusic) {
			if (musicPlayer == null) {
				playMusic(selectedMusicIndex);
			} else {
				resumeMusic();
			}
		}
		// The music button stays disabled after this point. Only resetRecording enables it again,
		// so the track cannot change between segments.
		setMusicButton.setEnabled(false);
		setMusicButton.setAlpha(0.5f);
		themeBackgroundLayout.setVisibility(View.INVISIBLE);
		recordStateText.setText(R.string.record_pause);
		twoUpLayout1.setVisibility(View.INVISIBLE);
		twoUpLayout2.setVisibility(View.INVISIBLE);
		deleteLayout.setVisibility(View.VISIBLE);
		submitLayout.setVisibility(View.GONE);
		twoDownLayout.setVisibility(View.INVISIBLE);
		deleteButton.setSelected(false);
		deleteText.setText(R.string.delete_back);

	}

	/**
	 * Safe to call when not recording: the subscription check handles a null timer. The
	 * paused-segment controls are shown only when some progress exists.
	 */
	private void pauseRecording() {
		pauseMusic();
		recorder.stopRecording();
		if (progressSubscription != null) {
			progressSubscription.unsubscribe();
			progressSubscription = null;
		}

		recording = false;

		if (recordedProgress > 0) {
			themeBackgroundLayout.setVisibility(View.VISIBLE);
			recordStateText.setText(R.string.record_go);
			twoUpLayout1.setVisibility(View.VISIBLE);
			twoUpLayout2.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
			twoDownLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tick count is converted to seconds with Math.rint, which rounds halves to even. For
	 * example, 125 ticks is 12.5, which gives "00:12", and 135 gives "00:14".
	 */
	private void updateTimeText() {
		int sec = (int) Math.rint(recordedProgress * 0.1);
		// Pads single-digit seconds, so 7 becomes "00:07". Values reach at most 30, so minutes
		// stay at 00.
		recordTimeText.setText(sec < 10 ? "00:0" + sec : "00:" + sec);
	}

	/**
	 * Confirming leaves without saving. onDestroy then releases the camera and music.
	 */
	private void showCancelDialog(){
		final HintDialog dialog=new HintDialog(this,getString(R.string.cancel_record_video));
		dialog.setCloseVisible(false);
		dialog.setListener(new HintDialog.HintListener() {
			
			@Override
			public void onOk() {
				dialog.dismiss();
				finish();
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Confirming discards every segment through resetRecording.
	 */
	private void showReRecordDialog(){
		final HintDialog dialog=new HintDialog(this,getString(R.string.re_record_video));
		dialog.setCloseVisible(false);
		dialog.setListener(new HintDialog.HintListener() {
			
			@Override
			public void onOk() {
				resetRecording();
				dialog.dismiss();
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private String newSegmentPath() {
		String timeStamp = String.valueOf(System.currentTimeMillis());
		return StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP)
				+ "VID_" + timeStamp + ".mp4";
	}

	/**
	 * If the path is missing or is not a directory, whatever is there is deleted and the directory
	 * is created. Otherwise each file inside is deleted; subdirectories are deleted only if they
	 * are empty.
	 */
	private void clearTempDir() {
		File dir = new File(StorageUtil
				.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP));
		if (!dir.isDirectory()) {
			dir.delete();
			dir.mkdirs();
		} else {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.exists()) {
						f.delete();
					}
				}
			} else {
				dir.mkdirs();
			}
		}
	}

	/**
	 * Back is routed through the cancel dialog instead of closing the screen at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCancelDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets STATE_SEND, which stops any recording and releases the camera. Because state is no
		// longer below STATE_SEND, later lifecycle calls no longer reopen it.
		setState(STATE_SEND);
		stopMusic();
		cancelCountDown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_bg:
			showThemePopup(themeSelectLayout);
			break;
		case R.id.switch_camera_btn:
			if (recorder != null) {
				recorder.switchToNextCamera();
			}
			break;
		case R.id.start_record_iv:
			// The first press runs a 3-second countdown before recording. While it runs,
			// countingDown makes further presses return early.
			if (recordedProgress == 0) {
				if (countingDown) {
					return;
				}
				recordStateText.setText("");
				themeBackgroundLayout.setVisibility(View.INVISIBLE);
				twoUpLayout1.setVisibility(View.INVISIBLE);
				twoUpLayout2.setVisibility(View.INVISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
				submitLayout.setVisibility(View.GONE);
				twoDownLayout.setVisibility(View.INVISIBLE);

				setCountDownListener(new CountDownView.CountDownListener() {
					@Override
					public void onCountDownFinished() {
						startRecordButton.setVisibility(View.VISIBLE);
						startRecording();
					}

					@Override
					public void onCountDownProgress(int leftSecond) {

					}
				});
				countingDown = true;
				startCountDown(3);

			} else {
				if (recording) {
					pauseRecording();
				} else {
					// Resuming is refused once progress reaches the 299-tick cap.
					if (recordedProgress < 299) {
						startRecording();
					}
				}
			}
			break;
		case R.id.delete_btn: {
			// Deleting takes two presses. The first marks and highlights the last segment, and the
			// second deletes it and resets the button.
			if (deleteButton.isSelected()) {
				deleteButton.setSelected(false);
				deleteText.setText(R.string.delete_back);
				deleteLastSegment(false);
			} else {
				deleteButton.setSelected(true);
				deleteText.setText(R.string.delete);
				deleteLastSegment(true);
			}
			break;
		}
		case R.id.set_music_btn:
			// When no track is confirmed, the dialog opens with nothing selected. Any playing
			// preview is paused while the dialog is open.
			musicPopup.setSelectedIndex(selectedMusicIndex == -1 || !hasMusic ? -1
					: selectedMusicIndex);
			musicPopup.setCallback(this);
			musicPopup.show();
			pauseMusic();
			break;
		case R.id.re_record_btn: {
			showReRecordDialog();
			break;
		}
		case R.id.complete_btn: {
			// The check needs recordedProgress * 100 + 500 to be at least 5000, so at least 45
			// ticks. For example, 44 gives 4900 and shows the toast, while 45 gives 5000 and
			// continues.
			if (recordedProgress*100+500 < 5000) {
				ToastUtils.showToast(SmallVideoRecordActivity.this,
						R.string.video_time_limit);
				return;
			}
			// One segment is simply moved to the output path. Several are concatenated on a
			// background thread, and the result is posted to messageHandler.
			if (segmentPaths.size() == 1) {
				new File(segmentPaths.get(0)).renameTo(new File(recordedVideoPath));
				openProcessActivity(recordedVideoPath);
			} else {
				showProgress("");
				new Thread() {
					public void run() {
						if (concatSegments() == 0) {
							messageHandler
									.sendEmptyMessage(MESSAGE_CONCAT_SUCCESS);
						} else {
							messageHandler
									.sendEmptyMessage(MESSAGE_CONCAT_FAIL);
						}
					};
				}.start();
			}
			break;
		}
		// Opens the local video picker. The result comes back through onActivityResult with
		// request code 2.
		case R.id.submit_btn: {
			videoMessageHelper.chooseVideoFromLocal();
			break;
		}
		case R.id.cancel_view:
			showCancelDialog();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 2, the code given to VideoMessageHelper, are passed on.
		if (requestCode != 2) {
			return;
		}
		videoMessageHelper.onGetLocalVideoResult(data);
	}

	/** mark 为 true 时只标记最后一段，否则删除最后一段 */
	private void deleteLastSegment(boolean mark) {
		// Any recording is paused first, so the segment being written is closed before it can be
		// marked or deleted.
		if (recording) {
			pauseRecording();
		}
		if (segmentPaths.size() <= 0) {
			return;
		}
		if (mark) {
			progressBar.highlightLast();
		} else {
			int index = segmentPaths.size() - 1;
			String path = segmentPaths.get(index);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			segmentPaths.remove(index);
			progressBar.undoMark();
			// After the last mark is undone, the progress bar holds the total of the remaining
			// segments. When it reaches 0, the whole screen is reset.
			recordedProgress = progressBar.getProgress();
			if (recordedProgress == 0) {
				resetRecording();
			}
			updateTimeText();
		}
	}

	/**
	 * Cancelling only while the view is visible means an idle countdown is left alone on destroy.
	 */
	private void cancelCountDown() {
		if (countDownView != null
				&& countDownView.getVisibility() == View.VISIBLE) {
			countDownView.cancel();
		}
	}

	/**
	 * 倒计时接口
	 * 
	 * @param listener
	 *            倒计时监听器
	 */
	public void setCountDownListener(CountDownView.CountDownListener listener) {
		countDownView.setCountDownStatusListener(listener);
	}

	/**
	 * 启动倒计时
	 * 
	 * @param time
	 *            倒计时时间
	 */
	public void startCountDown(int time) {
		countDownView.start(time);
	}

	/**
	 * Previews a track while the dialog is open. Nothing is stored until it is confirmed.
	 */
	@Override
	public void onMusicSelected(int index) {
		playMusic(index);
	}

	@Override
	public void onMusicConfirmed(int index) {
		stopMusic();
		// Index 0 is the dialog's no-music choice. It is stored as -1 with hasMusic false, so
		// playMusic and openProcessActivity treat it as no track.
		if (index == 0) {
			this.hasMusic = false;
			index = -1;
		} else {
			this.hasMusic = true;
		}
		this.selectedMusicIndex = index;
	}

	@Override
	public void onNoMusicSelected() {
		pauseMusic();
	}

	/**
	 * An unconfirmed pick is dropped on dismiss, and the preview player is released either way.
	 */
	@Override
	public void onDismissed() {
		if (!this.hasMusic) {
			this.selectedMusicIndex = -1;
		}
		stopMusic();
	}

	private void resumeMusic() {
		if (musicPlayer != null) {
			musicPlayer.start();
		}
	}

	private void pauseMusic() {
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			musicPlayer.pause();
		}
	}

	/**
	 * Releases the player and nulls it, so the next recording start creates a fresh player through
	 * playMusic.
	 */
	private void stopMusic() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}
}
