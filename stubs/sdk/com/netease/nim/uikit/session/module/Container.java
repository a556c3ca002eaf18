// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the chat a module or
// action works in, and the way it sends into it.
package com.netease.nim.uikit.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class Container {
    public interface Proxy {
        void sendMessage(IMMessage message);
    }

    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final Proxy proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, Proxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
