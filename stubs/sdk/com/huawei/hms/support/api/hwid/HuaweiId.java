/*
 * Stand-in for the Huawei HMS SDK's HuaweiId, which can't be had here. Its sign-in service never
 * connects on this device (HMS core is not installed); a sign-in, were it reached, answers as
 * cancelled by the user: not successful, with no screen to start.
 */
package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;

public class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<>("HuaweiID.API");

    public static final Scope HUAEWEIID_BASE_SCOPE = new Scope("huaweiid.base.profile");

    /** The status a sign-in answers with: cancelled by the user. */
    private static final int CANCELLED = -1;

    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi() {
        @Override
        public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
            return new PendingResult<>(new SignInResult(new Status(CANCELLED, null), null, null));
        }

        @Override
        public SignInResult getSignInResultFromIntent(Intent data) {
            return new SignInResult(new Status(CANCELLED, null), null, null);
        }
    };
}
