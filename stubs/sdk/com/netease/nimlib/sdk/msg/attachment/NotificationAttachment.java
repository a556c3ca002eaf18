// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Attachment of a team notification message.
 */
public abstract class NotificationAttachment implements MsgAttachment {
}
