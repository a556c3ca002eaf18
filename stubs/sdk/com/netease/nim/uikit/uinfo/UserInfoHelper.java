// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the name a chat is
// shown under.
package com.netease.nim.uikit.uinfo;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {
    /** For a one-to-one chat the peer's alias or name; a team chat goes by its id. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            return NimUserInfoCache.getInstance().getUserDisplayName(id);
        }
        return id;
    }
}
