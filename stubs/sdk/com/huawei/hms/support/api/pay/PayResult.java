/*
 * Stand-in for the Huawei HMS SDK's PayResult, which can't be had here: the answer to a pay call,
 * whose status, when 0, holds the pay screen to start.
 */
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;

public class PayResult {

    private final Status status;

    public PayResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
