// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the relation cache.
// The app's own cache takes its place through setInstance; until then the friend service the app
// handed to NimUIKit answers.
package com.netease.nim.uikit.cache;

import com.netease.nim.uikit.NimUIKit;

public class FriendDataCache {
    private static FriendDataCache instance;

    public static synchronized FriendDataCache getInstance() {
        if (instance == null) {
            instance = new FriendDataCache();
        }
        return instance;
    }

    protected static synchronized void setInstance(FriendDataCache cache) {
        instance = cache;
    }

    public boolean isMyFriend(String account) {
        return NimUIKit.getFriendService() != null && NimUIKit.getFriendService().isMyFriend(account);
    }

    public boolean isInBlackList(String account) {
        return NimUIKit.getFriendService() != null && NimUIKit.getFriendService().isInBlackList(account);
    }

    public boolean isMyConcern(String account) {
        return false;
    }

    public boolean isMyFans(String account) {
        return false;
    }

    public boolean isMySpecialConcern(String account) {
        return false;
    }

    public String getAlias(String account) {
        return null;
    }

    /** VIP level 1 to 3, 0 for none. */
    public int getVip(String account) {
        return 0;
    }

    public void clear() {
    }
}
