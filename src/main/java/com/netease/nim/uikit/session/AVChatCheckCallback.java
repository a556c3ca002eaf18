/*
 * Callback that receives the boolean result of an audio/video chat check.
 */
package com.netease.nim.uikit.session;

public interface AVChatCheckCallback {

    void onAVChatChecked(boolean b);
}
