// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk;

/**
 * Folds the three outcomes into one call: success gives RES_SUCCESS, an exception gives code 0
 * with the exception.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(ResponseCode.RES_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(0, null, exception);
    }
}
