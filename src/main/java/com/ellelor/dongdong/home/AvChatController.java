/*
 * Runs one video call at a time over the NetEase NIM AVChatManager, as a single shared instance.
 * Outgoing calls go through startCall, incoming ones through onIncomingCall and then acceptCall,
 * and every path ends in endCurrentCall, hangUpChat, resetCall or onCallEnded. These share the
 * state, chatId and rtcEnabled fields and one 45-second timer. SDK events reach the observers only
 * after observeCallEvents(true), and they are passed on to the registered CallListeners. init must
 * run first, since it stores the context and builds the beauty filter that each captured video
 * frame goes through.
 */
package com.ellelor.dongdong.home;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.filter.BeautyFilter;
import com.ellelor.dongdong.model.UserCallInfo;
import com.ellelor.dongdong.receiver.ReceiverHub;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.effect.video.GPUImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AvChatController {
    /**
     * Listeners are called in the order they were added, and addListener keeps each one in the
     * list only once.
     */
    private List<CallListener> listeners = new ArrayList<>();
    private Context context;
    /**
     * Created lazily by enableRtc and kept for later calls, so switchCamera works only after
     * enableRtc has run once.
     */
    private AVChatCameraCapturer cameraCapturer;
    /**
     * Built by init; while it is non-null, onVideoFrameFilter runs every captured frame through
     * it.
     */
    private GPUImage gpuImage;
    private VideoEffectManager deviceListener;

    /**
     * Call ids whose hangUp2 failed; statusObserver retries them when the client reaches LOGINED
     * and then clears the list.
     */
    private List<Long> pendingHangUpIds = new ArrayList<>();

    /**
     * Changed only through changeState; isInCall, endCurrentCall, resetCall and hangUpChat all
     * branch on it.
     */
    private CallState state = CallState.STATE_IDLE;
    /**
     * Zero means no id is known; the hang-up paths then fall back to the SDK's current chat id.
     */
    private long chatId = 0;
    /**
     * enableRtc reads this to pick the default camera, and switchCamera flips it between 0 and 1.
     */
    private int cameraId = 1;//前置摄像头，0为后置，1为前置
    private boolean observersRegistered = false;
    /**
     * Guards enableRtc and disableRtc so that each SDK call runs once per enable/disable pair.
     */
    private boolean rtcEnabled = false;
    private Subscription timerSubscription;
    /**
     * Last tick of the timer, from 0 to 44; cancelTimer sets it back to 0, and hangUpObserver
     * compares it with 40.
     */
    private long elapsedSeconds;
    /**
     * One-shot listener: it is cleared after the first result, and a second takeSnapshot before
     * that result replaces it.
     */
    private SnapshotListener snapshotListener;

    public interface SnapshotListener {
        void onSnapshotTaken(String account, boolean success, String file);
    }

    /**
     * The holder idiom builds the instance when InstanceHolder is first loaded, and the JVM's
     * class initialization makes that happen once.
     */
    public static AvChatController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only real changes are stored and logged, so setting the same state twice is a no-op.
     */
    private void changeState(CallState newState) {
        if (newState != state) {
            Logger.d("changeState: " + newState);
            state = newState;
        }
    }

    /**
     * Commands 3 and 4 reach listeners as peer video on and off; command 9, the one
     * sendHangUpCommand sends, only sets the state to idle, without stopping the timer or
     * notifying anyone. Other commands are ignored.
     */
    private void handleControlEvent(AVChatControlEvent event) {
        int code = event.getControlCommand();
        switch (code) {
            case 3:
                for (CallListener listener : listeners) {
                    listener.onPeerVideoChanged(true);
                }
                break;
            case 4:
                for (CallListener listener : listeners) {
                    listener.onPeerVideoChanged(false);
                }
                break;
            case 9:
                changeState(CallState.STATE_IDLE);
                break;
        }
    }

    /**
     * Needs context to be set already, which is why init calls it after assigning the field; the
     * group holds a single BeautyFilter(2).
     */
    private void setupGpuFilter() {
        gpuImage = GPUImage.create(context);
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new BeautyFilter(2)); //美颜滤镜
        gpuImage.setFilter(group);
    }

    /**
     * elapsedSeconds is reset even when no timer is running; the field is nulled only when an
     * active subscription is unsubscribed here.
     */
    private void cancelTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        elapsedSeconds = 0;
    }

    // 45 second no-answer timeout, ticking on the main thread
    private Subscription startTimer() {
        // Cancelling first keeps at most one timer alive, and a restart counts from zero again.
        cancelTimer();
        // interval emits 0, 1, … 44 and take(45) completes after the 45th item, so onCompleted
        // fires about 45 seconds after the start.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(45)
            .subscribe(new CallTimeoutSubscriber());
        return timerSubscription;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * A raw Subscriber, so onNext receives Object and casts it to the Long tick count.
     */
    private class CallTimeoutSubscriber extends Subscriber {
        public void onTick(Long second) {
            elapsedSeconds = second;
        }

        @Override
        public void onCompleted() {
            // endCurrentCall sets the state to idle, and onCallEnded then moves it to hangup.
            // Because the chatId field itself is passed in, its id check always matches and
            // listeners always get code 19.
            AvChatController.getInstance().endCurrentCall();
            onCallEnded(chatId, 19);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object second) {
            onTick((Long) second);
        }
    }

    /**
     * Stores the id and starts the no-answer timer; if nothing cancels it, the call ends with code
     * 19 after 45 ticks.
     */
    public void onIncomingCall(long chatId) {
        this.chatId = chatId;
        changeState(CallState.STATE_INCOMING);
        startTimer();
    }

    /**
     * Events for any other id are ignored, so a late event from an old call does not end the
     * current one. The state ends as hangup, not idle, and neither hangUp2 nor disableRtc is
     * called here.
     */
    public void onCallEnded(long chatId, int code) {
        if (this.chatId == chatId) {
            for (CallListener listener : listeners) {
                listener.onCallEnded(this.chatId, code);
            }
            cancelTimer();
            changeState(CallState.STATE_HANGUP);
            if (deviceListener != null) {
                deviceListener.release();
                deviceListener = null;
            }
        }
    }

    /**
     * Stores the context and initializes AVChatConfig with it before the filter is built from it.
     */
    public void init(Context context) {
        this.context = context;
        AVChatConfig.getInstance().init(this.context);
        setupGpuFilter();
    }

    /**
     * The flag picks register or unregister; adding a listener twice or removing an absent one
     * changes nothing.
     */
    public void addListener(CallListener listener, boolean add) {
        if (add) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        } else {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    /**
     * The state becomes outgoing before the SDK answers; the failure callbacks below only notify
     * listeners.
     */
    public void startCall(final UserCallInfo callInfo, UserCallInfo myInfo) {
        changeState(CallState.STARE_OUTGOING);

        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        // The caller's own info goes out as JSON in the invite's extendMessage, so the callee gets
        // it with the call.
        notifyOption.extendMessage = JSON.toJSONString(myInfo);
        notifyOption.apnsContent = UserSession.getContext().getResources().getString(R.string.video_request);
        notifyOption.pushSound = "video_chat_tip_receiver.aac";

        // RTC, video and the local preview are all set up before call2, so the preview runs while
        // the invite is pending.
        enableRtc();
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().setVideoQualityStrategy(2);
        AVChatManager.getInstance().startVideoPreview();

        AVChatManager.getInstance().call2(callInfo.data.accid, AVChatType.VIDEO, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                // Both the caller's info and chatId take the SDK's id, and the timer starts only
                // now, so the 45 seconds count from an accepted invite.
                callInfo.callId = data.getChatId();
                chatId = data.getChatId();
                for (CallListener listener : listeners) {
                    listener.onCallStarted(callInfo);
                }
                startTimer();
                Logger.d("call2 onSuccess getChatId:" + data.getChatId());
            }

            @Override
            public void onFailed(int code) {
                Logger.d("onFailed -> Code:" + code);
                for (CallListener listener : listeners) {
                    listener.onCallFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                for (CallListener listener : listeners) {
                    // -1 marks an exception, apart from the SDK failure codes passed on by
                    // onFailed.
                    listener.onCallFailed(-1);
                }
            }
        });
    }

    public void observeCallEvents(boolean add) {
        // Only a change of registration touches the observers, so repeated registrations do not
        // stack and a later call with false unregisters them.
        if (observersRegistered != add) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, add);
            AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, add);
            AVChatManager.getInstance().observeControlNotification(controlObserver, add);
            AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, add);
            AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, add);

            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, add);

            ReceiverHub.getInstance().observeNetworkChange(networkObserver, add);
            observersRegistered = add;
        }
    }

    /**
     * The boolean is the SDK's answer to the request; the image itself arrives later through
     * stateObserver.onTakeSnapshotResult.
     */
    public boolean takeSnapshot(String account, SnapshotListener listener) {
        snapshotListener = listener;
        return AVChatManager.getInstance().takeSnapshot(account);
    }

    public void sendHangUpCommand(long chatId) {
        // Control command 9 is the one handleControlEvent handles by going idle on the receiving
        // side.
        AVChatManager.getInstance().sendControlCommand(chatId, (byte) 9, null);
    }

    /**
     * Looks only at the SDK's current chat id, ignoring this class's chatId and state.
     */
    public boolean isChatValid() {
        Logger.d("isCurrentChatValid currentChatId:" + AVChatManager.getInstance().getCurrentChatId());
        return AVChatManager.getInstance().getCurrentChatId() != 0;
    }

    /**
     * Hangs up only while a call may be live, passes no callback, and leaves the preview, video
     * and RTC as they are, unlike endCurrentCall. It always clears chatId, sets the state to idle
     * and stops the timer.
     */
    public void resetCall() {
        if (state != CallState.STATE_IDLE && state != CallState.STATE_HANGUP) {
            // With chatId 0, for example after a successful hang-up, the SDK's current chat id is
            // used instead.
            long currentChatId = chatId == 0 ? AVChatManager.getInstance().getCurrentChatId() : chatId;
            AVChatManager.getInstance().hangUp2(currentChatId, null);
        }
        chatId = 0;
        changeState(CallState.STATE_IDLE);
        cancelTimer();
    }

    /**
     * Does the same as endCurrentCall, but for an id the caller chooses and without returning
     * early when the state is idle.
     */
    public void hangUpChat(final long hangUpId) {
        Logger.d("hangUp2 mChatId:" + chatId + " currentChatId:" + AVChatManager.getInstance().getCurrentChatId());
        // Only connected or outgoing calls have their preview stopped and video disabled here.
        if (state == CallState.STATE_CONNECTED || state == CallState.STARE_OUTGOING) {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }

        AVChatManager.getInstance().hangUp2(hangUpId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // chatId is cleared only if it still holds this id, so a newer call started in the
                // meantime keeps its id.
                if (chatId == hangUpId) chatId = 0;
            }

            @Override
            public void onFailed(int i) {
                Logger.d("hangup onFailed->" + i);
                // Only a failed hang-up is queued for the retry on login; the exception path does
                // not queue it.
                pendingHangUpIds.add(hangUpId);
                if (chatId == hangUpId) chatId = 0;
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.d("hangup onException->" + throwable);
                if (chatId == hangUpId) chatId = 0;
            }
        });
        // These steps run at once and do not wait for hangUp2 to report back.
        disableRtc();
        changeState(CallState.STATE_IDLE);
        cancelTimer();
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Sets up the same media as startCall but with quality strategy 1. The state and chatId change
     * only on success, and the timer keeps running until onCallEstablished cancels it.
     */
    public void acceptCall(final long callId) {
        Logger.d("accept:" + callId);
        enableRtc();
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().setVideoQualityStrategy(1);
        AVChatManager.getInstance().startVideoPreview();

        AVChatManager.getInstance().accept2(callId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                changeState(CallState.STATE_CONNECTED);
                chatId = callId;
                Logger.d("accept onSuccess:" + callId);
            }

            @Override
            public void onFailed(int i) {
                Logger.d("accept onFailed >" + i);
                for (CallListener listener : listeners) {
                    listener.onCallFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.d("accept onException >" + throwable.getMessage());
                for (CallListener listener : listeners) {
                    listener.onCallFailed(-1);
                }
            }
        });
    }

    /**
     * Incoming, outgoing and connected count as in a call; idle and hangup do not.
     */
    public boolean isInCall() {
        Logger.d("isInCall mCallStateEnum:" + state);
        return state == CallState.STATE_CONNECTED || state == CallState.STARE_OUTGOING || state == CallState.STATE_INCOMING;
    }

    /**
     * Does nothing after the first call until disableRtc runs. The camera capturer is created
     * once and reused across calls.
     */
    public void enableRtc() {
        if (rtcEnabled) {
            return;
        }
        AVChatManager.getInstance().enableRtc();

        if (cameraCapturer == null)
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
        AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);

        // cameraId 1 passes true for a front default camera, 0 passes false; video quality is
        // fixed at 5.
        AVChatParameters avChatParameters = AVChatConfig.getInstance().setDefaultFrontCamera(cameraId == 1).setVideoQuality(5).getParams();
        AVChatManager.getInstance().setParameters(avChatParameters);
        rtcEnabled = true;
    }

    /**
     * cameraCapturer is kept, so the next enableRtc sets up the same capturer again.
     */
    public void disableRtc() {
        if (!rtcEnabled) {
            return;
        }
        AVChatManager.getInstance().disableRtc();
        rtcEnabled = false;
    }

    /**
     * Returns at once only when idle; from hangup, for example after onCallEnded, it still hangs
     * up and disables RTC.
     */
    public void endCurrentCall() {
        Logger.d("hangUp mCallStateEnum:" + state + " mChatId:" + chatId);
        if (state == CallState.STATE_IDLE) {
            return;
        }
        Logger.d("hangUp mChatId:" + chatId + " currentChatId:" + AVChatManager.getInstance().getCurrentChatId());
        if (state == CallState.STATE_CONNECTED || state == CallState.STARE_OUTGOING) {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }

        // With chatId 0 the SDK's current id is hung up; otherwise chatId is. The callbacks below
        // clear it only if it still matches.
        final long callId = chatId == 0 ? AVChatManager.getInstance().getCurrentChatId() : chatId;
        AVChatManager.getInstance().hangUp2(callId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (chatId == callId) chatId = 0;
            }

            @Override
            public void onFailed(int i) {
                Logger.d("hangup onFailed->" + i);
                pendingHangUpIds.add(callId);
                if (chatId == callId) chatId = 0;
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.d("hangup onException->" + throwable);
                if (chatId == callId) chatId = 0;
            }
        });
        // RTC is disabled right away, whatever hangUp2 later reports.
        disableRtc();
        changeState(CallState.STATE_IDLE);
        cancelTimer();
    }

    /**
     * Needs enableRtc to have run at least once, because cameraCapturer is created there.
     * cameraId toggles: (1+1)%2 = 0 and (0+1)%2 = 1.
     */
    public void switchCamera() {
        cameraCapturer.switchCamera();
        cameraId = (cameraId + 1) % 2;
    }

    /**
     * Methods ending in 2 relay the stateObserver callbacks of the same name. Codes passed to
     * onCallEnded in this class are 0, 2, 5, 6, 8, 19, 23 and 24.
     */
    public interface CallListener {
        void onNetworkQuality2(String account, int quality);

        void onUserLeave2(String account, int event);

        void onUserJoined2(String account);

        void onCallEstablished2();

        void onPeerVideoChanged(boolean on);

        void onCallEnded(long callId, int code);

        void onCallStarted(UserCallInfo info);

        void onLogout();

        void onFirstVideoFrame(String account);

        void onCallFailed(int code);
    }

    private enum CallState {
        STATE_IDLE, STATE_INCOMING, STARE_OUTGOING, STATE_CONNECTED, STATE_HANGUP
    }


    /**
     * Busy ends with 6, reject with 5 and peer hang-up with 0, all checked against chatId by
     * onCallEnded. Agree only sets the state to connected, with no listener call and the timer
     * still running.
     */
    Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {

        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            Logger.d("AVChatCalleeAckEvent: " + ackInfo.getEvent() + " channel id:" + ackInfo.getChatId());
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                onCallEnded(ackInfo.getChatId(), 6);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                onCallEnded(ackInfo.getChatId(), 5);
            } else if (ackInfo.getEvent() == AVChatEventType.PEER_HANG_UP) {
                onCallEnded(ackInfo.getChatId(), 0);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                changeState(CallState.STATE_CONNECTED);
            }
        }
    };

    /**
     * While incoming, a hang-up after more than 40 ticks is reported as 19, the same code as the
     * timeout; otherwise it is 2. For example, elapsedSeconds 41 gives 19 and 40 gives 2.
     */
    Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            if (state == CallState.STATE_INCOMING
                    && elapsedSeconds > 40) {
                onCallEnded(avChatHangUpInfo.getChatId(), 19);
            } else {
                onCallEnded(avChatHangUpInfo.getChatId(), 2);
            }
        }
    };

    /**
     * Acks from Android clients are ignored, and the rest are only logged; client types other than
     * 4 and 16 produce no log at all.
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            // client types: 1 Android, 4 Windows, 16 Web
            if (ackInfo.getClientType() == 1) {
                return;
            }
            String client = null;
            switch (ackInfo.getClientType()) {
                case 4:
                    client = "Windows";
                    break;
                case 16:
                    client = "Web";
                    break;
            }
            if (client != null) {
                String option = ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "接听！" : "拒绝！";
                Logger.i("通话已在" + client + "端被" + option);
            }
        }
    };

    /**
     * The three checks are independent ifs, so one status can trigger more than one of them.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            Logger.d("AVChatController StatusCode:" + code);

            // Hangs up the SDK's current chat with no callback and notifies onLogout; state and
            // chatId are not touched here.
            if (code.wontAutoLogin()) {
                AVChatManager.getInstance().hangUp2(AVChatManager.getInstance().getCurrentChatId(), null);
                for (CallListener listener : listeners) {
                    listener.onLogout();
                }
            }
            // Applies only to an outgoing call. Passing the chatId field makes onCallEnded's check
            // match, so listeners get code 24, the state ends as hangup and a toast is shown.
            if (state == CallState.STARE_OUTGOING && (code == StatusCode.NET_BROKEN || code == StatusCode.UNLOGIN || code == StatusCode.KICKOUT)) {
                endCurrentCall();
                onCallEnded(chatId, 24);
                ToastUtils.showSingleLineToast(UserSession.getContext(), UserSession.getContext().getString(R.string.avchat_disconnect));
            }
            // Queued ids are retried with no callback, so a second failure is not queued again;
            // the list is cleared after the loop.
            if (code == StatusCode.LOGINED) {
                for (long id : pendingHangUpIds) {
                    Logger.d("userStatusObserver  hangUp2:" + id);
                    AVChatManager.getInstance().hangUp2(id, null);
                }
                pendingHangUpIds.clear();
            }

        }
    };

    Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            handleControlEvent(netCallControlNotification);
        }
    };

    Observer<Integer> networkObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer connState) {
            // Losing the network (-1) during a call ends it with code 8, the network error the
            // call screen reports. A network coming back or changing type ends nothing.
            if (connState == -1 && isInCall()) {
                onCallEnded(chatId, 8);
            }
        }
    };

    /**
     * Most callbacks are empty; the others forward first rendered frames, network quality, joins,
     * leaves and call setup to listeners, or feed the snapshot listener and the video filter.
     */
    private AVChatStateObserver stateObserver = new AVChatStateObserver() {
        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {
            if (snapshotListener != null) {
                snapshotListener.onSnapshotTaken(account, success, file);
                snapshotListener = null;
            }
        }

        @Override
        public void onConnectionTypeChanged(int netType) {

        }

        @Override
        public void onAVRecordingCompletion(String account, String filePath) {

        }

        @Override
        public void onAudioRecordingCompletion(String filePath) {

        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {

        }

        @Override
        public void onFirstVideoFrameAvailable(String account) {

        }

        @Override
        public void onFirstVideoFrameRendered(String account) {
            for (CallListener listener : listeners) {
                listener.onFirstVideoFrame(account);
            }
        }

        @Override
        public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {

        }

        @Override
        public void onVideoFpsReported(String account, int fps) {

        }

        @Override
        public void onAudioMixingEvent(int event) {

        }

        @Override
        public void onAudioDeviceChanged(int device) {

        }

        @Override
        public void onSessionStats(AVChatSessionStats sessionStats) {
        }

        @Override
        public void onLiveEvent(int event) {

        }

        @Override
        public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
            for (CallListener listener : listeners) {
                listener.onNetworkQuality2(account, quality);
            }
        }

        @Override
        public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

        }

        @Override
        public void onDeviceEvent(int code, String desc) {
            if (code == 1110 && deviceListener != null) {
                deviceListener.markStopped();
            }
        }

        @Override
        public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
            return true;
        }

        @Override
        public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
            // When the filter exists, each frame is processed in place in its own data buffer and
            // its format is set to 1 afterwards; true is returned either way.
            if (gpuImage != null) {
                gpuImage.apply(avChatVideoFrame.data, avChatVideoFrame.width, avChatVideoFrame.height);
                avChatVideoFrame.format = 1;
            }
            return true;
        }

        @Override
        public void onLeaveChannel() {

        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
            Logger.d("onJoinedChannel code" + code);
            // Any join code other than 200 ends the current call with code 23.
            if (code != 200) {
                onCallEnded(chatId, 23);
            }
        }

        @Override
        public void onUserJoined(String account) {
            Logger.d("onUserJoined...");
            for (CallListener listener : listeners) {
                listener.onUserJoined2(account);
            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            Logger.d("onUserLeave event:" + event);
            for (CallListener listener : listeners) {
                listener.onUserLeave2(account, event);
            }
        }

        @Override
        public void onProtocolIncompatible(int status) {

        }

        @Override
        public void onDisconnectServer(int status) {

        }

        @Override
        public void onCallEstablished() {
            Logger.d("onCallEstablished...");
            // Cancelling here stops the no-answer timer from ending a call that has connected.
            cancelTimer();
            for (CallListener listener : listeners) {
                listener.onCallEstablished2();
            }
        }

    };

    /**
     * The JVM loads the holder, and so builds the instance, only on the first getInstance call.
     */
    static class InstanceHolder {
        final static AvChatController instance = new AvChatController();
    }
}
