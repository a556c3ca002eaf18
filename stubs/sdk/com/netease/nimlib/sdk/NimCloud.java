// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.CloudAuthService;
import com.netease.nimlib.sdk.friend.CloudFriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.CloudMsgService;
import com.netease.nimlib.sdk.msg.CloudSystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.CloudTeamService;

import java.util.List;
import java.util.Map;

/**
 * The stand-in's own entry points, no part of the NetEase SDK: what the other side of a session
 * or the NetEase server would send, for tests, the start example and the backend stand-in to play
 * that side, and a look into the in-memory cloud.
 * <p>
 * Whatever is sent to an account is kept in that account's box; when the account is logged in and
 * online it also reaches the observers the app registered, on the main thread (idle the main
 * looper to see it).
 */
public final class NimCloud {
    private NimCloud() {
    }

    /**
     * A text message from one account to another.
     */
    public static IMMessage receiveTextMessage(String from, String to, String text) {
        return CloudMsgService.get().receive(from, to, MsgTypeEnum.text, text, null, null);
    }

    /**
     * A tip message (a notice inside the session); its text may also sit in the remote extension
     * under "content".
     */
    public static IMMessage receiveTipMessage(String from, String to, String content, Map<String, Object> remoteExtension) {
        return CloudMsgService.get().receive(from, to, MsgTypeEnum.tip, content, null, remoteExtension);
    }

    /**
     * A custom message; its attachment, as JSON, is parsed with the parser the app registered.
     */
    public static IMMessage receiveCustomMessage(String from, String to, String attachJson) {
        return CloudMsgService.get().receive(from, to, MsgTypeEnum.custom, "", attachJson, null);
    }

    /**
     * A custom notification with its JSON content; dropped when the receiver is not online.
     */
    public static CustomNotification receiveCustomNotification(String from, String to, String content) {
        return CloudMsgService.get().receiveCustomNotification(from, to, content);
    }

    /**
     * The custom notifications the app sent to sessionId, oldest first.
     */
    public static List<CustomNotification> getSentCustomNotifications(String sessionId) {
        return CloudMsgService.get().getSentCustomNotifications(sessionId);
    }

    /**
     * The user taps a notification pushed through a phone maker's channel, with its payload (e.g.
     * sessionID and sessionType); the app's registered handler takes it.
     */
    public static boolean clickPushNotification(Map<String, String> payload) {
        return NIMPushClient.clickNotification(getContext(), payload);
    }

    /**
     * A friend request from one account to another, kept as an AddFriend system message.
     */
    public static SystemMessage receiveFriendRequest(String from, String to, String msg) {
        return CloudSystemMessageService.get().receive(SystemMessageType.AddFriend, from, to, from, msg,
                new AddFriendNotify(from, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, msg));
    }

    /**
     * A team invitation (from the inviter) or a request to join a team (from the applicant).
     */
    public static SystemMessage receiveTeamMessage(SystemMessageType type, String from, String to, String teamId, String msg) {
        return CloudSystemMessageService.get().receive(type, from, to, teamId, msg, null);
    }

    public static List<String> getTeamMembers(String teamId) {
        return CloudTeamService.get().getMembers(teamId);
    }

    /**
     * The record of a call, written into the session of caller and callee when the call ends.
     */
    public static void saveCallRecord(String caller, String callee, MsgAttachment attachment) {
        CloudMsgService.get().saveCallRecord(caller, callee, attachment);
    }

    /**
     * The account logged in on another device: the client is kicked out.
     */
    public static void kickOut() {
        setOnlineStatus(StatusCode.KICKOUT);
    }

    /**
     * The connection changes (NET_BROKEN, LOGINED again); observers are told.
     */
    public static void setOnlineStatus(StatusCode status) {
        ((CloudAuthService) NIMClient.getService(AuthService.class)).setStatus(status);
    }

    /**
     * The logged-in account, or null.
     */
    public static String getAccount() {
        return ((CloudAuthService) NIMClient.getService(AuthService.class)).getAccount();
    }

    public static boolean isNotificationEnabled() {
        return NIMClient.isNotificationEnabled();
    }

    /**
     * The application context handed to NIMClient.init, or null before it.
     */
    public static Context getContext() {
        return NIMClient.getContext();
    }

    /**
     * Forgets every message, system message, friend and team and logs out; registered observers
     * and the attachment parser stay.
     */
    public static void reset() {
        CloudMsgService.get().reset();
        CloudSystemMessageService.get().reset();
        ((CloudFriendService) NIMClient.getService(com.netease.nimlib.sdk.friend.FriendService.class)).reset();
        CloudTeamService.get().reset();
        setOnlineStatus(StatusCode.UNLOGIN);
    }
}
