/*
 * Stand-in for the Huawei HMS agent kit's ConnectHandler, which can't be had here: receives the
 * result code of HMSAgent.connect.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
