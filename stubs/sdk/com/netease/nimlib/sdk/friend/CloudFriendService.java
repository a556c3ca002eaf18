// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.CloudFuture;
import com.netease.nimlib.sdk.CloudObservers;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.CloudAuthService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.CloudSystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's friend relations, black lists and mute lists, per account. A friendship holds on
 * both sides.
 */
public class CloudFriendService implements FriendService, FriendServiceObserve {
    private static final int CODE_NOT_LOGGED_IN = 1000;
    /**
     * No such friend.
     */
    private static final int CODE_NOT_FOUND = 404;
    /**
     * The request was answered already or never came.
     */
    private static final int CODE_EXPIRED = 509;

    private static class Box {
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final Map<String, Map<FriendFieldEnum, Object>> fields = new HashMap<>();
        final Set<String> blackList = new LinkedHashSet<>();
        final Set<String> muteList = new LinkedHashSet<>();
    }

    private final Map<String, Box> boxes = new HashMap<>();
    private final CloudObservers<BlackListChangedNotify> blackListObservers = new CloudObservers<>();

    private static String self() {
        return ((CloudAuthService) NIMClient.getService(AuthService.class)).getAccount();
    }

    private Box box(String account) {
        if (account == null) {
            return new Box();
        }
        Box box = boxes.get(account);
        if (box == null) {
            box = new Box();
            boxes.put(account, box);
        }
        return box;
    }

    private synchronized void befriend(String a, String b) {
        if (!box(a).friends.containsKey(b)) {
            box(a).friends.put(b, new Friend(b));
        }
        if (!box(b).friends.containsKey(a)) {
            box(b).friends.put(a, new Friend(a));
        }
    }

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String self = self();
        if (self == null) {
            return CloudFuture.failed(CODE_NOT_LOGGED_IN);
        }
        befriend(self, data.getAccount());
        return CloudFuture.succeeded(null);
    }

    /**
     * Answers the pending friend request from account; passing it makes the two friends.
     */
    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean pass) {
        String self = self();
        SystemMessage request = CloudSystemMessageService.get().findPending(self, SystemMessageType.AddFriend, account, null);
        if (request == null) {
            return CloudFuture.failed(CODE_EXPIRED);
        }
        if (pass) {
            befriend(self, account);
        }
        return CloudFuture.succeeded(null);
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        String self = self();
        synchronized (this) {
            if (self == null || box(self).friends.remove(account) == null) {
                return CloudFuture.failed(CODE_NOT_FOUND);
            }
            box(self).fields.remove(account);
            box(account).friends.remove(self);
        }
        return CloudFuture.succeeded(null);
    }

    @Override
    public synchronized List<Friend> getFriends() {
        return new ArrayList<>(box(self()).friends.values());
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        return new ArrayList<>(box(self()).friends.keySet());
    }

    @Override
    public synchronized Friend getFriendByAccount(String account) {
        return box(self()).friends.get(account);
    }

    @Override
    public synchronized boolean isMyFriend(String account) {
        return box(self()).friends.containsKey(account);
    }

    @Override
    public synchronized List<String> getBlackList() {
        return new ArrayList<>(box(self()).blackList);
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        return changeBlackList(account, true);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        return changeBlackList(account, false);
    }

    private InvocationFuture<Void> changeBlackList(String account, boolean add) {
        String self = self();
        if (self == null) {
            return CloudFuture.failed(CODE_NOT_LOGGED_IN);
        }
        boolean changed;
        synchronized (this) {
            Set<String> blackList = box(self).blackList;
            changed = add ? blackList.add(account) : blackList.remove(account);
        }
        if (changed) {
            List<String> accounts = Collections.singletonList(account);
            List<String> none = Collections.emptyList();
            blackListObservers.notify(new BlackListChangedNotify(add ? accounts : none, add ? none : accounts));
        }
        return CloudFuture.succeeded(null);
    }

    @Override
    public synchronized boolean isInBlackList(String account) {
        return box(self()).blackList.contains(account);
    }

    @Override
    public synchronized List<String> getMuteList() {
        return new ArrayList<>(box(self()).muteList);
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        String self = self();
        if (self == null) {
            return CloudFuture.failed(CODE_NOT_LOGGED_IN);
        }
        synchronized (this) {
            if (notify) {
                box(self).muteList.remove(account);
            } else {
                box(self).muteList.add(account);
            }
        }
        return CloudFuture.succeeded(null);
    }

    @Override
    public synchronized boolean isNeedMessageNotify(String account) {
        return !box(self()).muteList.contains(account);
    }

    @Override
    public synchronized InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fieldMap) {
        Box box = box(self());
        if (!box.friends.containsKey(account)) {
            return CloudFuture.failed(CODE_NOT_FOUND);
        }
        if (!box.fields.containsKey(account)) {
            box.fields.put(account, new HashMap<FriendFieldEnum, Object>());
        }
        box.fields.get(account).putAll(fieldMap);
        return CloudFuture.succeeded(null);
    }

    @Override
    public void observeBlackListChangedNotify(Observer<BlackListChangedNotify> observer, boolean register) {
        blackListObservers.register(observer, register);
    }

    public synchronized void reset() {
        boxes.clear();
    }
}
