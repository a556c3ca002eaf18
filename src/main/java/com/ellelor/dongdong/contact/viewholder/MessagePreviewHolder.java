/*
 * Builds the one-line preview text for a recent conversation row, which RecentContactHolder
 * renders. Text messages show their content, and tip messages read a "content" value from the
 * remote extension of the message looked up by the recent message id. Other messages with an
 * attachment get a bracketed label per message type from previewByType. A message that is none of
 * these gets an empty string.
 */
package com.ellelor.dongdong.contact.viewholder;

import android.view.View;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.msg.PresentAttachment;
import com.netease.nim.uikit.session.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息预览ViewHolder
 */

public class MessagePreviewHolder extends RecentContactHolder {

    public MessagePreviewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String getPreviewText(RecentContact contact) {
        return buildPreview(contact);
    }
    private String buildPreview(RecentContact contact) {
        if (contact.getMsgType() == MsgTypeEnum.text) {
            // 文字
            return contact.getContent();
        } else if (contact.getMsgType() == MsgTypeEnum.tip) {
            // May return null when no message is found for the id or its remote extension is null
            // or empty.
            return getRemoteContent(contact);
        } else if (contact.getAttachment() != null) {
            return attachmentPreview(contact);
        }
        // Reached for non-text, non-tip types whose attachment is null.
        return "";
    }
    public String attachmentPreview(RecentContact contact) {
        return previewByType(contact);
    }

    private String previewByType(RecentContact contact) {
        MsgAttachment attachment = contact.getAttachment();
        switch (contact.getMsgType()) {
            case text:
                return contact.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音消息]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case tip:
                // Looks up the message by the recent message id and shows its content; when the
                // lookup returns null or an empty list, a generic notification label is used.
                List<String> uuids = new ArrayList<>();
                uuids.add(contact.getRecentMessageId());
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && msgs.size() > 0) {
                    return msgs.get(0).getContent();
                }
                return "[通知提醒]";
            case notification:
                // Casts the attachment to NotificationAttachment and lets TeamNotificationHelper
                // word it using the contact id and the sender account.
                return TeamNotificationHelper.getTeamNotificationText(contact.getContactId(), contact.getFromAccount(), (NotificationAttachment) contact.getAttachment());
            case avchat:
                AVChatAttachment chat = (AVChatAttachment) attachment;
                // A missed call gets the missed label only when the sender is not the logged-in
                // account; a missed call the user placed falls through to the plain label below.
                if (chat.getState() == AVChatRecordState.Missed && !contact.getFromAccount().equals(NimUIKit.getAccount())) {
                    return "[未接" + (chat.getType() == AVChatType.VIDEO ? "视频聊天]" : "音频聊天]");
                } else if (chat.getState() == AVChatRecordState.Success) {
                    // Successful calls append the duration formatted by TimeUtil.secToTime to the
                    // video or audio label.
                    return (chat.getType() == AVChatType.VIDEO ? "[视频聊天]: " : "[音频聊天]: ") + TimeUtil.secToTime(chat.getDuration());
                } else {
                    return chat.getType() == AVChatType.VIDEO ? "[视频聊天]" : "[音频聊天]";
                }
            case custom:
                // Gift attachments get their own label; every other custom attachment shares the
                // generic custom label with the default case.
                if (attachment instanceof PresentAttachment) {
                    return "[礼物]";
                }
                return "[自定义消息]";
            default:
                return "[自定义消息]";
        }
    }

    private String getRemoteContent(RecentContact recent) {
        List<String> fields = new ArrayList<>(1);
        String uuid = recent.getRecentMessageId();
        fields.add(uuid);
        MsgService msgService = NIMClient.getService(MsgService.class);
        List<IMMessage> msgList = msgService.queryMessageListByUuidBlock(fields);
        if (msgList != null && !msgList.isEmpty()) {
            Map<String, Object> remoteExtension = msgList.get(0).getRemoteExtension();
            if (remoteExtension != null&& !remoteExtension.isEmpty()) {
                return (String) remoteExtension.get("content");
            }
        }
        return null;
    }
}
