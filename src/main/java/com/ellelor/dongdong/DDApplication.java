package com.ellelor.dongdong;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.binding.LoginSyncManager;
import com.ellelor.dongdong.binding.UserInfoCache;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.home.AvChatController;
import com.ellelor.dongdong.home.CallManager;
import com.ellelor.dongdong.manager.ContactEventHelper;
import com.ellelor.dongdong.manager.SessionHelper;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.push.NotificationClickHandler;
import com.ellelor.dongdong.push.NotificationHelper;
import com.ellelor.dongdong.utils.ActivityLifecycleTracker;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.file.FileCache;
import com.netease.nim.uikit.msg.DDAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The application: sets up the session and the services the screens rest on, once, at start.
 */
public class DDApplication extends Application {

    private HttpProxyCacheServer proxy;

    /**
     * The local caching proxy the small videos play through, made on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        DDApplication app = (DDApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserSession.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        initImageLoader();
        FileCache.getInstance().init(this);
        // The IM client is set up before any of its services is asked for. The account and token
        // saved at the last login log it in again.
        LoginInfo info = loadLoginInfo();
        if (info != null) {
            UserSession.setAccount(info.getAccount());
        }
        NIMClient.init(this, info, new SDKOptions());

        // The UI kit gets the app's user info, follow service, session rules and gift delegate.
        NimUIKit.init(this, UserInfoCache.getInstance(), FriendServiceImpl.getInstance());
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new DDAttachParser());
        SessionHelper.init();
        ContactEventHelper.init();
        // Listening before any login: kick-outs and server notices, follows, the login sync.
        CustomNotificationManager.getInstance();
        FriendCache.getInstance();
        LoginSyncManager.getInstance().observeLoginSync();
        // Calls: the AV client, and each incoming call handed to CallManager.
        AvChatController.getInstance().init(this);
        CallManager.getInstance().registerListener();
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, true);
        // Messages: a notice for each one that arrives while the app is in the background, and
        // the taps on the phone maker's push notices.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        NIMPushClient.registerMixPushMessageHandler(new NotificationClickHandler());

        if (info != null) {
            UserSession.onLogin();
        }
    }

    private Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData data) {
            CallManager.getInstance().onIncomingCall(data);
        }
    };

    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            NotificationHelper.getInstance().showMessages(messages);
        }
    };

    private LoginInfo loadLoginInfo() {
        String account = AppPrefs.getAccount();
        String token = AppPrefs.getToken();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token);
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
