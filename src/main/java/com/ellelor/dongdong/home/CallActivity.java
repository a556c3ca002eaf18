/*
 * Shows an incoming video call in a dialog-sized window and lets the user accept or reject it.
 * start() packs a UserCallInfo into the intent, and onCreate reads it back, fills in the caller's
 * avatar, name, VIP mark and price, and registers the activity as an AvChatController listener.
 * onCreate also plays the ring sound, marks CallManager busy and records the start time. Accepting
 * hands the call to AVChatActivity, rejecting reports the refusal and hangs up, and a peer hang-up
 * or logout resets the call. onDestroy clears the busy flag, removes the listener and releases the
 * sound.
 */
package com.ellelor.dongdong.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.model.UserCallInfo;
import com.ellelor.dongdong.utils.ActivityLifecycleTracker;
import com.ellelor.dongdong.utils.SoundPlayer;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * 呼入
 */
public class CallActivity extends Activity implements View.OnClickListener, AvChatController.CallListener {
    // state
    private UserCallInfo callInfo;

    /**
     * Uptime in milliseconds at the end of onCreate; rejectCall subtracts it to report how many
     * whole seconds the call rang.
     */
    private long startTime;

    public static void start(Context context, UserCallInfo userCallInfo) {
        Logger.d("CallActivity UserCallInfo:" + userCallInfo);
        Intent intent = new Intent();
        intent.setClass(context, CallActivity.class);
        // In the foreground, SINGLE_TOP reuses an instance already on top. In the background,
        // CLEAR_TASK empties the task so this screen is the only one in it. NEW_TASK lets a
        // non-activity context start it.
        if (ActivityLifecycleTracker.isInForeground()) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        else intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The key must match the one onCreate reads back.
        intent.putExtra("KEY_CALL_CONFIG", userCallInfo);
        context.startActivity(intent);
    }

    private void showCallInfo(UserCallInfo callInfo) {
        HeadImageView userPhotoIv = (HeadImageView) findViewById(R.id.id_avchat_incoming_avatar);
        userPhotoIv.loadBuddyAvatarWithUrl(callInfo.data.accid, callInfo.data.avatar);

        TextView userNameTv = (TextView) findViewById(R.id.id_avchat_incoming_nickname);
        userNameTv.setText(callInfo.data.nickName);
        setVipIcon((ImageView) findViewById(R.id.id_avatar_mark), callInfo.data.vip);

        TextView infoTv = (TextView) findViewById(R.id.id_avchat_incoming_content);
        // Anchor-initiated calls get the first notice text, and every other from value gets the
        // appointment text.
        infoTv.setText(callInfo.from == CallManager.CallType.ANCHOR_CALL.getCode() ? R.string.string_avchat_incoming_notice2 : R.string.string_avchat_incoming_appointment_notice2);

        TextView coinTv = (TextView) findViewById(R.id.id_avchat_incoming_price);
        // Either string is formatted with the price; freeNum above zero only picks the free
        // wording.
        coinTv.setText(callInfo.freeNum > 0 ? getResources().getString(R.string.call_activity_price_free, callInfo.price) : getResources().getString(R.string.call_activity_price_notfree, callInfo.price));

        View confirmView = findViewById(R.id.id_confirm_btn);
        confirmView.setOnClickListener(this);

        View closeView = findViewById(R.id.id_close);
        closeView.setOnClickListener(this);
    }

    /**
     * Finishing after the hand-off keeps this dialog from reappearing behind the call screen.
     */
    private void acceptCall() {
        AVChatActivity.startIncoming(CallActivity.this, callInfo);
        finish();
    }

    @Override
    public void onCallStarted(UserCallInfo callInfo) {

    }

    @Override
    public void onUserJoined2(String account) {

    }

    @Override
    public void onUserLeave2(String account, int event) {

    }

