/*
 * Like Callback, but a failure also carries an error message alongside its code.
 */
package com.ellelor.dongdong.api;

public interface ResultCallback2<T>{

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMsg);
}
