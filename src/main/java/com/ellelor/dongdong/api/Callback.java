/*
 * Reports the outcome of one server call: a typed result, or an integer error code with no
 * message.
 */
package com.ellelor.dongdong.api;

public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode);
}
