// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's own entry points, no part of the NetEase SDK: what the other party of a call
 * and the server would send (an incoming call, the callee's answer, a hang-up, a control
 * command, an answer on another device), for tests, the start example and the backend stand-in
 * to play that side, and a look at the calls. Each goes to the observers the app registered with
 * AVChatManager, on the main thread (idle the main looper to see it).
 */
public final class AVChatCloud {
    private AVChatCloud() {
    }

    private static AVChatManager manager() {
        return AVChatManager.getInstance();
    }

    /**
     * A call from an account to the logged-in one; its id, or 0 when no one is online to take it.
     */
    public static long incomingCall(String from, AVChatType type, String extra) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return 0;
        }
        AVChatManager.Chat chat = manager().newChat(from, type, extra, false);
        manager().incomingCallObservers.notify(new AVChatData(chat.id, from, type, extra));
        return chat.id;
    }

    /**
     * The callee answers an outgoing call: agreeing brings the call up, rejecting or being busy
     * ends it.
     */
    public static void calleeAck(long chatId, AVChatEventType event) {
        AVChatManager.Chat chat = manager().chat(chatId);
        if (chat == null || !chat.outgoing || chat.established) {
            return;
        }
        manager().calleeAckObservers.notify(new AVChatCalleeAckEvent(chatId, chat.peer, event));
        if (event == AVChatEventType.CALLEE_ACK_AGREE) {
            synchronized (manager()) {
                chat.established = true;
                chat.establishedAt = System.currentTimeMillis();
            }
            manager().tellEstablished(chat);
        } else {
            manager().end(chat);
        }
    }

    /**
     * The other party hangs up (or stops calling before the answer).
     */
    public static void peerHangUp(long chatId) {
        final AVChatManager.Chat chat = manager().chat(chatId);
        if (chat == null) {
            return;
        }
        manager().hangUpObservers.notify(new AVChatCommonEvent(chatId, chat.peer, AVChatEventType.PEER_HANG_UP));
        if (chat.established) {
            manager().tellState(new AVChatManager.StateEvent() {
                @Override
                public void tell(AVChatStateObserver observer) {
                    observer.onUserLeave(chat.peer, 0);
                }
            });
        }
        manager().end(chat);
    }

    /**
     * A control command from the other party of a call.
     */
    public static void controlCommand(long chatId, byte command) {
        AVChatManager.Chat chat = manager().chat(chatId);
        if (chat != null) {
            manager().controlObservers.notify(new AVChatControlEvent(chatId, chat.peer, command));
        }
    }

    /**
     * An incoming call is answered or rejected on another device of the same account (client 1
     * Android, 4 Windows, 16 Web); it is no longer this device's to take.
     */
    public static void onlineAck(long chatId, int clientType, AVChatEventType event) {
        AVChatManager.Chat chat = manager().chat(chatId);
        if (chat == null || chat.outgoing) {
            return;
        }
        synchronized (manager()) {
            manager().chats.remove(chatId);
        }
        manager().onlineAckObservers.notify(new AVChatOnlineAckEvent(chatId, chat.peer, event, clientType));
    }

    /**
     * The other party of a call still open, or null.
     */
    public static String getPeer(long chatId) {
        AVChatManager.Chat chat = manager().chat(chatId);
        return chat == null ? null : chat.peer;
    }

    /**
     * The extra data a call carries (the caller's extendMessage), or null.
     */
    public static String getExtra(long chatId) {
        AVChatManager.Chat chat = manager().chat(chatId);
        return chat == null ? null : chat.extra;
    }

    /**
     * The control commands the app sent in a call, in order.
     */
    public static List<Byte> getSentControlCommands(long chatId) {
        synchronized (manager()) {
            List<Byte> sent = manager().sentCommands.get(chatId);
            return sent == null ? new ArrayList<Byte>() : new ArrayList<>(sent);
        }
    }

    /**
     * Forgets every call and setting.
     */
    public static void reset() {
        manager().reset();
    }
}
