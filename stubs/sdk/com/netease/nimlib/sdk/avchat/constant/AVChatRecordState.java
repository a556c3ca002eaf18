// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat.constant;

/**
 * Outcome of a call in its record: answered, missed, rejected or cancelled.
 */
public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
