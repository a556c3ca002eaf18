/*
 * Signs the user out: clears the stored account, the UI kit cache, the session and the login sync
 * status, then calls the NIM logout.
 */
package com.ellelor.dongdong.manager;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class LogoutHelper {

    public static void logout() {
        AppPrefs.setAccount("");
        NimUIKit.clearCache();
        UserSession.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
        NIMClient.getService(AuthService.class).logout();
    }

}
