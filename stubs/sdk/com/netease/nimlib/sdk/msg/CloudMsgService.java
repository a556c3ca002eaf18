// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.CloudFuture;
import com.netease.nimlib.sdk.CloudObservers;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.CloudAuthService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's message store, the cloud's and each account's at once: every account has its
 * sessions, recent contacts and unread counts. A P2P message sent by one account lands in the
 * other's box too; what reaches the logged-in, online account goes to the observers.
 */
public class CloudMsgService implements MsgService, MsgServiceObserve {
    /**
     * Failure code of a send while not logged in.
     */
    private static final int CODE_NOT_LOGGED_IN = 1000;

    private static MsgAttachmentParser parser;
    private static long lastTime;

    private static class Box {
        final Map<String, List<CloudMessage>> sessions = new HashMap<>();
        final Map<String, CloudRecentContact> recents = new HashMap<>();
        String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        SessionTypeEnum chattingType = SessionTypeEnum.None;
    }

    private final Map<String, Box> boxes = new HashMap<>();
    private final List<CustomNotification> sentNotifications = new ArrayList<>();
    private final CloudObservers<List<IMMessage>> receiveObservers = new CloudObservers<>();
    private final CloudObservers<List<RecentContact>> recentObservers = new CloudObservers<>();
    private final CloudObservers<CustomNotification> notificationObservers = new CloudObservers<>();

    public static CloudMsgService get() {
        return (CloudMsgService) NIMClient.getService(MsgService.class);
    }

    /**
     * The cloud's clock: milliseconds, never the same twice, so that order and time agree.
     */
    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static MsgAttachment parseAttachment(String json) {
        MsgAttachmentParser p = parser;
        return p == null ? null : p.parse(json);
    }

    private static CloudAuthService auth() {
        return (CloudAuthService) NIMClient.getService(AuthService.class);
    }

    String currentAccount() {
        return auth().getAccount();
    }

    private static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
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

    private static List<CloudMessage> session(Box box, String id, SessionTypeEnum type) {
        List<CloudMessage> list = box.sessions.get(key(id, type));
        if (list == null) {
            list = new ArrayList<>();
            box.sessions.put(key(id, type), list);
        }
        return list;
    }

    private static CloudRecentContact recent(Box box, String id, SessionTypeEnum type) {
        CloudRecentContact recent = box.recents.get(key(id, type));
        if (recent == null) {
            recent = new CloudRecentContact(id, type);
            box.recents.put(key(id, type), recent);
        }
        return recent;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        CloudMessage msg = (CloudMessage) message;
        String self = currentAccount();
        boolean online = auth().isOnline(self);
        synchronized (this) {
            msg.fromAccount = self;
            msg.direct = MsgDirectionEnum.Out;
            msg.status = online ? MsgStatusEnum.success : MsgStatusEnum.fail;
            if (msg.attachment instanceof ImageAttachment) {
                msg.attachStatus = online ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
            }
        }
        storeSent(self, msg);
        if (!online) {
            return CloudFuture.failed(CODE_NOT_LOGGED_IN);
        }
        if (msg.sessionType == SessionTypeEnum.P2P && !msg.sessionId.equals(self)) {
            deliver(msg.sessionId, msg.copyForReceiver());
        }
        return CloudFuture.succeeded(null);
    }

    /**
     * Keeps a message sent by account in its own box (once, also when sent again).
     */
    private void storeSent(String account, CloudMessage msg) {
        CloudRecentContact recent;
        synchronized (this) {
            Box box = box(account);
            List<CloudMessage> list = session(box, msg.sessionId, msg.sessionType);
            if (!list.contains(msg)) {
                list.add(msg);
            }
            recent = recent(box, msg.sessionId, msg.sessionType);
            recent.update(msg);
        }
        if (auth().isOnline(account)) {
            recentObservers.notify(Collections.<RecentContact>singletonList(recent));
        }
    }

    /**
     * Puts a received message in the box of account: unread unless that session is open there.
     */
    private void deliver(String account, CloudMessage msg) {
        boolean online = auth().isOnline(account);
        CloudRecentContact recent;
        synchronized (this) {
            Box box = box(account);
            session(box, msg.sessionId, msg.sessionType).add(msg);
            recent = recent(box, msg.sessionId, msg.sessionType);
            recent.update(msg);
            if (!(online && msg.sessionId.equals(box.chattingAccount) && msg.sessionType == box.chattingType)) {
                recent.unreadCount++;
            }
        }
        if (online) {
            receiveObservers.notify(Collections.<IMMessage>singletonList(msg));
            recentObservers.notify(Collections.<RecentContact>singletonList(recent));
        }
    }

