// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk;

/**
 * Online status of the IM client.
 */
public enum StatusCode {
    UNLOGIN, NET_BROKEN, LOGINED, KICKOUT;

    /**
     * True for the states after which the client does not log in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
