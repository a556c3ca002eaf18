/*
 * Coordinates one-to-one video calls through AvChatController from a single shared instance.
 * initiateCall builds the caller's payload from the current user's profile and hands it, with the
 * callee's info, to the controller. onIncomingCall parses the call details from the chat extra and
 * decides whether to show or reject the call. The CallType code travels in the payload's from
 * field and is read back when a call arrives. registerListener must run before controller
 * callbacks reach this class.
 */
package com.ellelor.dongdong.home;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.UserCallInfo;
import com.ellelor.dongdong.receiver.ReceiverHub;
import com.ellelor.dongdong.utils.CommonUtils;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public class CallManager implements AvChatController.CallListener {

    /**
     * Each code is written into UserCallInfo.from when calling and compared against it when a call
     * arrives, so the numbers must stay the same on both sides.
     */
    public enum CallType{
        VIP_CALL(0),
        MATCH_CALL(1),
        ANCHOR_CALL(2),
        APPOINTMENT_CALL(3);

        private int code = 0;
        CallType(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    private UserCallInfo currentCall;
    private boolean busy;

    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialization makes that creation happen once.
     */
    static class InstanceHolder {
        static final CallManager INSTANCE = new CallManager();
    }

    public static CallManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onPeerVideoChanged(boolean on) {

    }

    @Override
    public void onCallStarted(UserCallInfo callInfo) {

    }

    @Override
    public void onCallFailed(int code) {

    }

    @Override
    public void onCallEstablished2() {

    }

    @Override
    public void onFirstVideoFrame(String uid) {

    }

    @Override
    public void onUserJoined2(String uid) {

    }

    @Override
    public void onUserLeave2(String uid, int event) {

    }

    @Override
    public void onCallEnded(long chatId, int event) {

    }

    @Override
    public void onLogout() {

    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void onNetworkQuality2(String account, int quality) {

    }

    /**
     * Returns early while the controller reports an active call. When no current user is
     * available, nothing starts and currentCall keeps its old value.
     */
    public void initiateCall(UserCallInfo callInfo, CallType callType) {
        if(AvChatController.getInstance().isInCall()){
            return;
        }

        UserCallInfo info = new UserCallInfo();
        info.version = CommonUtils.getAppVersionName(UserSession.getContext());
        info.from = callType.getCode();
        info.freeNum = callInfo.freeNum;
        info.price = callInfo.price;
        info.intimacy = callInfo.intimacy;
        info.rank = callInfo.rank;
        info.freeTask = callInfo.freeTask;
        info.maxFreeTask = callInfo.maxFreeTask;
        info.freeTaskIndex = callInfo.freeTaskIndex;
        info.freeDuration = callInfo.freeDuration;
        info.data = new UserCallInfo.Data();
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        if (!(userInfo == null)) {
            info.data.accid = userInfo.getAccount();
            info.data.age = userInfo.getBirthday();
            info.data.avatar = userInfo.getAvatar();
            info.data.isAnchor = userInfo.getIsAnchor();
            // Any gender other than MALE, including an unknown one, is sent as "F".
            info.data.gender = userInfo.getGenderEnum() == GenderEnum.MALE ? "M" : "F";
            info.data.mood = userInfo.getMood();
            info.data.nickName = userInfo.getName();
            info.data.vip = userInfo.getVipType();
            info.data.starLevel = userInfo.starLevel;
            info.data.level = userInfo.getLevelValue();
            info.data.wealthLevel = userInfo.getWealthLevelValue();
            info.data.charmLevel = userInfo.getCharmLevelValue();
            AvChatController.getInstance().startCall(callInfo, info);
            // Stores the callee's info that was passed in, not the caller payload built above.
            currentCall = callInfo;
        }
    }

    public void registerListener() {
        AvChatController.getInstance().addListener(this, true);
    }

    /**
     * currentCall is replaced by the incoming details before the busy check, so it holds this call
     * even when the call is hung up right away.
     */
    public void onIncomingCall(AVChatData data) {
        currentCall = UserCallInfo.fromJson(data.getExtra());
        currentCall.callId = data.getChatId();
        com.orhanobut.logger.Logger.d("incoming data:" + currentCall.toString(), new Object[]{});
        // The call is taken only when the receiver hub is idle and no other call is active;
        // otherwise the peer gets a hang-up for this chat id.
        if (ReceiverHub.getInstance().getState() == ReceiverHub.State.IDLE
                && !AvChatController.getInstance().isInCall()) {
            AvChatController.getInstance().onIncomingCall(data.getChatId());
            // Only appointment and anchor calls open CallActivity. A call with any other from code
            // is registered with the controller and then ended at once.
            if(currentCall.from == CallType.APPOINTMENT_CALL.getCode()
                    || currentCall.from == CallType.ANCHOR_CALL.getCode()){
                CallActivity.start(UserSession.getContext(), currentCall);
            }else{
                AvChatController.getInstance().endCurrentCall();
            }
        }else{
            AvChatController.getInstance().sendHangUpCommand(data.getChatId());
        }
    }

    public UserCallInfo getCurrentCall() {
        return currentCall;
    }

    public boolean isBusy() {
        return busy;
    }
}
