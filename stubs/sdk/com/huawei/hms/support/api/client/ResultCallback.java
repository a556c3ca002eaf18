/*
 * Stand-in for the Huawei HMS SDK's ResultCallback, which can't be had here: receives the result
 * of an HMS call.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
