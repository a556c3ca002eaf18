package com.ellelor.dongdong.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.dialog.MatchSuccessDialog;
import com.ellelor.dongdong.dialog.MatchVideoDialog;
import com.ellelor.dongdong.home.AvChatController;
import com.ellelor.dongdong.manager.LogoutHelper;
import com.ellelor.dongdong.model.KickOutInfo;
import com.ellelor.dongdong.model.LoveMsgModel;
import com.ellelor.dongdong.model.MatchMessageModel;
import com.ellelor.dongdong.model.MatchResult;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.notification.CustomNotificationManager.CustomNotificationListener;
import com.ellelor.dongdong.permission.KeyValue;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity. Online status, reward and love-message listeners are attached only while resumed,
 * so only the foreground activity reacts. The kick-out listener (4000) stays attached from
 * onCreate to onDestroy.
 */
public class NimBaseActivity extends UI {
    private List<PermissionCallback> permissionCallbacks = new ArrayList<>();
    private List<CancelListener> cancelListeners = new ArrayList<>();
    private KeyValue[] permissionItems;
    protected Dialog currentDialog;

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            onStatusChanged(statusCode);
        }

        private void onStatusChanged(StatusCode code) {
            // A kick-out runs only while an accid is set, so a status change after logout does not
            // start the kick-out again. Every state is logged.
            if (code.wontAutoLogin()) {
                if (!TextUtils.isEmpty(UserSession.getAccid())) {
                    KickOutInfo kickOutInfo = new KickOutInfo();
                    kickOutInfo.title = getString(R.string.prompt);
                    kickOutInfo.content = getString(R.string.kickout_content);
                    kickOut(kickOutInfo);
                }
            }
            Logger.i("CurrentState:" + code, new Object[0]);
        }
    };

    private void registerListeners(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        CustomNotificationManager.getInstance().updateListener(7001, rewardListener, register);
        CustomNotificationManager.getInstance().updateListener(7000, loveMsgListener, register);
    }

    private CustomNotificationListener kickOutListener = new CustomNotificationListener() {
        @Override
        public void onCustomMessage(String type, String data) {
            JSONObject json = JSON.parseObject(data);
            KickOutInfo kickOutInfo = new KickOutInfo();
            kickOutInfo.title = json.getString("title");
            kickOutInfo.content = json.getString("content");
            kickOut(kickOutInfo);
        }
    };

    private CustomNotificationListener rewardListener = new CustomNotificationListener() {
        @Override
        public void onCustomMessage(String type, String data) {
            JSONObject json = JSON.parseObject(data);
            String rewardType = json.getString("type");
            if(rewardType == null) {
                return;
            }
            // Type "1" shows the silver cup and any other non-null type shows the gold cup. A
            // missing type is ignored.
            ToastUtils.showIconToast(NimBaseActivity.this, R.layout.toast_image_layout, rewardType.equals("1") ?
                    R.drawable.cup_silver_icon : R.drawable.cup_gold_icon, null,json.getString("content"));

        }
    };

    private CustomNotificationListener loveMsgListener = new CustomNotificationListener() {
        @Override
        public void onCustomMessage(String type, String data) {
            LoveMsgModel model = JSON.parseObject(data, LoveMsgModel.class);
            LoveActivity.start(UserSession.getContext(), model);
        }
    };

    private CustomNotificationListener matchListener = new CustomNotificationListener() {
        @Override
        public void onCustomMessage(String type, String data) {
            MatchResult result = JSON.parseObject(data, MatchResult.class);
            // Unparseable data and BE_MATCHED results are ignored.
            if (result == null || result.getType() == MatchResult.BE_MATCHED) {
                return;
            }
            MessageDbUtils.markMatchPrompted(result);
            onMatchResult(result);
            // While a dialog is showing, the result is added to a MatchSuccessDialog or otherwise
            // dropped. A second dialog is never stacked.
            if (currentDialog != null && currentDialog.isShowing()) {
                if (currentDialog instanceof MatchSuccessDialog) {
                    ((MatchSuccessDialog) currentDialog).addMatch(result);
                }
            } else {
                // During a call, the video variant is shown instead of the success dialog.
                if (AvChatController.getInstance().isInCall()) {
                    currentDialog = new MatchVideoDialog(NimBaseActivity.this, result);
                } else {
                    currentDialog = new MatchSuccessDialog(NimBaseActivity.this, MatchMessageModel.get(result));
                }
                currentDialog.show();
            }
        }
    };

    /**
     * Registering twice has no effect, and removing something that was never registered is
     * harmless.
     */
    public void registerPermissionCallback(PermissionCallback callback, boolean register) {
        if (register) {
            if (!permissionCallbacks.contains(callback)) {
                permissionCallbacks.add(callback);
            }
        } else {
            permissionCallbacks.remove(callback);
        }
    }

    public void registerCancelListener(CancelListener listener, boolean register) {
        if (register) {
            if (!cancelListeners.contains(listener)) {
                cancelListeners.add(listener);
            }
        } else {
            cancelListeners.remove(listener);
        }
    }

    protected void kickOut(KickOutInfo info) {
        Logger.i("kickout --" + this, new Object[0]);
        if (!TextUtils.isEmpty(UserSession.getAccid())) {
            Logger.i("kickout --Logined", new Object[0]);
            LogoutHelper.logout();
            MainActivity.launchWithKickOut(this, null, true, info);
        }
        // Finishes even when no user is logged in.
        finish();
    }

    public void onMatchResult(MatchResult result) {
    }

    public void showProgress(String message) {
        // Tapping outside does not dismiss it. Cancelling with back notifies every CancelListener.
        DialogMaker.showProgressDialog(this, null, message, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAllListeners();
            }
        }).setCanceledOnTouchOutside(false);
    }

    public void showProgress(String message, boolean cancelable) {
        DialogMaker.showProgressDialog(this, null, message, cancelable, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAllListeners();
            }
        }).setCanceledOnTouchOutside(false);
    }

    public void requestPermissions(KeyValue[] permissions) {
        // Stored even when null, so a request without items clears the statistics mapping of the
        // previous one. Request code 100 ties this call to the annotated handlers below.
        this.permissionItems = permissions;
        if (permissions == null || permissions.length == 0)
            return;
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].key;
        }
        MPermission.with(this)
                .addRequestCode(100)
                .permissions(names)
                .request();
    }

    protected void showToast(String text) {
        ToastUtils.showTextToast(this, text);
    }

    protected void showToast(int stringId) {
        ToastUtils.showToastRes(this, stringId);
    }

    public void logNimStatus() {
        Logger.i("NIMClient.getStatus:" + NIMClient.getStatus(), new Object[0]);
    }

    @OnMPermissionGranted(100)
    public void onBasicPermissionSuccess() {
    }

    @OnMPermissionDenied(100)
    public void onBasicPermissionFailed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCustomNotification(false);
        requestPermissions(getPermissionItems());
        CustomNotificationManager.getInstance().updateListener(4000, kickOutListener, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomNotificationManager.getInstance().updateListener(4000, kickOutListener, false);
        permissionCallbacks.clear();
        cancelListeners.clear();
        dismissDialogs();
    }

    protected KeyValue[] getPermissionItems() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // grantResults is matched to permissionItems by position, which relies on the order built
        // in requestPermissions.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 其他地方发起的权限申请没有对应的统计项
                if (permissionItems == null || i >= permissionItems.length) {
                    continue;
                }
                String event = permissionItems[i].value;
                {
                    if (!TextUtils.isEmpty(event)) {
                        EventTracker.trackPermissionGranted(this, event);
                    }
                }
            }
        }
        // Iterates over a copy, so a callback can unregister itself without a
        // ConcurrentModificationException.
        List<PermissionCallback> callbacks = new ArrayList<>(permissionCallbacks.size());
        callbacks.addAll(permissionCallbacks);
        for (PermissionCallback callback : callbacks) {
            callback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void dismissDialogs() {
        DialogMaker.dismissProgressDialog();
        // The progress dialog is always dismissed, while currentDialog is cleared only if it was
        // showing.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public boolean isProgressShowing() {
        return DialogMaker.isShowing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logNimStatus();
        MobclickAgent.onResume(this);
        registerListeners(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        registerListeners(false);
    }

    protected void cancelAllListeners() {
        // A copy is used for the same reason as the permission callbacks: listeners may unregister
        // while being notified.
        List<CancelListener> listeners = new ArrayList(cancelListeners.size());
        listeners.addAll(cancelListeners);
        for (CancelListener listener : listeners) {
            listener.onCancel();
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
