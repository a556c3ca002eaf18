/*
 * Stand-in for the Huawei HMS SDK's SignInResult, which can't be had here: the outcome of a Huawei
 * ID sign-in, a success with the Huawei ID, or a status with, where the user must act, the screen
 * to start.
 */
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class SignInResult {

    private final Status status;
    private final SignInHuaweiId huaweiId;
    private final Intent data;

    public SignInResult(Status status, SignInHuaweiId huaweiId, Intent data) {
        this.status = status;
        this.huaweiId = huaweiId;
        this.data = data;
    }

    public boolean isSuccess() {
        return status.getStatusCode() == 0 && huaweiId != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return huaweiId;
    }

    public Intent getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }
}
