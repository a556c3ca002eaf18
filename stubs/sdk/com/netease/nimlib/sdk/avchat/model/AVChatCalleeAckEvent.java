// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * The callee's answer to a call: agree, reject or busy.
 */
public class AVChatCalleeAckEvent extends AVChatCommonEvent {
    public AVChatCalleeAckEvent(long chatId, String account, AVChatEventType event) {
        super(chatId, account, event);
    }
}
