/*
 * Process-wide list of listeners told when friend, fan or followed relations change. The holder
 * class creates the single instance on the first getInstance call. Registering, unregistering and
 * notifying are synchronized on that instance, so they do not interleave.
 */
package com.netease.nim.uikit.friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注模块关系改变的订阅器
 */
public class FriendObservable {
    private List<OnFriendChangeListener> observers = new ArrayList<>();

    public interface OnFriendChangeListener {
        void onFriendsChanged();

        void onFansChanged();

        void onConcernsChanged();
    }

    static class InstanceHolder {
        final static FriendObservable instance = new FriendObservable();
    }

    public static FriendObservable getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void notifyObservers(int type) {
        // Looping over a copy lets a listener register or unregister itself during its callback
        // without a ConcurrentModificationException.
        List<OnFriendChangeListener> observersCopy = new ArrayList<>(observers.size());
        observersCopy.addAll(observers);

        for (OnFriendChangeListener observer : observersCopy) {
            // Type values match FriendType: 1 friends, 2 fans, 3 concerns; any other value calls
            // no listener.
            if (type == 1) {
                observer.onFriendsChanged();
            } else if (type == 2) {
                observer.onFansChanged();
            } else if (type == 3) {
                observer.onConcernsChanged();
            }
        }
    }

    public synchronized void registerObserver(OnFriendChangeListener observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            // The contains check keeps each listener at most once, so a single unregister call
            // removes it fully.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
