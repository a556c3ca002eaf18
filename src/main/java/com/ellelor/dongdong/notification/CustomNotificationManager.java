/*
 * A lazily created singleton that, when first built, subscribes to NIM custom notifications. Each
 * notification's content is a JSON envelope {"id": int, "data": ...}. Repeats are dropped by send
 * timestamp within roughly a one-minute window. Some ids are then stored as server messages, and
 * finally every listener registered for that id is called. Outgoing notifications are sent with
 * the same envelope, so the id chooses both storage and listeners on the receiving side.
 */
package com.ellelor.dongdong.notification;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.ellelor.dongdong.manager.LogoutHelper;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.netease.nim.uikit.model.Present;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomNotificationManager {
    public interface CustomNotificationListener {
        void onCustomMessage(String fromAccount, String msg);
    }

    private static CustomNotificationManager instance;
    /**
     * Listener lists keyed by envelope id; updateListener removes a key once its list becomes
     * empty.
     */
    private Map<Integer, List<CustomNotificationListener>> listeners;
    /**
     * Send times of notifications seen recently, used only for duplicate filtering and trimmed
     * after each event.
     */
    private List<Long> receivedTimestamps;

    private CustomNotificationManager() {
        receivedTimestamps = new ArrayList<>();
        listeners = new HashMap<>();
        // The notificationObserver field initializer runs before this constructor body, so the
        // observer is already non-null when it is registered here.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);
    }

    public static CustomNotificationManager getInstance() {
        if (instance == null) {
            instance = new CustomNotificationManager();
        }
        return instance;
    }

    /**
     * Decides per id what is persisted. For example, 3001 replaces any stored rows with id 3001,
     * while 1006 and 10001 are always appended. Id 8002 is checked before the 2000–8999 range, so
     * it never takes the replace-latest path. Ids such as 1000 or 4000 match no branch and are not
     * stored.
     */
    private void dispatchServerCode(int key, String msg) {

        if (key == 1005) {
            // Here data must itself be JSON text containing a contactId.
            JSONObject obj = JSON.parseObject(msg);
            String contactId = obj.getString("contactId");
            MessageDbUtils.removeMatchMessageByUser(contactId);
        } else if (key == 1006) {
            saveServerMessage(key, msg, false);
        } else if (key == 8002) {
            // Stores the message and refreshes feature 8 only while that feature is not yet
            // enabled; once enabled, later 8002 messages are ignored.
            if (FeatureStateManager.getInstance().isCodeEnabled(8)) {
                return;
            } else {
                saveServerMessage(key, msg, false);
                FeatureStateManager.getInstance().refreshCode8();
            }
        } else if (key == 9001) {
            if (FeatureStateManager.getInstance().isCodeEnabled(15)) {
                return;
            } else {
                saveServerMessage(key, msg, false);
                FeatureStateManager.getInstance().refreshCode15();
            }
        } else if (key >= 2000 && key < 9000) {
            // 同一id只保留最新一条
            saveServerMessage(key, msg, true);
        } else if (key == 10001) {
            saveServerMessage(key, msg, false);
            FeatureStateManager.getInstance().refreshCode16();
        }
    }

    private void saveServerMessage(int key, String data, boolean noDup) {
        // Clear Dups
        if (noDup) {
            // Deletes stored messages with this id before saving, so only the newest one remains.
            MessageDbUtils.deleteServerMessagesById(key);
        }
        ServerMessageModel model = new ServerMessageModel();
        model.id = key;
        model.accid = UserSession.getAccid();
        model.data = data;
        // New server messages always start as unread for the current account.
        model.unread = 1;
        MessageDbUtils.saveObject(model);
    }

    private void dispatchCustomNotification(String from, int key, String msg) {
        // Storage runs before listeners, so a listener can already find the saved row.
        dispatchServerCode(key, msg);
        if (listeners.containsKey(key)) {
            List<CustomNotificationListener> l = listeners.get(key);
            for (CustomNotificationListener listener : l) {
                listener.onCustomMessage(from, msg);
            }
        } else {
            // Logout for id 4000 happens only when no listener is registered for 4000.
            if (key == 4000) {
                LogoutHelper.logout();
            }
        }
    }

    private boolean isDuplicate(long ts) {
        for (Long val : receivedTimestamps) {
            // Unboxes the Long and compares values, so equal times match even as different
            // objects; two distinct notifications with the same millisecond would count as one.
            if (val == ts) {
                return true;
            }
        }
        return false;
    }

    private void pruneOldTimestamps() {
        Iterator<Long> iter = receivedTimestamps.iterator();
        long now = System.currentTimeMillis();
        while (iter.hasNext()) {
            Long val = iter.next();
            // 1 min old
            if (Math.abs(now - val) >= 60 * 1000) {
                iter.remove();
            }
        }
    }

    private Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            onNotification(message);
        }

        public void onNotification(CustomNotification notification) {
            // 过滤重复消息
            if (!isDuplicate(notification.getTime())) {
                // Recorded before parsing, so a malformed notification is still filtered if it is
                // delivered again.
                receivedTimestamps.add(notification.getTime());
                Logger.d("customNotificationObserver message:" + notification.getContent());
                try {
                    JSONObject obj = JSON.parseObject(notification.getContent());
                    // Fastjson's getIntValue yields 0 when "id" is missing, and 0 matches no
                    // stored id or special case.
                    int key = obj.getIntValue("id");
                    String msg = obj.getString("data");
                    dispatchCustomNotification(notification.getFromAccount(), key, msg);
                } catch (Exception e) {
                    Logger.d("customNotificationObserver exception:" + e.getMessage());
                }
            }
            // Runs on every event, duplicates included.
            pruneOldTimestamps();
        }
    };

    /**
     * Adding the same listener twice has no effect. Removing from an unknown key works on a
     * throwaway empty list and changes nothing.
     */
    public void updateListener(int key, CustomNotificationListener listener, boolean add) {
        List<CustomNotificationListener> l;
        if (listeners.containsKey(key)) {
            l = listeners.get(key);
        } else {
            l = new ArrayList<>();
        }

        if (add) {
            if (!l.contains(listener)) {
                l.add(listener);
                listeners.put(key, l);
            }
        } else {
            if (l.contains(listener)) {
                l.remove(listener);
            }
            if (l.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    /**
     * Shortcut that delivers only to receivers who are online.
     */
    public <T> void send(String sessionId, int key, T data) {
        sendNotification(sessionId, key, true, data);
    }

    public <T> void sendNotification(String sessionId, int key, boolean toOnlineOnly, T data) {
        final CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        // Receivers use this time for duplicate filtering, so it must differ between sends.
        notification.setTime(System.currentTimeMillis());

        JSONObject obj = new JSONObject();
        obj.put("id", key);
        // Fastjson serializes data as a nested value, so the receiver's getString("data") returns
        // its JSON text.
        obj.put("data", data);
        notification.setContent(obj.toString());

        notification.setFromAccount(UserSession.getAccid());
        notification.setSendToOnlineUserOnly(toOnlineOnly);

        CustomNotificationConfig config = new CustomNotificationConfig();
        // 不需要推送和未读
        config.enablePush = false;
        config.enableUnreadCount = false;
        notification.setConfig(config);

        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        Logger.d("sendMessage key:" + key + " data:" + obj.toString());
    }

    public void sendPresent(String accId, Present present) {
        // Gifts use id 1000, which receivers do not store; it reaches only listeners registered
        // for 1000.
        send(accId, 1000, present);
    }

}
