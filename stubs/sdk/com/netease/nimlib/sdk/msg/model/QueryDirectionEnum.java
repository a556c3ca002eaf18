// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.msg.model;

/**
 * Direction of a history query from its anchor message: older or newer messages.
 */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
