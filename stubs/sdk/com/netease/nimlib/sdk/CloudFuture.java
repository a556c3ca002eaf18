// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's own future: holds the outcome of a call and hands it to the callback on the
 * main thread, whether the callback is set before or after the outcome is known.
 */
public class CloudFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean scheduled;
    private boolean aborted;
    private T result;
    private int code = ResponseCode.RES_SUCCESS;
    private Throwable exception;

    /**
     * Runs r on the main thread, after what is already queued there.
     */
    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> CloudFuture<T> succeeded(T result) {
        CloudFuture<T> future = new CloudFuture<>();
        future.succeed(result);
        return future;
    }

    public static <T> CloudFuture<T> failed(int code) {
        CloudFuture<T> future = new CloudFuture<>();
        future.fail(code);
        return future;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        deliverIfReady();
    }

    @Override
    public synchronized boolean abort() {
        if (aborted || (done && scheduled)) {
            return false;
        }
        aborted = true;
        return true;
    }

    public synchronized boolean isAborted() {
        return aborted;
    }

    public synchronized void succeed(T result) {
        this.result = result;
        done = true;
        deliverIfReady();
    }

    public synchronized void fail(int code) {
        this.code = code;
        done = true;
        deliverIfReady();
    }

    public synchronized void fail(Throwable exception) {
        this.exception = exception;
        done = true;
        deliverIfReady();
    }

    private void deliverIfReady() {
        if (!done || callback == null || scheduled || aborted) {
            return;
        }
        scheduled = true;
        final RequestCallback<T> cb = callback;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    cb.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
