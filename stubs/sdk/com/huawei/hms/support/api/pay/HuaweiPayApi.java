/*
 * Stand-in for the Huawei HMS SDK's HuaweiPayApi, which can't be had here: the pay calls, reached
 * through HuaweiPay.HuaweiPayApi.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.pay.PayReq;

public interface HuaweiPayApi {

    PendingResult<PayResult> pay(HuaweiApiClient client, PayReq request);

    PayResultInfo getPayResultInfoFromIntent(Intent data);
}
