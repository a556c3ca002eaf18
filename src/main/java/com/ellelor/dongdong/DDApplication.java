package com.ellelor.dongdong;

import android.app.Application;
import android.text.TextUtils;

import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.utils.ActivityLifecycleTracker;
import com.netease.nim.uikit.common.util.file.FileCache;
import com.netease.nim.uikit.msg.DDAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the session and the services the screens rest on, once, at start.
 */
public class DDApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserSession.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        initImageLoader();
        FileCache.getInstance().init(this);
        // Gift messages and the app's other custom messages are read by its parser.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new DDAttachParser());
        // The account and token saved at the last login log the IM client in again.
        NIMClient.init(this, loadLoginInfo(), new SDKOptions());
    }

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
