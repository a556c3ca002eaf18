/*
 * Stand-in for the Huawei HMS SDK's HuaweiIdApi, which can't be had here: the Huawei ID sign-in
 * calls, reached through HuaweiId.HuaweiIdApi.
 */
package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiIdApi {

    PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client);

    SignInResult getSignInResultFromIntent(Intent data);
}
