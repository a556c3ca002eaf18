/*
 * Runs the launch screen. If a call is in progress it opens the call screen or closes. Otherwise,
 * on a first launch it asks for storage and phone-state permissions, reports the start when phone
 * state may be read, and, with network available, checks for an app update before entering the
 * home screen. The static firstLaunch flag decides whether entry waits two seconds or runs at
 * once, and it is set back to true when launch is abandoned so the next start repeats the checks.
 * The update result is kept in updateType and acted on again in onResume. Delayed entry goes
 * through the activity handler, which scheduleEnter clears before posting.
 */
package com.ellelor.dongdong.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.dialog.UpgradeTipDialog;
import com.ellelor.dongdong.home.AvChatController;
import com.ellelor.dongdong.home.CallActivity;
import com.ellelor.dongdong.home.CallManager;
import com.ellelor.dongdong.manager.LogoutHelper;
import com.ellelor.dongdong.permission.KeyValue;
import com.ellelor.dongdong.utils.ApkUpdater;
import com.ellelor.dongdong.utils.AppUtil;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.DeviceUtils;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends NimBaseActivity {

    /**
     * Static, so it outlives this instance. While true, permissions and the update check run and
     * entry waits SplashDELAY; handleLaunch sets it false, and a forced upgrade or refused storage
     * sets it back to true.
     */
    public static boolean firstLaunch = true;

    /**
     * Last upgrade result: 0 none, 1 optional, 2 forced. It stays 0 until the check's callback
     * runs, so an earlier onResume does nothing with it.
     */
    private int updateType = 0;

    /**
     * Set when entry is reached during a call; the next onResume then finishes instead of
     * entering.
     */
    private boolean pendingFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // During a call the launch flow never runs. If CallManager is not busy it opens the call
        // screen without finishing; otherwise it closes.
        if (AvChatController.getInstance().isInCall()) {
            if (!CallManager.getInstance().isBusy()) {
                CallActivity.start(SplashActivity.this, CallManager.getInstance().getCurrentCall());
            } else {
                finish();
            }
            return;
        }
        // A recreated instance replaces its launch intent with an empty one, so handleLaunch finds
        // no notification extras from the original launch.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }
        if (firstLaunch) {
            // Without write storage the permission request is made and the flow goes on in
            // onBasicPermissionSuccess or onBasicPermissionFailed. With it, the update check runs
            // directly and the start report needs phone state as well.
            if (!hasStoragePermission()) {
                requestPermissions(buildPermissions());
            } else {
                checkUpdateAndConnect();
                if (AppUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    reportStart();
                }
            }
        } else {
            scheduleEnter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any posted entry runnable so it cannot run after the screen is gone.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path ends with no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch intent replaces the held one and is handled at once, without the permission
        // and update steps.
        setIntent(intent);
        handleLaunch();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // What the first super call stored is cleared before super runs again, so only what the
        // second call writes is kept.
        outState.clear();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.orhanobut.logger.Logger.d("onResume", new Object[0]);
        if (pendingFinish) {
            pendingFinish = false;
            finish();
            return;
        }
        // 2: forced upgrade, 1: optional upgrade
        if (updateType == 2) {
            // A forced upgrade closes the splash whenever it is resumed and resets firstLaunch so
            // the next start checks again.
            firstLaunch = true;
            finish();
        } else if (updateType == 1) {
            // An optional upgrade schedules entry on resume, for example after returning from the
            // upgrade screen.
            scheduleEnter();
        }
    }

    /**
     * The intent goes to MainActivity.launch and may be null. MainActivity is launched only when
     * isSingleInstanceTask is true; in both cases the splash finishes.
     */
    private void enterHome(Intent intent) {
        if (AvChatController.getInstance().isInCall()) {
            pendingFinish = true;
            return;
        }
        if (isSingleInstanceTask()) {
            MainActivity.launch(SplashActivity.this, intent);
        }
        finish();
    }

    private void openUpgrade(String url, int type) {
        Intent i = new Intent();
        i.setClass(this, UpgradeActivity.class);
        i.putExtra("UpgradeUrl", url);
        i.putExtra("type", type);
        startActivity(i);
    }

    /**
     * Called for request code 100 once the permissions are granted; it runs the update check and
     * then the start report.
     */
    @OnMPermissionGranted(100)
    @Override
    public void onBasicPermissionSuccess() {
        startUp();
        reportStart();
    }

    private boolean hasStoragePermission() {
        return AppUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each pair holds a permission and the text shown for it: write storage, read storage and
     * phone state.
     */
    private KeyValue[] buildPermissions() {
        KeyValue[] pairs = new KeyValue[]{
                new KeyValue(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_storage_write)),
                new KeyValue(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_storage_read)),
                new KeyValue(Manifest.permission.READ_PHONE_STATE, getString(R.string.permission_phone_state))};
        return pairs;
    }

    private void startUp() {
        checkUpdateAndConnect();
    }

    private void reportStart() {
        reportAppStart();
    }

    private void checkUpdateAndConnect() {
        // Without network the update check is skipped and entry is scheduled directly.
        if (!NetworkUtil.isNetAvailable(SplashActivity.this)) {
            scheduleEnter();
            return;
        }
        // Only in the special build does it also connect to HMS and run its update check. Both
        // results are only logged and do not hold up the app's own check below.
        if (CommonUtils.isSpecialVersion()) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    com.orhanobut.logger.Logger.d("HMSAgent connect", new Object[0]);
                }
            });
            HMSAgent.checkUpdate(this, new CheckUpdateHandler() {
                @Override
                public void onResult(int rst) {
                    com.orhanobut.logger.Logger.d("HMSAgent checkUpdate", new Object[0]);
                }
            });
        }
        ApkUpdater.getInstance(this).checkUpgrade(new ApkUpdater.CheckCallback() {
            @Override
            public void onResult(int type, String url) {
                // Type 2 logs out and opens the forced upgrade screen, 1 shows the optional
                // dialog, and any other value schedules entry.
                updateType = type;
                if (type == 2) {
                    LogoutHelper.logout();
                    openUpgrade(url, type);
                } else if (type == 1) {
                    showUpdateDialog(SplashActivity.this, url);
                } else {
                    scheduleEnter();
                }
            }
        });
    }

    /**
     * Clearing the handler first keeps a single pending entry, for example when both onCancel and
     * onResume schedule one. On a first launch entry waits 2000 ms; otherwise it runs
     * synchronously.
     */
    private void scheduleEnter() {
        getHandler().removeCallbacksAndMessages(null);
        if (firstLaunch) {
            getHandler().postDelayed(enterRunnable, SplashDELAY);
        } else {
            enterRunnable.run();
        }
    }

    private Runnable enterRunnable = new Runnable() {
        @Override
        public void run() {
            handleLaunch();
        }
    };

    private boolean isSingleInstanceTask() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) gives at most the top task. When it reports two or more running
        // activities this returns false, so enterHome finishes without launching MainActivity; a
        // null list returns true.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null) {
            for (ActivityManager.RunningTaskInfo info : list) {
                com.orhanobut.logger.Logger.d("info--baseActivity:" + info.baseActivity.toString()
                        + " topActivity:" + info.topActivity.toString()
                        + " numActivities:" + info.numActivities
                        + " numRunning:" + info.numRunning, new Object[0]);
                if (info.numRunning >= 2) {
                    return false;
                }
            }
        }
        return true;
    }

    private void handleLaunch() {
        // Entering clears firstLaunch, so a later instance skips the delay and the checks.
        if (firstLaunch) {
            firstLaunch = false;
        }
        if (!TextUtils.isEmpty(UserSession.getAccid())) {
            Intent intent = getIntent();
            // The appointment flag and a chat notification's messages are forwarded only for a
            // logged-in user. Every other case enters with a null intent.
            if (intent != null && intent.getBooleanExtra("com.ellelor.dongdong.EXTRA.NOTIFY_APPOINTMENT", false)) {
                Intent i = new Intent();
                i.putExtra("com.ellelor.dongdong.EXTRA.NOTIFY_APPOINTMENT", true);
                enterHome(i);
                return;
            } else if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                // A chat notification's messages go on as the count and the message MainActivity
                // opens the session of.
                ArrayList<?> messages = (ArrayList<?>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                Intent i = new Intent();
                // The full list size is passed on, but only the first message is; for example,
                // three notified messages give size 3 and messages.get(0).
                i.putExtra("com.ellelor.dongdong.EXTRA.NOTIFY_CONTENT_SIZE", messages.size());
                i.putExtra("com.ellelor.dongdong.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0));
                enterHome(i);
            } else {
                enterMain();
            }
        } else {
            enterMain();
        }
    }

    private void enterMain() {
        enterHome(null);
    }

    /**
     * Sends the act, the device serial, the version name, the OS and a fixed platform id. Both
     * response handlers leave the result unused.
     */
    private void reportAppStart() {
        RequestParams params = new RequestParams();
        params.put("act", "start");
        params.put("imei", DeviceUtils.getSerialNumber(this));
        params.put("ver", CommonUtils.getAppVersionName(SplashActivity.this));
        params.put("os", "Android");
        params.put("platformId", "1001");
        HttpRequestUtils.postRequest("https://www.app-server.example/app/facade/duser/reportto", params, (ResponseHandlerInterface) new JsonResponseCallback() {
            @Override
            public void onSuccess2(Object response) {
                handleReport((String) response);
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
            }

            public void handleReport(String result) {
            }
        });
    }

    /**
     * OK installs the APK if it is already downloaded for this URL; otherwise it opens the upgrade
     * screen with the current updateType. Cancel starts a background download only on Wi-Fi and
     * when the file is not yet downloaded, then schedules entry.
     */
    public void showUpdateDialog(Context context, final String url) {
        final UpgradeTipDialog dialog = new UpgradeTipDialog(context, R.style.RechargeDialogStyle);
        dialog.setListener(new UpgradeTipDialog.UpgradeListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
                if (ApkUpdater.getInstance(context).isDownloaded(url)) {
                    ApkUpdater.getInstance(context).installApk();
                } else {
                    openUpgrade(url, updateType);
                }
            }

            @Override
            public void onCancel() {
                if (NetworkUtil.isWifi(context)) {
                    if (!ApkUpdater.getInstance(context).isDownloaded(url)) {
                        ApkUpdater.getInstance(context).download(url, null);
                    }
                }
                dialog.dismiss();
                scheduleEnter();
            }
        });
        dialog.show();
    }

    /**
     * Milliseconds to wait before entering on a first launch.
     */
    private static final long SplashDELAY = 2000;

    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    @Override
    public void onBasicPermissionFailed() {

        // Write storage alone is enough to continue startup. Without it, a toast explains the
        // need, firstLaunch is reset and the splash closes. Either way the start report depends
        // only on phone state.
        if (hasStoragePermission()) {
            startUp();
        } else {
            Toast.makeText(this, getString(R.string.permission_storage_read_write_tip), Toast.LENGTH_LONG).show();
            firstLaunch = true;
            finish();
        }
        if (AppUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            reportStart();
        }
    }
}
