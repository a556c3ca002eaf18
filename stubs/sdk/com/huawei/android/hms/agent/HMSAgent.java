/*
 * Stand-in for the Huawei HMS agent kit's HMSAgent, which can't be had here. HMS core is not on
 * this device, so connect and checkUpdate call their handlers, on the main thread, with the result
 * code ConnectionResult.SERVICE_MISSING.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.hms.api.ConnectionResult;

public final class HMSAgent {

    public static void connect(Activity activity, final ConnectHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(ConnectionResult.SERVICE_MISSING);
            }
        });
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(ConnectionResult.SERVICE_MISSING);
            }
        });
    }
}
