/*
 * Stand-in for the Huawei HMS SDK's ConnectionResult, which can't be had here: why a client could
 * not connect.
 */
package com.huawei.hms.api;

public class ConnectionResult {

    /** HMS core is not installed. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
