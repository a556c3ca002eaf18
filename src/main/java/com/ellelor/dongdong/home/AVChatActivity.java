/*
 * Runs the video call screen for outgoing calls started from a user's profile and for incoming
 * calls that arrive with call info. The static starters put the peer and the call direction into
 * the intent. onCreate registers with the AvChatController singleton, builds three panel views and
 * hands the intent to handleIntent, which picks the panels to show and, for incoming calls,
 * accepts at once. Controller callbacks then move the screen from the ringing panel to the
 * connected panels. The exiting, accepted, appointment and peerJoined flags, shared by server
 * callbacks and call events, decide how the call ends.
 */
package com.ellelor.dongdong.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.NimBaseActivity;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.dialog.EvaluateDialog;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.home.CallManager.CallType;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.BillResult;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.KickOutInfo;
import com.ellelor.dongdong.model.SystemMsgModel;
import com.ellelor.dongdong.model.UserCallInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.report.AnchorReporter;
import com.ellelor.dongdong.report.ScreenshotReporter;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.utils.VideoCallUtils;
import com.ellelor.dongdong.view.ToastUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.model.Present;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

//视频通话页面
public class AVChatActivity extends NimBaseActivity implements AvChatController.CallListener,
        AvChatPanel.CallListener, CallView.CallViewListener,
        SystemMessageManager.SystemMessageListener {

    /**
     * Set by endCall and never cleared. It blocks a second teardown, and it tells an accept
     * callback that returns late to fetch the bill instead of joining the call.
     */
    private boolean exiting = false;
    /**
     * True when the screen was opened by startIncoming with a UserCallInfo extra. updateStarLevel
     * only acts in this mode.
     */
    private boolean inCalling;
    /**
     * Set only when the server confirms acceptVideo or acceptVideoCall. acceptInvite returns early
     * once it is set, and endCall reads it to decide whether to end the call directly.
     */
    private boolean accepted = false;
    /**
     * Set when an account other than the local user joins. onCallFinished treats a finish before
     * this as a call that never connected and shows no bill.
     */
    private boolean peerJoined = false;
    /**
     * Chooses the accept API for incoming calls and the CallType stamped in onCallShown. It also
     * decides whether a rejected or cancelled call offers the appointment flow.
     */
    private boolean appointment;

    /**
     * Set only on the outgoing path; onCallCancelled reads its accid.
     */
    private DDUserInfo callUser;

    // 通话各界面组件
    private AvChatPanel anchorLayout;
    private CallVideoView videoLayout;
    private CallView controlLayout;
    private ToastUtil vipTip;
    private View systemMsgView;

    /**
     * Filled by handleIntent for incoming calls or by onCallStarted for outgoing ones, then read
     * by onCallEnded and onCallCancelled.
     */
    private UserCallInfo callInfo;

    /**
     * Runs after the video panel's hide animation, so the call is ended and the connected panel
     * hidden only once the animation has played.
     */
    private CallVideoView.OnEndListener hangupListener = new CallVideoView.OnEndListener() {
        @Override
        public void onEnd() {
            AvChatController.getInstance().endCurrentCall();
            stopComponents(anchorLayout);
        }
    };

    /**
     * Registered only between onResume and onPause. Each message body is parsed with fastjson as a
     * Present, the present is shown on the connected panel, and the wallet is refreshed.
     */
    private CustomNotificationManager.CustomNotificationListener callbackListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String session, String val) {
            Present present = JSON.parseObject(val, Present.class);
            anchorLayout.showPresent(present);
            ServerApi2.getWallet(null);
        }
    };

    /**
     * Passed along with the bill, so the screen closes when the evaluation flow finishes.
     */
    private EvaluateDialog.OnEvaluateListener exitDialogListener = new EvaluateDialog.OnEvaluateListener() {
        @Override
        public void onFinish() {
            finish();
        }
    };

    /**
     * Outgoing non-appointment call; the same as startAppointment with false.
     */
    public static void startCall(Context context, DDUserInfo callUser) {
        startAppointment(context, callUser, false);
    }

    /**
     * Opens the screen only when the NIM client reports LOGINED; otherwise it shows only the
     * network-broken toast.
     */
    public static void startAppointment(Context context, DDUserInfo callUser, boolean isAppointment) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            Intent i = new Intent();
            i.setClass(context, AVChatActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("KEY_CALL_USER", callUser);
            // A false KEY_IN_CALLING tells handleIntent to read KEY_CALL_USER as a DDUserInfo and
            // show the ringing panel.
            i.putExtra("KEY_IN_CALLING", false);
            i.putExtra("KEY_IS_APPOINTMENT", isAppointment);
            context.startActivity(i);
        } else {
            ToastUtils.showToast(context, R.string.net_broken);
        }
    }

    /**
     * Unlike startAppointment, this does not check the login state. It stores a UserCallInfo under
     * the same KEY_CALL_USER key, so handleIntent must choose the cast from KEY_IN_CALLING.
     */
    public static void startIncoming(Context context, UserCallInfo info) {
        Intent i = new Intent();
        i.setClass(context, AVChatActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("KEY_CALL_USER", info);
        i.putExtra("KEY_IN_CALLING", true);
        context.startActivity(i);
    }

    /**
     * The KEY_IN_CALLING flag decides both the type cast of KEY_CALL_USER and the panels that
     * appear, so the starters and this method must stay in step.
     */
    private void handleIntent(Intent intent) {
        inCalling = intent.getBooleanExtra("KEY_IN_CALLING", false);
        if (inCalling) {
            UserCallInfo callInfo = (UserCallInfo) intent.getSerializableExtra("KEY_CALL_USER");

            // Incoming calls skip the ringing panel and show the connected and video panels while
            // acceptance is requested.
            startComponents(anchorLayout, videoLayout);
            // The flag passed here is whether the caller type equals ANCHOR_CALL, while
            // onCallStarted compares against APPOINTMENT_CALL instead.
            anchorLayout.setCallInfo(callInfo, callInfo.from == CallType.ANCHOR_CALL.getCode());

            DDUserInfo localData = UserInfoHelper2.getCurrentUser();
            videoLayout.loadCoverImages(callInfo.data.avatar, localData == null ? null : localData.getAvatar());

            this.callInfo = callInfo;

            // The caller's type code picks the accept API: appointment calls use
            // AnchorApi.acceptVideoCall, and all others use ServerApi.acceptVideo.
            if (callInfo.from == CallType.APPOINTMENT_CALL.getCode()) {
                appointment = true;
                acceptInvite(callInfo);
            } else {
                appointment = false;
                acceptVideoCall(callInfo);
            }
        } else {
            // The peer's DDUserInfo is converted to a UserCallInfo to drive the ringing panel; the
            // call itself is placed later, from onCallShown.
            appointment = intent.getBooleanExtra("KEY_IS_APPOINTMENT", false);
            callUser = (DDUserInfo) intent.getSerializableExtra("KEY_CALL_USER");
            UserCallInfo callInfo = UserCallInfo.transfrom(callUser);

            controlLayout.showIncomingCall(callInfo);
            startComponents(controlLayout);
            AnchorReporter.getInstance().reportGift(callInfo.data.accid);
        }
    }

    private void startComponents(PanelView... v) {
        for (PanelView component : v) {
            component.show();
        }
    }

    /**
     * Copies the bill's star level into the cached current user, only for incoming calls and only
     * when getIsAnchor() is not -1. A level of 0 is skipped, so a bill with starLevel 0 leaves the
     * stored level unchanged.
     */
    private void updateStarLevel(int starLevel) {
        if (inCalling) {
            if (starLevel == 0) {
                return;
            }
            DDUserInfo user = UserInfoHelper2.getCurrentUser();
            if (user != null && user.getIsAnchor() != -1) {
                if (user.getStarLevel() != starLevel) {
                    user.setStarLevel(starLevel);
                }
            }
        }
    }

    private void stopComponents(PanelView... v) {
        for (PanelView component : v) {
            component.hide();
        }
    }

    /**
     * Asks the server to accept the call. If the screen began exiting while the request was in
     * flight, the call is not joined and only the bill for that callId is requested. On failure,
     * the current call is ended and the screen closes.
     */
    private void acceptVideoCall(final UserCallInfo callInfo) {
        ServerApi.getInstance().acceptVideo(
                UserSession.getAccid(), callInfo.data.accid, callInfo.callId,
                new Callback<String>() {
                    @Override
                    public void onFailure(int code) {
                        Logger.d("acceptVideo onFailed:" + code, new Object[0]);
                        //接受通话失败
                        ToastUtils.showToast(getApplicationContext(), R.string.connect_fail);
                        AvChatController.getInstance().endCurrentCall();
                        finish();
                    }

                    @Override
                    public void onSuccess(String t) {
                        Logger.d("acceptVideo onSuccess:" + t, new Object[0]);
                        accepted = true;
                        if (exiting) {
                            ServerApi.getInstance().getBill(UserSession.getAccid(), String.valueOf(callInfo.callId), null);
                        } else {
                            AvChatController.getInstance().acceptCall(callInfo.callId);
                        }
                    }
                });
    }

    /**
     * Appointment form of acceptVideoCall, with the peer's and own accids in the reverse argument
     * order. Once the server has confirmed, the accepted guard turns a repeat call into a no-op.
     */
    private void acceptInvite(final UserCallInfo callInfo) {
        if (accepted) {
            return;
        }
        AnchorApi.acceptVideoCall(
                callInfo.data.accid, UserSession.getAccid(), callInfo.callId,
                new Callback<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onFailure(int code) {
                        //接受通话失败
                        ToastUtils.showToast(getApplicationContext(), R.string.connect_fail);
                        AvChatController.getInstance().endCurrentCall();
                        finish();
                    }

                    @Override
                    public void onSuccess(com.alibaba.fastjson.JSONObject t) {
                        accepted = true;
                        if (exiting) {
                            ServerApi.getInstance().getBill(UserSession.getAccid(), String.valueOf(callInfo.callId), null);
                        } else {
                            AvChatController.getInstance().acceptCall(callInfo.callId);
                        }
                    }
                });
    }

    //UI操作
    private void initViews() {
        // Each panel wraps a child of the layout by view id, so setContentView must already have
        // run.
        anchorLayout = new AvChatPanel(this, R.id.id_home_anchor_connected_layout);
        videoLayout = new CallVideoView(this, R.id.id_home_video_surface_layout);
        controlLayout = new CallView(this, R.id.id_home_call_control_layout);

        bindListeners();
    }

    private void bindListeners() {
        anchorLayout.setCallListener(this);
        controlLayout.setListener(this);
    }

    private void removeSystemMessage() {
        if (systemMsgView != null) {
            if (systemMsgView.getParent() != null) {
                ((ViewGroup) systemMsgView.getParent()).removeView(systemMsgView);
            }
        }
    }

    /**
     * When the call connects, the ringing panel is swapped for the connected panels. Female users
     * call showPeerVideo with their own accid, and all others call showLocalVideo; onUserJoined2
     * applies the mirror rule to the remote account.
     */
    @Override
    public void onCallEstablished2() {
        stopComponents(controlLayout);
        startComponents(anchorLayout, videoLayout);

        switch (UserInfoCache2.getInstance().getUserInfo().getGenderEnum()) {
            case FEMALE:
                videoLayout.showPeerVideo(UserSession.getAccid(), true, anchorLayout.isOutgoing());
                break;
            default:
                videoLayout.showLocalVideo(UserSession.getAccid(), true, anchorLayout.isOutgoing());
                break;
        }
    }


    @Override
    public void onCallFailed(final int code) {
        // Waits 2000 ms before toasting and exiting. onDestroy clears the handler queue, so the
        // runnable is dropped if the screen is destroyed first.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Code 7101 gets the reject message; any other code gets the generic failure
                // message.
                if (code == 7101) {
                    Toast.makeText(AVChatActivity.this, R.string.connect_reject, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(AVChatActivity.this, R.string.connect_fail, Toast.LENGTH_LONG)
                            .show();
                }
                exitCall();
            }
        }, 2000);
    }

    /**
     * No joined peer means a plain finish. Codes 3021 and 3022, or a null bill, show the
     * disconnect toast for 5500 ms and then finish. Otherwise the bill is shown, and the screen
     * stays open until exitDialogListener finishes it.
     */
    @Override
    public void onCallFinished(int code, BillResult bill) {
        if (!peerJoined) {
            ToastUtils.showToast(AVChatActivity.this, R.string.call_finish);
            finish();
            return;
        }
        if (code == 3021 || code == 3022) {
            RepeatingToast.makeText(this, R.string.video_disconnect).show(5500);
            finish();
        } else {
            if (bill == null) {
                RepeatingToast.makeText(this, R.string.video_disconnect).show(5500);
                finish();
            } else {
                updateStarLevel(bill.getStarLevel());
                boolean evaluated = false;
                // Only a value of 1 marks the call as already evaluated.
                if (bill.getEverEvaluation() == 1) {
                    evaluated = true;
                }
                anchorLayout.showBill(exitDialogListener, bill, evaluated);
                ToastUtils.showToast(this, R.string.call_finish);
            }
        }
    }

    /**
     * Each listed reason code gets its own toast or appointment prompt, and every reason then
     * exits. Reasons 5 and 19 read callInfo's peer accid on non-appointment calls, so callInfo
     * must be set by then.
     */
    @Override
    public void onCallEnded(long callId, int reason) {
        if (reason == 6) {
            ToastUtils.showToast(this, R.string.peer_busy);
        } else if (reason == 5) {
            if (!appointment) {
                VideoCallUtils.openAppointmentVerify(this, callInfo.data.accid, getString(R.string.appointment_desc_busy));
            } else {
                ToastUtils.showToast(this, R.string.peer_reject);
            }
        } else if (reason == 19) {
            if (!appointment) {
                VideoCallUtils.openAppointmentVerify(this, callInfo.data.accid, getString(R.string.appointment_desc_busy));
            } else {
                ToastUtils.showToast(this, R.string.call_fail);
            }
            // Only reason 19 also closes the ringing panel, passing true.
            if (controlLayout.isShowing()) {
                controlLayout.endCall(true);
            }
        } else if (reason == 2) {
            ToastUtils.showToast(this, R.string.hangup);
        } else if (reason == 8) {
            ToastUtils.showToast(this, R.string.net_error);
        }

        exitCall();
    }

    @Override
    protected void kickOut(KickOutInfo info) {
        super.kickOut(info);
        // Ends the call if the controller still holds one, whether it is in progress or only
        // valid.
        if (AvChatController.getInstance().isInCall() || AvChatController.getInstance().isChatValid()) {
            AvChatController.getInstance().endCurrentCall();
        }
    }

    @Override
    public void onMessage(SystemMsgModel msg) {
        // Only FLAG_SYSTEM and FLAG_PRESENT messages build a view on the decor view. The last view
        // built is kept so that onPause can remove it.
        if (msg.getType() == SystemMsgModel.FLAG_SYSTEM) {
            systemMsgView = MessageViewFactory.getInstance().createSystemMessageView(
                    (ViewGroup)getWindow().getDecorView(),
                    msg.getType(), msg.getContent());
        }
        if (msg.getType() == SystemMsgModel.FLAG_PRESENT) {
            systemMsgView = MessageViewFactory.getInstance().createPresentBroadcastView(
                    (ViewGroup)getWindow().getDecorView(), msg);
        }
    }

    @Override
    public void onAccept(UserCallInfo callInfo) {

    }

    /**
     * Outgoing calls fill the connected panel and the cover images here, as handleIntent does for
     * incoming ones.
     */
    @Override
    public void onCallStarted(UserCallInfo callInfo) {
        anchorLayout.setCallInfo(callInfo, callInfo.from == CallType.APPOINTMENT_CALL.getCode());
        DDUserInfo localData = UserInfoHelper2.getCurrentUser();
        videoLayout.loadCoverImages(callInfo.data.avatar, localData == null ? null : localData.getAvatar());
        this.callInfo = callInfo;
    }

    /**
     * Each hint replaces the one still showing, so only one is on screen at a time: the first at
     * tick 5, the second when tick is 9 (9 + 1 == 10), the third when tick is 29.
     */
    @Override
    public void onTick(UserCallInfo callInfo, Long tick) {
        if (tick == 5) {
            vipTip = ToastUtil.makeText(this, getString(R.string.out_call_vip), 3000);
            vipTip.show();
        }
        if (tick + 1 == 10) {
            if (vipTip != null) {
                vipTip.cancel();
            }
            vipTip = ToastUtil.makeText(this, getString(R.string.out_call_try), 5000);
            vipTip.show();
        }
        if (tick + 1 == 30) {
            if (vipTip != null) {
                vipTip.cancel();
            }
            vipTip = ToastUtil.makeText(this, getString(R.string.out_call_later), 5000);
            vipTip.show();
        }
    }

    @Override
    public void onUserJoined2(String account) {
        // Empty accounts and the local user's own join are ignored. A real peer join places the
        // remote video, starts the call timer and, for calls that are not outgoing, reports the
        // caller.
        if (!TextUtils.isEmpty(account) && !account.equals(UserSession.getAccid())) {
            switch (UserInfoCache2.getInstance().getUserInfo().getGenderEnum()) {
                case FEMALE:
                    videoLayout.showLocalVideo(account, false, anchorLayout.isOutgoing());
                    break;
                default:
                    videoLayout.showPeerVideo(account, false, anchorLayout.isOutgoing());
                    break;
            }

            //开始计时
            peerJoined = true;
            anchorLayout.startCall();

            if (anchorLayout.getCallInfo() != null
                    && !anchorLayout.isOutgoing()) {
                AnchorReporter.getInstance().reportCall(anchorLayout.getCallInfo().data.accid);
            }
        }
    }

    @Override
    public void onUserLeave2(final String account, final int event) {
        // Event -1 adds a network-error toast; any leave ends the call.
        if (event == -1) {
            ToastUtils.showToast(this, R.string.net_error);
        }
        exitCall();
    }

    @Override
    public void onFirstVideoFrame(String account) {
        videoLayout.onRemoteUserLeft(account);
    }

    @Override
    public void onPeerVideoChanged(boolean on) {
        videoLayout.setRemoteVideoEnabled(anchorLayout.isOutgoing(), on);
        ToastUtils.showToast(UserSession.getContext(), on ?
                R.string.peer_video_on : R.string.peer_video_off);
    }

    @Override
    public void onVideoStateChanged(boolean peer, boolean mute, boolean toast) {
        // A local change saves the mute state as the default camera setting and can announce it;
        // the video panel is updated for either side.
        if (!peer) {
            AppPrefs.setKeyVideoCameraDefault(mute);
            if (toast) {
                ToastUtils.showToast(AVChatActivity.this,
                        mute ? R.string.local_video_on : R.string.local_video_off);
            }
        }

        videoLayout.setVideoEnabled(peer, mute);
    }

    @Override
    public void onNetworkQuality2(String account, int quality) {
        anchorLayout.setSignalWave(quality);
    }

    @Override
    public void onCallDisconnected(boolean cancelClose) {
        // cancelClose shows the disconnect toast and then tears down with hangup false; otherwise
        // endCall receives true.
        if (cancelClose) {
            RepeatingToast.makeText(this, R.string.video_disconnect).show(5500);
        }
        AvChatController.getInstance().endCurrentCall();
        endCall(!cancelClose);
    }

    @Override
    public void openRecharge(boolean vip) {
        // Opens recharge with type 1 under request code 1000 and logs the analytics event.
        Intent recharge = new Intent(AVChatActivity.this, UserRechargeActivity.class);
        recharge.putExtra("type", 1);
        startActivityForResult(recharge, 1000);
        MobclickAgent.onEvent(this, "enter_recharge_from_present");
    }

    @Override
    public void onLogout() {
        exitCall();
    }

    @Override
    public void onRefuse() {

    }

    @Override
    public void onCallCancelled() {
        // Offers the appointment flow only for an outgoing non-appointment call. It hangs up by
        // callId when the call info is known and otherwise ends the current call, then exits.
        if (controlLayout.isShowing()) {
            controlLayout.endCall(false);
        }
        if (!appointment && callUser != null) {
            VideoCallUtils.openAppointmentVerify(this, callUser.accid, getString(R.string.check_appointment_desc_cancel));
        } else {
            ToastUtils.showToast(this, R.string.call_cancel);
        }

        if (callInfo != null) {
            AvChatController.getInstance().hangUpChat(callInfo.callId);
        } else {
            AvChatController.getInstance().endCurrentCall();
        }

        stopComponents(controlLayout);
        exitCall();
    }

    @Override
    public void onCallShown(UserCallInfo callInfo) {
        // Stamps the matching CallType code on the call before CallManager places it, so later
        // checks of callInfo.from see the right type.
        if (appointment) {
            callInfo.from = CallType.APPOINTMENT_CALL.getCode();
            CallManager.getInstance().initiateCall(callInfo, CallType.APPOINTMENT_CALL);
        } else {
            callInfo.from = CallType.ANCHOR_CALL.getCode();
            CallManager.getInstance().initiateCall(callInfo, CallType.ANCHOR_CALL);
        }
    }

    //用户主动操作

    public boolean isExiting() {
        return exiting;
    }

    @Override
    public void onBackPressed() {
        // While connected, back asks for confirmation before ending the call; while ringing, it
        // ends the call at once.
        if (anchorLayout.isShowing()) { //点击结束通话
            HintDialog dialog = new HintDialog(this, getString(R.string.string_avchat_exit));
            dialog.setListener(new HintDialog.HintListener() {
                @Override
                public void onOk() {
                    ToastUtils.showToast(AVChatActivity.this, R.string.call_finish);
                    AvChatController.getInstance().endCurrentCall();
                    exitCall();
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else { //点击拒绝通话
            if (controlLayout.isShowing()) {
                controlLayout.endCall(false);
            }
            ToastUtils.showToast(this, R.string.call_finish);
            AvChatController.getInstance().endCurrentCall();
            exitCall();
        }
    }

    public void endCall(boolean hangup) {
        // Teardown path that runs once, guarded by exiting. The camera id goes back to 1, and the
        // listener is removed so no more call events arrive. If the connected panel never showed,
        // the screen just finishes. If the call was never accepted and is either an appointment
        // that is not outgoing or an outgoing non-appointment call, the call is ended and the
        // screen finishes. Otherwise the end animation plays, and hangupListener ends the call.
        if (exiting) {
            return;
        }

        exiting = true;

        //挂断
        AvChatController.getInstance().setCameraId(1);
        AvChatController.getInstance().addListener(this, false);
        if (!anchorLayout.isShowing()) {
            finish();
        } else if (!accepted && ((appointment && !anchorLayout.isOutgoing()) || (!appointment && anchorLayout.isOutgoing()))) {
            AvChatController.getInstance().endCurrentCall();
            finish();
        } else {
            anchorLayout.endCall(hangup);
            videoLayout.hideWithAnimation(hangupListener);
        }
    }

    public void exitCall() {
        endCall(true);
    }

    //UI生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the call window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Intent intent = getIntent();
        setContentView(R.layout.activity_anchor_avchat_layout);
        AvChatController.getInstance().setCameraId(1);

        // Registers before handleIntent, so the accept results and call events it triggers reach
        // this activity.
        AvChatController.getInstance().observeCallEvents(true);
        AvChatController.getInstance().addListener(this, true);

        initViews();
        handleIntent(intent);

        if (!NetworkUtil.isWifi(this)) {
            ToastUtils.showToast(this, R.string.network_is_4g);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed work, such as the onCallFailed runnable, then removes this
        // listener and resets the controller's call state.
        getHandler().removeCallbacksAndMessages(null);
        super.onDestroy();
        AvChatController.getInstance().addListener(this, false);
        AvChatController.getInstance().resetCall();
        ScreenshotReporter.getInstance().flush();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
        // Hides all panels on every finish path, including the one started from the bill.
        stopComponents(anchorLayout, videoLayout, controlLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The local preview is paused when the screen leaves, unless the call is already ending.
        if (!exiting) {
            videoLayout.pauseLocalVideo();
        }
        // Gift notifications, system messages and keep-screen-on are active only while the screen
        // is resumed; onResume adds each one back.
        CustomNotificationManager.getInstance().updateListener(1000, callbackListener, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SystemMessageManager.getInstance().setListener(null, false);
        removeSystemMessage();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        videoLayout.resumeLocalVideo();
        anchorLayout.reportDuration();
        SystemMessageManager.getInstance().setListener(this, true);
        CustomNotificationManager.getInstance().updateListener(1000, callbackListener, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the connected panel only while it shows, and are then handled as usual.
        if (anchorLayout.isShowing()) {
            anchorLayout.onTouchOutside(event);
        }

        return super.onTouchEvent(event);
    }
}
