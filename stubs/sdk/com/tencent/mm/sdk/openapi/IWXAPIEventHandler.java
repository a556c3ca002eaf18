/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler, which can't be had here: receives what
 * IWXAPI.handleIntent reads from an intent WeChat sent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
