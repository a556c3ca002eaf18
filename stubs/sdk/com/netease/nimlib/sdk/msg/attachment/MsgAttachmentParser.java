// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Turns the JSON of a custom message into its attachment (registered with
 * MsgService.registerCustomAttachmentParser).
 */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
