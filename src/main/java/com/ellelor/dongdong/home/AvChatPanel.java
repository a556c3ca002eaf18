package com.ellelor.dongdong.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.api.TypedResponseCallback;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.dialog.ArrearageDialog;
import com.ellelor.dongdong.dialog.EvaluateDialog;
import com.ellelor.dongdong.dialog.FreeNumDialog;
import com.ellelor.dongdong.dialog.GiftDialog;
import com.ellelor.dongdong.dialog.IntimateRankDialog;
import com.ellelor.dongdong.home.event.AVChatEvent;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.BillResult;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.UserCallInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.report.ScreenshotReporter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.session.present.PresentException;
import com.netease.nim.uikit.session.present.PresentListener;
import com.netease.nim.uikit.session.present.PresentLoadEntry;
import com.netease.nim.uikit.session.present.PresentManager;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 通话中的面板: call time, signal, intimacy, camera, gifts and hang-up over the video. The paying
 * side (the user, not the anchor) is told when its free minutes are used up and when the balance
 * lasts one minute more; the bill comes from the server when the call ends.
 */
public class AvChatPanel extends PanelView implements View.OnClickListener, PresentListener {

    public interface CallListener {
        void onCallFinished(int code, BillResult bill);

        void onVideoStateChanged(boolean peer, boolean on, boolean toast);

        void onCallDisconnected(boolean cancelClose);

        void openRecharge(boolean vip);
    }

    private CallListener listener;
    private UserCallInfo callInfo;
    /**
     * True when the local side is the anchor: it earns, the peer pays.
     */
    private boolean anchor;

    private View controlBar;
    private TextView timeText;
    private ImageView signalImage;
    private TextView intimacyText;
    private ImageView presentImage;

    private long startTime;
    private Subscription tickSubscription;
    private boolean videoOn;
    private Bill bill;
    private boolean arrearageShown;
    private GiftDialog giftDialog;

    public AvChatPanel(Activity activity, int rootId) {
        super(activity, rootId);
    }

    @Override
    protected void initViews() {
        controlBar = rootView.findViewById(R.id.id_avchat_panel_control);
        timeText = (TextView) rootView.findViewById(R.id.id_avchat_panel_time);
        signalImage = (ImageView) rootView.findViewById(R.id.id_avchat_panel_signal);
        intimacyText = (TextView) rootView.findViewById(R.id.id_avchat_panel_intimacy);
        presentImage = (ImageView) rootView.findViewById(R.id.id_avchat_panel_present);
        intimacyText.setOnClickListener(this);
        rootView.findViewById(R.id.id_avchat_panel_camera_switch).setOnClickListener(this);
        rootView.findViewById(R.id.id_avchat_panel_video).setOnClickListener(this);
        rootView.findViewById(R.id.id_avchat_panel_gift).setOnClickListener(this);
        rootView.findViewById(R.id.id_avchat_panel_hangup).setOnClickListener(this);
    }

    public void setCallListener(CallListener listener) {
        this.listener = listener;
    }

    public void setCallInfo(UserCallInfo callInfo, boolean anchor) {
        this.callInfo = callInfo;
        this.anchor = anchor;
        intimacyText.setText(activity.getString(R.string.avchat_panel_intimacy, callInfo.intimacy));
    }

    public UserCallInfo getCallInfo() {
        return callInfo;
    }

    public boolean isOutgoing() {
        return anchor;
    }

