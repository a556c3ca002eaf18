/*
 * Stores the RequestCallback registered through the NIM SDK's InvocationFuture interface and
 * returns it from getCallback, which yields null until setCallback runs; it performs no work
 * itself.
 */
package com.ellelor.dongdong.api;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class CallbackFuture<T> implements InvocationFuture<T> {

    private RequestCallback<T> callback;

    @Override
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    public RequestCallback<T> getCallback() {
        return callback;
    }
}
