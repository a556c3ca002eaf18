/*
 * Int codes for relation kinds, matching the type values FriendObservable.notifyObservers handles.
 */
package com.netease.nim.uikit.friend;

/**
 * 关系的类型
 */
public class FriendType {
    public static final int FRIEND = 1;
    public static final int FANS = 2;
    public static final int CONCERN = 3;
}
