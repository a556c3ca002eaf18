/*
 * Stand-in for the WeChat SDK's PayResp, which can't be had here: WeChat Pay's answer, type 5.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
