// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Builds messages from the logged-in account, to be sent with MsgService.sendMessage.
 */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        CloudMessage message = outgoing(sessionId, sessionType, MsgTypeEnum.text);
        message.content = text;
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        CloudMessage message = outgoing(sessionId, sessionType, MsgTypeEnum.image);
        message.content = "";
        message.attachment = new ImageAttachment(file.getAbsolutePath(), displayName);
        return message;
    }

    /**
     * The attachment travels as its JSON, read back through the registered parser on either side.
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        CloudMessage message = outgoing(sessionId, sessionType, MsgTypeEnum.custom);
        message.content = content;
        message.attachJson = attachment.toJson(false);
        return message;
    }

    /**
     * A message that carries only its session and time: an anchor for history queries, or the
     * message behind a tapped push notification, which came from the session.
     */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        CloudMessage message = new CloudMessage(sessionId, sessionType, MsgTypeEnum.undef);
        message.fromAccount = sessionId;
        message.direct = MsgDirectionEnum.In;
        message.time = time;
        return message;
    }

    private static CloudMessage outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        CloudMessage message = new CloudMessage(sessionId, sessionType, type);
        message.fromAccount = CloudMsgService.get().currentAccount();
        return message;
    }
}
