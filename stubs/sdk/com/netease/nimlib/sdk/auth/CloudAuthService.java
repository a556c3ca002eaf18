// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.CloudFuture;
import com.netease.nimlib.sdk.CloudObservers;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

/**
 * The stand-in's login: the cloud knows no passwords (the app's server issues the tokens), so a
 * non-empty account and token log in. The online status and the login sync go to the observers.
 */
public class CloudAuthService implements AuthService, AuthServiceObserver {
    /**
     * Failure code of a login with an empty account or token.
     */
    private static final int CODE_REFUSED = 302;

    private final CloudObservers<StatusCode> statusObservers = new CloudObservers<>();
    private final CloudObservers<LoginSyncStatus> syncObservers = new CloudObservers<>();
    private StatusCode status = StatusCode.UNLOGIN;
    private String account;

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return CloudFuture.failed(CODE_REFUSED);
        }
        final CloudFuture<LoginInfo> future = new CloudFuture<>();
        CloudFuture.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (future.isAborted()) {
                    return;
                }
                synchronized (CloudAuthService.this) {
                    account = info.getAccount();
                }
                setStatus(StatusCode.LOGINED);
                future.succeed(info);
                syncObservers.notify(LoginSyncStatus.BEGIN_SYNC);
                syncObservers.notify(LoginSyncStatus.SYNC_COMPLETED);
            }
        });
        return future;
    }

    @Override
    public void logout() {
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        syncObservers.register(observer, register);
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /**
     * The logged-in account, or null. It stays set while the network is broken.
     */
    public synchronized String getAccount() {
        return account;
    }

    /**
     * True when the account is logged in and online, so that what is sent to it reaches its
     * observers.
     */
    public synchronized boolean isOnline(String account) {
        return status == StatusCode.LOGINED && account != null && account.equals(this.account);
    }

    /**
     * Moves to the status and tells the observers when it changed. Leaving the account (logout,
     * kick-out) forgets it; LOGINED needs an account that logged in before.
     */
    public void setStatus(StatusCode newStatus) {
        synchronized (this) {
            if (newStatus == status || (newStatus == StatusCode.LOGINED && account == null)) {
                return;
            }
            status = newStatus;
            if (newStatus == StatusCode.UNLOGIN || newStatus.wontAutoLogin()) {
                account = null;
            }
        }
        statusObservers.notify(newStatus);
    }
}
