// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.friend.constant;

/**
 * Fields of a friend that updateFriendFields can change.
 */
public enum FriendFieldEnum {
    ALIAS, EXTENSION
}
