/*
 * Stand-in for the QQ open SDK's IUiListener, which can't be had here: how a QQ request answers.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
