/*
 * Two outcomes: success with data, or error with code, data and message.
 */
package com.ellelor.dongdong.api;

public interface ResultCallback3<T> {
	void onSuccess(T data);
	void onError(int code, T data, String message);
}