    /**
     * Only a from value of 2 shows the peer_cancel toast; any other value just resets the call and
     * closes.
     */
    @Override
    public void onCallEnded(long sid, int from) {
        Logger.d("CallActivity onHangUp channelId:" + sid);

        if (from == 2) {
            ToastUtils.showToast(this, R.string.peer_cancel);
        }
        AvChatController.getInstance().resetCall();
        finish();
    }

    @Override
    public void onCallEstablished2() {

    }

    @Override
    public void onCallFailed(int code) {

    }

    @Override
    public void onNetworkQuality2(String account, int quality) {

    }

    @Override
    public void onFirstVideoFrame(String uid) {

    }

    /**
     * Back is swallowed, so the dialog closes only through accept, reject, the peer ending the
     * call, or logout.
     */
    @Override
    public void onBackPressed() {
        // 不允许backPress
    }

    /**
     * Levels 1 to 3 pick an icon; any other value, such as 0 or 4, hides the mark.
     */
    protected void setVipIcon(ImageView avatarMarkIcon, int vip) {
        if (vip == 1) {
            avatarMarkIcon.setImageResource(R.drawable.vip_low);
            avatarMarkIcon.setVisibility(View.VISIBLE);
        } else if (vip == 2) {
            avatarMarkIcon.setImageResource(R.drawable.vip_mid);
            avatarMarkIcon.setVisibility(View.VISIBLE);
        } else if (vip == 3) {
            avatarMarkIcon.setImageResource(R.drawable.vip_high);
            avatarMarkIcon.setVisibility(View.VISIBLE);
        } else {
            avatarMarkIcon.setVisibility(View.GONE);
        }
    }


    public void rejectCall() {
        // Integer division truncates, so 12,800 ms reports 12 seconds.
        int call_duration = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);

        // The two APIs take the accounts in opposite order: AnchorApi gets the caller first, and
        // ServerApi gets the local user first.
        if (callInfo.from == CallManager.CallType.APPOINTMENT_CALL.getCode()) {
            AnchorApi.refuseVideoCall(callInfo.data.accid, UserSession.getAccid(), 1, call_duration, null);
        } else {
            ServerApi.getInstance().refuseVideo(UserSession.getAccid(), callInfo.data.accid, 1, call_duration, null);
        }

        // The refusal is reported before hanging up the call identified by callId.
        AvChatController.getInstance().hangUpChat(callInfo.callId);
        // The application context is used because this activity finishes right after.
        ToastUtils.showToast(getApplicationContext(), R.string.call_reject);
        finish();
    }

    @Override
    public void onPeerVideoChanged(boolean on) {

    }

    @Override
    public void onLogout() {
        // Resetting before finishing clears the pending call in the controller.
        AvChatController.getInstance().resetCall();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.id_confirm_btn:
                acceptCall();
                break;
            case R.id.id_close:
                rejectCall();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callInfo = (UserCallInfo) getIntent().getSerializableExtra("KEY_CALL_CONFIG");

        setContentView(R.layout.incoming_dialog_l_bg_ayout);

        // Sizes the window to 90% of the screen width, e.g. 1080 px becomes 972 px.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.9F);    //宽度为屏幕宽度的90%
        getWindow().setAttributes(p);

        showCallInfo(callInfo);
        // Touching outside the dialog does not dismiss it.
        setFinishOnTouchOutside(false);

        //观察网络通话状况
        AvChatController.getInstance().observeCallEvents(true);
        // Registering with true is undone in onDestroy with false, so callbacks stop once the
        // activity is gone.
        AvChatController.getInstance().addListener(this, true);
        SoundPlayer.getInstance().play(SoundPlayer.SoundEvent.CALL);
        // The busy flag stays set for as long as this dialog exists and is cleared in onDestroy.
        CallManager.getInstance().setBusy(true);
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallManager.getInstance().setBusy(false);
        AvChatController.getInstance().addListener(this, false);
        SoundPlayer.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the dialog is resumed, and the analytics page pause
        // pairs with the resume below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobclickAgent.onResume(this);
    }
}
