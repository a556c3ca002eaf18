/*
 * Stand-in for the Weibo SDK's WeiboException, which can't be had here.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
