/*
 * Like Callback, with onProgress reporting bytes written so far out of the total size during a
 * transfer.
 */
package com.ellelor.dongdong.api;

public interface ProgressCallback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode);

    void onProgress(long bytesWritten, long totalSize);
}
