/*
 * Turns an incoming message from a non-team account into notification text and a tap intent. The
 * title is the sender's display name, and the content depends on the message type. Tapping opens
 * SplashActivity with the message in a one-element list under the NIM notify-content extra.
 */
package com.ellelor.dongdong.notification;

import android.content.Intent;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.SplashActivity;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class ChatNotification extends NotificationItem {
    public ChatNotification(IMMessage message) {
        super(message);
    }

    @Override
    public String getTitle() {
        return getSenderName();
    }

    @Override
    public String getContent() {
        MsgTypeEnum msgType = message.getMsgType();
        switch (msgType) {
            case text:
                // Plain text shows the message body itself, without the sender name used by the
                // other cases.
                return message.getContent();
            case image:
                return getSenderName() + "发来一条图片消息";
            case video:
                return getSenderName() + "发来一条视频消息";
            case audio:
                return getSenderName() + "发来一条语音消息";
            case location:
                return getSenderName() + "分享了一个地理位置";
            case file:
                return getSenderName() + "发来一条文件消息";
            case avchat:
                return "【视频通话请求】";
            default:
                return "发来一条新的消息";
        }
    }

    @Override
    public int getNotifyType() {
        // Always 0, so isValid in NotificationItem is true for every chat notification.
        return 0;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(UserSession.getContext(), SplashActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity in the task is brought forward
        // and receives the intent instead of a new instance being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ArrayList<IMMessage> messages = new ArrayList<>(1);
        messages.add(message);

        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
        return intent;
    }
}
