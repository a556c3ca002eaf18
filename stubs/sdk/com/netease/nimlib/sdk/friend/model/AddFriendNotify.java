// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

/**
 * The attachment of an AddFriend system message.
 */
public class AddFriendNotify implements Serializable {
    public enum Event {
        RECV_ADD_FRIEND_VERIFY_REQUEST
    }

    private final String account;
    private final Event event;
    private final String msg;

    public AddFriendNotify(String account, Event event, String msg) {
        this.account = account;
        this.event = event;
        this.msg = msg;
    }

    public Event getEvent() {
        return event;
    }
}
