// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: a gift request the
// server refused, with its code.
package com.netease.nim.uikit.session.present;

public class PresentException extends Exception {
    private final int code;

    public PresentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