    /**
     * A P2P message from one account to another, as the other side sends it. A custom message
     * carries its attachment as JSON.
     */
    public IMMessage receive(String from, String to, MsgTypeEnum type, String content, String attachJson,
                             Map<String, Object> remoteExtension) {
        CloudMessage msg = new CloudMessage(to, SessionTypeEnum.P2P, type);
        msg.fromAccount = from;
        msg.time = now();
        msg.content = content;
        msg.attachJson = attachJson;
        msg.remoteExtension = remoteExtension;
        msg.status = MsgStatusEnum.success;
        storeSent(from, msg);
        CloudMessage received = msg.copyForReceiver();
        deliver(to, received);
        return received;
    }

    /**
     * The record of a call the cloud writes into the session of caller and callee.
     */
    public void saveCallRecord(String caller, String callee, MsgAttachment attachment) {
        CloudMessage msg = new CloudMessage(callee, SessionTypeEnum.P2P, MsgTypeEnum.avchat);
        msg.fromAccount = caller;
        msg.time = now();
        msg.content = "";
        msg.attachment = attachment;
        msg.status = MsgStatusEnum.success;
        storeSent(caller, msg);
        deliver(callee, msg.copyForReceiver());
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        if (!auth().isOnline(currentAccount())) {
            return CloudFuture.failed(CODE_NOT_LOGGED_IN);
        }
        synchronized (this) {
            sentNotifications.add(notification);
        }
        return CloudFuture.succeeded(null);
    }

    /**
     * A custom notification from one account to another; it reaches the observers when the
     * receiver is online and is dropped otherwise.
     */
    public CustomNotification receiveCustomNotification(String from, String to, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(from);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setFromAccount(from);
        notification.setTime(now());
        notification.setContent(content);
        if (auth().isOnline(to)) {
            notificationObservers.notify(notification);
        }
        return notification;
    }

    /**
     * The custom notifications sent to sessionId, oldest first.
     */
    public synchronized List<CustomNotification> getSentCustomNotifications(String sessionId) {
        List<CustomNotification> list = new ArrayList<>();
        for (CustomNotification notification : sentNotifications) {
            if (sessionId.equals(notification.getSessionId())) {
                list.add(notification);
            }
        }
        return list;
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<RecentContact>(box(currentAccount()).recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return CloudFuture.succeeded(list);
    }

    @Override
    public synchronized void deleteRecentContact(RecentContact recent) {
        box(currentAccount()).recents.remove(key(recent.getContactId(), recent.getSessionType()));
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        box(currentAccount()).sessions.remove(key(account, sessionType));
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (CloudRecentContact recent : box(currentAccount()).recents.values()) {
            count += recent.unreadCount;
        }
        return count;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        CloudRecentContact recent;
        synchronized (this) {
            recent = box(currentAccount()).recents.get(key(account, sessionType));
            if (recent == null || recent.unreadCount == 0) {
                return;
            }
            recent.unreadCount = 0;
        }
        recentObservers.notify(Collections.<RecentContact>singletonList(recent));
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            Box box = box(currentAccount());
            box.chattingAccount = account;
            box.chattingType = sessionType;
        }
        clearUnreadCount(account, sessionType);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        Box box = box(currentAccount());
        for (String uuid : uuids) {
            for (List<CloudMessage> list : box.sessions.values()) {
                for (CloudMessage msg : list) {
                    if (msg.uuid.equals(uuid)) {
                        found.add(msg);
                    }
                }
            }
        }
        return found;
    }

    /**
     * Up to limit messages of the anchor's session next to the anchor: older ones (an anchor time
     * of 0 means now) or newer ones, in time order when asc, else newest first.
     */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                          int limit, boolean asc) {
        List<IMMessage> picked = new ArrayList<>();
        long time = anchor.getTime();
        for (CloudMessage msg : session(box(currentAccount()), anchor.getSessionId(), anchor.getSessionType())) {
            if (msg.uuid.equals(anchor.getUuid())) {
                continue;
            }
            boolean older = time == 0 || msg.time <= time;
            if (direction == QueryDirectionEnum.QUERY_OLD ? older : msg.time >= time) {
                picked.add(msg);
            }
        }
        if (picked.size() > limit) {
            picked = direction == QueryDirectionEnum.QUERY_OLD
                    ? picked.subList(picked.size() - limit, picked.size()) : picked.subList(0, limit);
        }
        List<IMMessage> result = new ArrayList<>(picked);
        if (!asc) {
            Collections.reverse(result);
        }
        return CloudFuture.succeeded(result);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        CloudMsgService.parser = parser;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentObservers.register(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notificationObservers.register(observer, register);
    }

    /**
     * Forgets every message, session and notification.
     */
    public synchronized void reset() {
        boxes.clear();
        sentNotifications.clear();
    }
}
