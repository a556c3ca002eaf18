// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.CloudObservers;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.CloudAuthService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's system messages, kept per receiving account, newest first.
 */
public class CloudSystemMessageService implements SystemMessageService, SystemMessageObserver {
    private final Map<String, List<SystemMessage>> boxes = new HashMap<>();
    private final CloudObservers<SystemMessage> observers = new CloudObservers<>();
    private long lastId;

    public static CloudSystemMessageService get() {
        return (CloudSystemMessageService) NIMClient.getService(SystemMessageService.class);
    }

    private static CloudAuthService auth() {
        return (CloudAuthService) NIMClient.getService(AuthService.class);
    }

    private List<SystemMessage> box(String account) {
        if (account == null) {
            return new ArrayList<>();
        }
        List<SystemMessage> box = boxes.get(account);
        if (box == null) {
            box = new ArrayList<>();
            boxes.put(account, box);
        }
        return box;
    }

    @Override
    public synchronized List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit) {
        List<SystemMessage> found = new ArrayList<>();
        for (SystemMessage msg : box(auth().getAccount())) {
            if (types.contains(msg.getType())) {
                found.add(msg);
            }
        }
        int from = Math.min(offset, found.size());
        int to = (int) Math.min((long) from + limit, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    @Override
    public synchronized void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        for (SystemMessage msg : box(auth().getAccount())) {
            if (msg.getMessageId() == messageId) {
                msg.setStatus(status);
            }
        }
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        observers.register(observer, register);
    }

    /**
     * A system message for account to, told to the observers when that account is online.
     */
    public SystemMessage receive(SystemMessageType type, String from, String to, String targetId, String content,
                                 Object attach) {
        SystemMessage msg = new SystemMessage();
        msg.setType(type);
        msg.setFromAccount(from);
        msg.setTargetId(targetId);
        msg.setContent(content);
        msg.setAttachObject(attach);
        msg.setTime(CloudMsgService.now());
        synchronized (this) {
            msg.setMessageId(++lastId);
            box(to).add(0, msg);
        }
        if (auth().isOnline(to)) {
            observers.notify(msg);
        }
        return msg;
    }

    /**
     * The unanswered system message of this type from that account in the box of owner (for any
     * target when targetId is null), or null.
     */
    public synchronized SystemMessage findPending(String owner, SystemMessageType type, String from, String targetId) {
        for (SystemMessage msg : box(owner)) {
            if (msg.getType() == type && msg.getStatus() == SystemMessageStatus.init
                    && msg.getFromAccount().equals(from)
                    && (targetId == null || targetId.equals(msg.getTargetId()))) {
                return msg;
            }
        }
        return null;
    }

    public synchronized void reset() {
        boxes.clear();
    }
}
