/*
 * Stand-in for the Huawei HMS SDK's HuaweiApiAvailability, which can't be had here. There is no
 * HMS core to install or update on this device, so no connection error is one the user can
 * resolve, and there is no resolution screen to open.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
