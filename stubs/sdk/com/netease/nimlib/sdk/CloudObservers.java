// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's own list of the observers registered for one kind of event. Each event reaches,
 * on the main thread, the observers registered when it is sent that are still registered then.
 */
public class CloudObservers<T> {
    private final List<Observer<T>> observers = new ArrayList<>();

    public synchronized void register(Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private synchronized boolean isRegistered(Observer<T> observer) {
        return observers.contains(observer);
    }

    public synchronized void notify(final T event) {
        for (final Observer<T> observer : new ArrayList<>(observers)) {
            CloudFuture.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(observer)) {
                        observer.onEvent(event);
                    }
                }
            });
        }
    }
}