    /**
     * The peer has joined: the call time runs from here.
     */
    public void startCall() {
        stopTick();
        startTime = SystemClock.uptimeMillis();
        videoOn = AppPrefs.isKeyVideoCameraDefault();
        arrearageShown = false;
        if (anchor) {
            if (callInfo.freeNum > 0) {
                new FreeNumDialog(activity, callInfo, true, myAvatar(), callInfo.data.avatar).show();
            }
        } else {
            bill = new Bill(callInfo.price, (int) AppSettings.getInstance().getMoneyCount(), 0);
        }
        tickSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        onTick(elapsedSeconds());
                        // In the call's third second, one snapshot for the call's report; the
                        // call screen uploads it when it closes.
                        if (tick == 2) {
                            ScreenshotReporter.getInstance().captureScreenshot(UserSession.getAccid(), String.valueOf(callInfo.callId));
                        }
                    }
                });
    }

    private int elapsedSeconds() {
        return (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
    }

    private void onTick(int seconds) {
        timeText.setText(TimeUtil.secToTime(seconds));
        if (bill == null) {
            return;
        }
        if (callInfo.freeDuration > 0 && seconds == callInfo.freeDuration) {
            new FreeNumDialog(activity, callInfo, false, callInfo.data.avatar, myAvatar()).show();
        }
        // minutes the balance still pays for, after the free ones
        int paid = Math.max(0, seconds - callInfo.freeDuration) / 60;
        if (callInfo.price > 0) {
            bill.setRestTime((int) (bill.getBalance() / callInfo.price) - paid);
            if (!arrearageShown && bill.getRestTime() <= 1) {
                arrearageShown = true;
                bill.setChronometer(TimeUtil.secToTime(seconds));
                DDUserInfo me = UserInfoHelper2.getCurrentUser();
                new ArrearageDialog(activity, false, bill, callInfo.data.vip, callInfo.data.avatar,
                        me == null ? 0 : me.getVipType(), myAvatar()).show();
            }
        }
    }

    private String myAvatar() {
        DDUserInfo me = UserInfoHelper2.getCurrentUser();
        return me == null ? null : me.getAvatar();
    }

    private void stopTick() {
        if (tickSubscription != null && !tickSubscription.isUnsubscribed()) {
            tickSubscription.unsubscribe();
        }
        tickSubscription = null;
    }

    /**
     * Reports the call time so far to the billing server.
     */
    public void reportDuration() {
        if (callInfo != null && tickSubscription != null) {
            ServerApi.reportVideo(UserSession.getAccid(), String.valueOf(callInfo.callId),
                    String.valueOf(elapsedSeconds()), new TypedResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                        }

                        @Override
                        public void onFailureWithData(int errCode, String message, JSONObject data) {
                        }

                        @Override
                        public void onFailure(int errCode, String message) {
                        }
                    });
        }
    }

    /**
     * Stops the call time and asks the server for the bill, which goes to onCallFinished (null
     * when the server has none).
     */
    public void endCall(boolean hangup) {
        if (hangup) {
            reportDuration();
        }
        stopTick();
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        PresentManager.getInstance().stop(presentImage);
        EventBus.getDefault().post(new AVChatEvent(0));
        ServerApi.getInstance().getBill(UserSession.getAccid(), String.valueOf(callInfo.callId),
                new Callback<BillResult>() {
                    @Override
                    public void onFailure(int code) {
                        if (listener != null) {
                            listener.onCallFinished(code, null);
                        }
                    }

                    @Override
                    public void onSuccess(BillResult result) {
                        if (listener != null) {
                            listener.onCallFinished(200, result);
                        }
                    }
                });
    }

    public void showBill(EvaluateDialog.OnEvaluateListener evaluateListener, BillResult bill, boolean evaluated) {
        new EvaluateDialog(activity, evaluateListener, callInfo, anchor, bill, evaluated).show();
    }

    /**
     * A gift from the peer: its effect plays, and the open gift panel lists it.
     */
    public void showPresent(Present present) {
        PresentManager.getInstance().show(present, presentImage);
        if (giftDialog != null) {
            giftDialog.receivePresent(present);
        }
    }

    /**
     * Network quality from the AV engine, 0 (best) to 3, as the signal image's level.
     */
    public void setSignalWave(int quality) {
        signalImage.setImageLevel(quality);
    }

    /**
     * A tap on the video shows or hides the buttons.
     */
    public void onTouchOutside(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void toggleVideo() {
        videoOn = !videoOn;
        AVChatManager.getInstance().sendControlCommand(callInfo.callId, (byte) (videoOn ? 3 : 4), null);
        if (listener != null) {
            listener.onVideoStateChanged(false, videoOn, true);
        }
    }

    private void openGifts() {
        if (giftDialog == null) {
            GenderEnum gender = "M".equals(callInfo.data.gender) ? GenderEnum.MALE : GenderEnum.FEMALE;
            giftDialog = new GiftDialog(activity, callInfo.data.accid, gender, this);
        }
        giftDialog.show();
    }

    private void openIntimateRank() {
        DDUserInfo me = UserInfoHelper2.getCurrentUser();
        String myAccid = UserSession.getAccid();
        int myVip = me == null ? 0 : me.getVipType();
        if (anchor) {
            new IntimateRankDialog(activity, myAvatar(), myAccid, callInfo.data.accid,
                    String.valueOf(callInfo.callId), myVip, true).show();
        } else {
            new IntimateRankDialog(activity, callInfo.data.avatar, callInfo.data.accid, myAccid,
                    String.valueOf(callInfo.callId), callInfo.data.vip, false).show();
        }
    }

    @Override
    public void onGive(final Present present) {
        PresentManager.getInstance().send(callInfo.data.accid, callInfo.callId, present)
                .subscribe(new Action1<PresentLoadEntry>() {
                    @Override
                    public void call(PresentLoadEntry entry) {
                        CustomNotificationManager.getInstance().sendPresent(callInfo.data.accid, present);
                        PresentManager.getInstance().show(entry, presentImage);
                        PresentManager.getInstance().getDelegate().updateWallet();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof PresentException && listener != null) {
                            listener.openRecharge(present.getIsvip() == 1);
                        }
                    }
                });
    }

    @Override
    public void onCharge() {
        if (listener != null) {
            listener.openRecharge(false);
        }
    }

    @Override
    public void onPresentClose() {
        giftDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_avchat_panel_camera_switch:
                AvChatController.getInstance().switchCamera();
                break;
            case R.id.id_avchat_panel_video:
                toggleVideo();
                break;
            case R.id.id_avchat_panel_gift:
                openGifts();
                break;
            case R.id.id_avchat_panel_intimacy:
                openIntimateRank();
                break;
            case R.id.id_avchat_panel_hangup:
                if (listener != null) {
                    listener.onCallDisconnected(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShow() {
        controlBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHide() {
        stopTick();
        PresentManager.getInstance().stop(presentImage);
    }
}
