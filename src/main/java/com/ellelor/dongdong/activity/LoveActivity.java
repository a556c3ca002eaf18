/*
 * Short-lived popup that shows one LoveMsgModel (avatar, VIP badge, nickname and text) and closes
 * itself after four seconds through an RxJava timer. start opens it only when the app is in the
 * foreground. While resumed it listens to the NIM online status. If the SDK will not log in again
 * and a session account is set, it logs out, opens MainActivity with kick-out info and finishes.
 * Both the kick-out path and onDestroy cancel the timer subscription.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.manager.LogoutHelper;
import com.ellelor.dongdong.model.KickOutInfo;
import com.ellelor.dongdong.model.LoveMsgModel;
import com.ellelor.dongdong.utils.ActivityLifecycleTracker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoveActivity extends Activity {
    private TextView nicknameView;
    private ImageView vipIcon;
    private ImageView avatarView;
    private TextView messageView;
    private LoveMsgModel msgModel;
    /**
     * Handle to the four-second auto-close timer, kept so it can be cancelled before it fires.
     */
    private Subscription timerSubscription;

    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.id_love_avatar);
        vipIcon = (ImageView) findViewById(R.id.id_love_vip);
        nicknameView = (TextView) findViewById(R.id.id_loveg_nickname);
        messageView = (TextView) findViewById(R.id.id_love_msg);
    }

    /**
     * If the app is not in the foreground, nothing is launched and the model is dropped. NEW_TASK
     * allows starting from a non-Activity context; SINGLE_TOP reuses an instance already on top
     * instead of stacking a second one.
     */
    public static void start(Context context, LoveMsgModel model) {
        com.orhanobut.logger.Logger.d("LoveActivity LoveMsgModel:" + model, new Object[0]);
        Intent intent = new Intent();
        intent.setClass(context, LoveActivity.class);
        if (ActivityLifecycleTracker.isInForeground()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("KEY_LOVE_MODEL", model);
            context.startActivity(intent);
        }
    }

    /**
     * Reads msgModel, so it must run after onCreate has read the intent extra. Only a VIP value
     * equal to "1" shows the badge; calling equals on the literal means a null VIP string just
     * leaves the badge as the layout set it.
     */
    private void fillContent() {
        // 加载头像
        ImageLoader.getInstance().displayImage(msgModel.getAvatar(), avatarView);
        // 是否高级会员
        if ("1".equals(msgModel.getVip())) {
            vipIcon.setVisibility(View.VISIBLE);
        }
        // 设置昵称
        nicknameView.setText(msgModel.getNickname());
        // 设置内容
        messageView.setText(msgModel.getContent());
    }

    /**
     * Registered in onResume and removed in onPause, so kick-outs are only handled while this
     * popup is in front.
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            onStatusChanged(statusCode);
        }

        public void onStatusChanged(StatusCode code) {
            // wontAutoLogin marks states the SDK will not recover from by itself. The account
            // check skips the kick-out when no user is logged in.
            if (code.wontAutoLogin()) {
                if (!TextUtils.isEmpty(UserSession.getAccid())) {
                    KickOutInfo kickOutInfo = new KickOutInfo();
                    kickOutInfo.title = getString(R.string.prompt);
                    kickOutInfo.content = getString(R.string.kickout_content);
                    kickOut(kickOutInfo);
                }
            }
        }
    };

    /**
     * Logout and the jump to MainActivity need a non-empty session account. The timer is cancelled
     * and the activity finished in every case.
     */
    protected void kickOut(KickOutInfo kickOutInfo) {
        if (!TextUtils.isEmpty(UserSession.getAccid())) {
            LogoutHelper.logout();
            MainActivity.launchWithKickOut(this, null, true, kickOutInfo);
        }
        // Cancelling here stops the pending timer from calling finish again later.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_dialog_layout);
        msgModel = (LoveMsgModel) getIntent().getSerializableExtra("KEY_LOVE_MODEL");
        bindViews();
        fillContent();
        // timer emits once, four seconds after subscription, on the main thread, where finish
        // closes the popup.
        timerSubscription = Observable.timer(4, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a timer that has not fired yet, so it cannot call finish after destruction.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng onPause/onResume calls are paired with the activity lifecycle for page-time
        // analytics.
        MobclickAgent.onPause(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

}
