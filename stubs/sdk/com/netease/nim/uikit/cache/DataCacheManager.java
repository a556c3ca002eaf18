// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: fills and empties the
// kit's caches around a login.
package com.netease.nim.uikit.cache;

import com.netease.nim.uikit.NimUIKit;

import java.util.List;

public class DataCacheManager {
    /** Reads the friends' user info into the cache, off the main thread. */
    public static void buildDataCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> friends = NimUIKit.getFriendService() == null ? null
                        : NimUIKit.getFriendService().getFriendAccounts();
                if (friends != null) {
                    for (String account : friends) {
                        NimUserInfoCache.getInstance().getUserInfo(account);
                    }
                }
            }
        }, "DataCacheManager").start();
    }

    public static void clearDataCache() {
        NimUserInfoCache.getInstance().clear();
        FriendDataCache.getInstance().clear();
    }
}
