// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the kit's entry. The
// app hands in its context, its user info provider and its friend service (init), the logged-in
// account (setAccount), its session and contact listeners and the view holders of its own message
// kinds; startChatting opens the kit's chat screen.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NimUIKit {
    public interface LoginAccountChangedListener {
        void onLoginAccountChanged();
    }

    private static Context context;
    private static String account;
    private static UserInfoProvider userInfoProvider;
    private static FriendService friendService;
    private static SessionEventListener sessionListener;
    private static ContactEventListener contactEventListener;
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> msgViewHolders =
            new LinkedHashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;
    private static final List<LoginAccountChangedListener> accountListeners = new ArrayList<>();

    public static void init(Context context, UserInfoProvider userInfoProvider, FriendService friendService) {
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.userInfoProvider = userInfoProvider;
        NimUIKit.friendService = friendService;
        ScreenUtil.init(NimUIKit.context);
        LoginSyncDataStatusObserver.getInstance().registerLoginSyncDataStatus(true);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    /** Tells the listeners when the account changes. */
    public static void setAccount(String account) {
        boolean changed = account == null ? NimUIKit.account != null : !account.equals(NimUIKit.account);
        NimUIKit.account = account;
        if (changed) {
            for (LoginAccountChangedListener listener : new ArrayList<>(accountListeners)) {
                listener.onLoginAccountChanged();
            }
        }
    }

    public static void registerLoginAccountChangedListener(LoginAccountChangedListener listener, boolean register) {
        if (register) {
            if (!accountListeners.contains(listener)) {
                accountListeners.add(listener);
            }
        } else {
            accountListeners.remove(listener);
        }
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static FriendService getFriendService() {
        return friendService;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    /** The chat screen shows messages with this kind of attachment through the holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        msgViewHolders.put(attachment, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    /** The holder registered for the attachment's class or its nearest superclass, else null. */
    public static Class<? extends MsgViewHolderBase> getMsgViewHolder(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return tipMsgViewHolder;
        }
        if (message.getAttachment() == null) {
            return null;
        }
        for (Class<?> c = message.getAttachment().getClass(); c != null; c = c.getSuperclass()) {
            if (msgViewHolders.containsKey(c)) {
                return msgViewHolders.get(c);
            }
        }
        return null;
    }

    /** Opens the chat with the account (a team id for a team chat). */
    public static void startChatting(Context context, String id, SessionTypeEnum sessionType,
                                     SessionCustomization customization, IMMessage anchor) {
        P2PMessageActivity.start(context, id, sessionType, customization);
    }

    /** The accounts' info changed: the next read asks the provider again. */
    public static void notifyUserInfoChanged(List<String> accounts) {
        NimUserInfoCache.getInstance().removeUsers(accounts);
    }

    public static void clearCache() {
        DataCacheManager.clearDataCache();
    }
}
