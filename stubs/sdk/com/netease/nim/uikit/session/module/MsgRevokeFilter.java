// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: says which messages
// may not be revoked.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}
