// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat.model;

/**
 * The camera feeding the call. The camera is a device: the capturer only knows which one it uses.
 */
public class AVChatCameraCapturer {
    private boolean front = true;

    public void switchCamera() {
        front = !front;
    }
}
