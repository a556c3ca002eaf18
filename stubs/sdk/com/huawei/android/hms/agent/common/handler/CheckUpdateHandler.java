/*
 * Stand-in for the Huawei HMS agent kit's CheckUpdateHandler, which can't be had here: receives the
 * result code of HMSAgent.checkUpdate.
 */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {

    void onResult(int rst);
}
