/*
 * Stand-in for the Alipay SDK's HttpException (mrpc core), which can't be had here: an exception
 * that carries an HTTP status code and a message.
 */
package com.alipay.android.phone.mrpc.core;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String toString() {
        return "HttpException " + code + ": " + getMessage();
    }
}
