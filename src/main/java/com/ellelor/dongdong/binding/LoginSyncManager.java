/*
 * Forwards the IM SDK's login data-sync status to the app. After observeLoginSync registers the
 * observer, a SYNC_COMPLETED event schedules UserSession.onLoginSyncCompleted on the main thread;
 * BEGIN_SYNC and any other status are ignored.
 */
package com.ellelor.dongdong.binding;

import android.os.Handler;
import android.os.Looper;

import com.ellelor.dongdong.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

public class LoginSyncManager {

    public static LoginSyncManager getInstance() {
        return LoginSyncManagerHolder.instance;
    }

    static class LoginSyncManagerHolder {
        static final LoginSyncManager instance = new LoginSyncManager();
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posting to the main looper makes onLoginSyncCompleted run on the UI thread, whichever thread
     * delivers the event.
     */
    Observer<LoginSyncStatus> loginSyncObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            if (status == LoginSyncStatus.BEGIN_SYNC) {
                return;
            } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UserSession.onLoginSyncCompleted();
                    }
                });
            }
        }
    };

    /**
     * The true flag registers the observer rather than removing it.
     */
    public void observeLoginSync(){
        NIMClient.getService(AuthServiceObserver.class)
                .observeLoginSyncDataStatus(loginSyncObserver,true);
    }
}
