/*
 * Drives a call panel that shows the other party's avatar, VIP badge and nickname, counts ringing
 * time, and reports button presses and timer ticks to a CallViewListener. showIncomingCall binds
 * the info and starts a 45-tick timer. PanelView.show triggers onShow, which records the start
 * time and plays the ringtone; hide triggers onHide, which stops the timer and releases the sound.
 * endCall uses the start time to tell the server how long the call rang.
 */
package com.ellelor.dongdong.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.model.UserCallInfo;
import com.ellelor.dongdong.utils.SoundPlayer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CallView extends PanelView {

    public interface CallViewListener {
        void onCallShown(UserCallInfo callInfo);
        void onAccept(UserCallInfo callInfo);
        void onRefuse();
        void onCallCancelled();
        void onTick(UserCallInfo callInfo, Long tick);
    }

    /**
     * Info of the call being shown; endCall does nothing until showIncomingCall has set it.
     */
    private UserCallInfo callInfo;
    /**
     * Set by the first cancel, accept or refuse press and reset in onShow, so each showing reports
     * at most one of these actions.
     */
    private boolean answered = false;

    private CallViewListener listener;
    private Subscription timerSubscription;

    private long startTime;
    private ImageView backgroundImage;
    private ImageView vipImage;
    private ImageView avatarImage;
    private TextView nicknameText;
    private Button cancelButton;
    private Button acceptButton;
    private Button refuseButton;

    public CallView(Activity activity, int rootViewId) {
        super(activity, rootViewId);
    }

    private void bindCallInfo(UserCallInfo info) {
        loadAvatar(info);
        setVipLevel(info.data.vip);
        nicknameText.setText(info.data.nickName);
    }

    /**
     * The avatar is not kept in the memory cache, and def_avatar stands in while loading, for an
     * empty URI and on failure.
     */
    private void loadAvatar(UserCallInfo info) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(false).build();
        ImageLoader.getInstance().displayImage(info.data.avatar, avatarImage, options,
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // blur the avatar in the background and use it as backdrop
                        new AsyncTask<Bitmap, Void, Drawable>() {
                            // The blur runs on the AsyncTask background thread so it does not
                            // block the UI; onPostExecute then sets the result on the main thread.
                            @Override
                            protected Drawable doInBackground(Bitmap... params) {
                                Bitmap bkg = params[0];
                                // A null bitmap falls back to the av_invisible_bg drawable instead
                                // of a blurred avatar.
                                if(bkg != null){
                                    Bitmap blurBkg = net.qiujuer.genius.blur.StackBlur.blur(bkg, 25, false);
                                    return new BitmapDrawable(blurBkg);
                                }else{
                                    return activity.getResources()
                                            .getDrawable(R.drawable.av_invisible_bg);
                                }
                            }

                            @Override
                            protected void onPostExecute(Drawable result) {
                                backgroundImage.setImageDrawable(result);
                            }
                        }.execute(loadedImage);
                    }
                });
    }

    /**
     * Calls AnchorApi.callout only when the callee is flagged as not online; endCall invokes this
     * after a long enough ring.
     */
    private void sendOfflineNotice(UserCallInfo info) {
        if(!info.data.isOnline){
            AnchorApi.callout(UserSession.getAccid(), info.data.accid, null);
        }
    }

    /**
     * Called from the PanelView constructor, before this class's field initializers run. answered
     * is set to false right afterwards, which matches its default.
     */
    @Override
    protected void initViews() {
        backgroundImage = (ImageView) rootView.findViewById(R.id.id_call_user_bg);
        vipImage = (ImageView) rootView.findViewById(R.id.id_home_call_vip);
        avatarImage = (ImageView) rootView.findViewById(R.id.id_home_call_avatar);
        nicknameText = (TextView) rootView.findViewById(R.id.id_home_call_nickname);
        cancelButton = (Button) rootView.findViewById(R.id.id_home_call_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three buttons acts only when a listener is set and no action has
                // been taken yet. Presses made before setListener are dropped without setting
                // answered.
                if(listener != null && !answered){
                    answered = true;
                    listener.onCallCancelled();
                }
            }
        });
        acceptButton = (Button) rootView.findViewById(R.id.id_home_call_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && !answered){
                    answered = true;
                    listener.onAccept(callInfo);
                }
            }
        });
        refuseButton = (Button) rootView.findViewById(R.id.id_home_call_refuse_button);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && !answered){
                    answered = true;
                    listener.onRefuse();
                }
            }
        });
    }

    /**
     * Levels 1, 2 and 3 map to the low, mid and high badge; any other value, such as 0, hides the
     * badge.
     */
    public void setVipLevel(int level) {
        if(level == 1){
            vipImage.setImageResource(R.drawable.vip_low);
            vipImage.setVisibility(View.VISIBLE);
        }else if(level == 2){
            vipImage.setImageResource(R.drawable.vip_mid);
            vipImage.setVisibility(View.VISIBLE);
        }else if(level == 3){
            vipImage.setImageResource(R.drawable.vip_high);
            vipImage.setVisibility(View.VISIBLE);
        }else{
            vipImage.setVisibility(View.GONE);
        }
    }

    public void setListener(CallViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only the cancel button is visible here; accept and refuse are hidden. This method does not
     * show the panel, so show must also be called for onShow to reset answered and set the start
     * time.
     */
    public void showIncomingCall(UserCallInfo info) {
        callInfo = info;
        bindCallInfo(callInfo);

        cancelButton.setVisibility(View.VISIBLE);
        acceptButton.setVisibility(View.GONE);
        refuseButton.setVisibility(View.GONE);
        // Emits ticks 0 to 44 at one-second intervals on the main thread and then completes, so
        // onTick runs 45 times unless onHide unsubscribes first.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS,
                AndroidSchedulers.mainThread())
                .take(45)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        if(listener != null){
                            listener.onTick(callInfo, tick);
                        }
                    }
                });

        if (listener != null) {
            listener.onCallShown(info);
        }
    }

    /**
     * isFinish selects status 0, and otherwise 2, for the refusal request. Appointment calls go to
     * AnchorApi, and every other type goes to ServerApi.
     */
    public void endCall(boolean isFinish) {
        if (callInfo == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float diff = (float) (now - this.startTime);
        // Whole seconds, truncated: a panel shown at uptime 10,000 ms and ended at 47,500 ms gives
        // 37,500 ms and a duration of 37.
        int duration = (int) (diff * 0.001f);

        if (callInfo.from == CallManager.CallType.APPOINTMENT_CALL.getCode()) {
            // For appointment calls, a finished call reports 0 as its duration; other types always
            // send the measured duration.
            AnchorApi.refuseVideoCall(callInfo.data.accid, UserSession.getAccid(),
                    isFinish ? 0 : 2, isFinish ? 0L : duration, null);
        } else {
            ServerApi.getInstance().refuseVideo(UserSession.getAccid(), callInfo.data.accid, isFinish ? 0 : 2, duration, null);
        }

        // With the example above and a wait time of 30, 37 is at least 30, so the offline notice
        // is attempted.
        if(duration >= BasicInfoManager.getInstance().getWaitTime()){
            sendOfflineNotice(callInfo);
        }
    }

    @Override
    protected void onShow() {
        rootView.bringToFront();
        answered = false;
        startTime = SystemClock.uptimeMillis();
        SoundPlayer.getInstance().play(SoundPlayer.SoundEvent.CALL);
    }

    @Override
    protected void onHide() {
        // Stops the tick timer if it is still running, so onTick is not called after the panel is
        // hidden.
        if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
            timerSubscription.unsubscribe();
        }
        SoundPlayer.getInstance().release();
    }

}
