// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/**
 * What a call carries to the callee: the caller's extra data and the push text and sound.
 */
public class AVChatNotifyOption implements Serializable {
    public String extendMessage;
    public String apnsContent;
    public String pushSound;
}
