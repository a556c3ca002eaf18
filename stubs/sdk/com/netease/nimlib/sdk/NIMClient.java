// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.CloudAuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.CloudFriendService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.msg.CloudMsgService;
import com.netease.nimlib.sdk.msg.CloudSystemMessageService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.CloudTeamService;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM client: its services work on the stand-in's in-memory cloud (see NimCloud).
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;
    private static boolean notificationEnabled = true;

    static {
        CloudAuthService auth = new CloudAuthService();
        services.put(AuthService.class, auth);
        services.put(AuthServiceObserver.class, auth);
        CloudMsgService msg = new CloudMsgService();
        services.put(MsgService.class, msg);
        services.put(MsgServiceObserve.class, msg);
        CloudSystemMessageService system = new CloudSystemMessageService();
        services.put(SystemMessageService.class, system);
        services.put(SystemMessageObserver.class, system);
        CloudFriendService friend = new CloudFriendService();
        services.put(FriendService.class, friend);
        services.put(FriendServiceObserve.class, friend);
        services.put(TeamService.class, new CloudTeamService());
    }

    /**
     * With the login info of the last session the client logs in again by itself.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext();
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public static StatusCode getStatus() {
        return ((CloudAuthService) services.get(AuthService.class)).getStatus();
    }

    /**
     * Turns the status-bar notices of new messages on or off.
     */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    static Context getContext() {
        return context;
    }
}
