/*
 * Stand-in for the Huawei HMS SDK's PayResultInfo, which can't be had here: what the pay screen
 * answered (return code 0 for paid).
 */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {

    private final int returnCode;

    public PayResultInfo(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
