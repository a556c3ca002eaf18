// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: user info by account,
// read from the UserInfoProvider the app handed to NimUIKit and kept until it is said to change.
package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();
    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /** The cached info, else the provider's; null when neither knows the account. */
    public NimUserInfo getUserInfo(String account) {
        if (account == null) {
            return null;
        }
        NimUserInfo user = users.get(account);
        if (user == null) {
            user = fromProvider(account);
        }
        return user;
    }

    public boolean hasUser(String account) {
        return account != null && users.containsKey(account);
    }

    /** Asks the provider afresh; the answer comes on the main thread (failure 404, not found, when unknown). */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        users.remove(account);
        final NimUserInfo user = fromProvider(account);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (user != null) {
                    callback.onSuccess(user);
                } else {
                    callback.onFailed(404);
                }
            }
        });
    }

    /** Asks the provider afresh for each account; those it knows come back on the main thread. */
    public void getUserInfoFromRemote(List<String> accounts, final RequestCallbackWrapper<List<NimUserInfo>> callback) {
        final List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            users.remove(account);
            NimUserInfo user = fromProvider(account);
            if (user != null) {
                result.add(user);
            }
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(ResponseCode.RES_SUCCESS, result, null);
                }
            }
        });
    }

    /** Alias, else name, else the account itself. */
    public String getUserDisplayName(String account) {
        String alias = FriendDataCache.getInstance().getAlias(account);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        NimUserInfo user = getUserInfo(account);
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return account;
    }

    /** As getUserDisplayName, but "我" for the logged-in account. */
    public String getUserDisplayNameEx(String account) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "我";
        }
        return getUserDisplayName(account);
    }

    /** Forgets the accounts, so the next read asks the provider. */
    public void removeUsers(List<String> accounts) {
        for (String account : accounts) {
            users.remove(account);
        }
    }

    public void clear() {
        users.clear();
    }

    private NimUserInfo fromProvider(String account) {
        if (NimUIKit.getUserInfoProvider() == null) {
            return null;
        }
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (info == null) {
            return null;
        }
        NimUserInfo user = info instanceof NimUserInfo ? (NimUserInfo) info : new BasicNimUserInfo(info);
        users.put(account, user);
        return user;
    }

    /** A user the provider knows only by account, name and avatar. */
    private static class BasicNimUserInfo implements NimUserInfo {
        private final UserInfo info;

        BasicNimUserInfo(UserInfo info) {
            this.info = info;
        }

        @Override
        public String getAccount() {
            return info.getAccount();
        }

        @Override
        public String getName() {
            return info.getName();
        }

        @Override
        public String getAvatar() {
            return info.getAvatar();
        }

        @Override
        public String getSignature() {
            return null;
        }

        @Override
        public GenderEnum getGenderEnum() {
            return null;
        }

        @Override
        public String getEmail() {
            return null;
        }

        @Override
        public String getBirthday() {
            return null;
        }

        @Override
        public String getMobile() {
            return null;
        }

        @Override
        public String getExtension() {
            return null;
        }

        @Override
        public Map<String, Object> getExtensionMap() {
            return null;
        }
    }
}
