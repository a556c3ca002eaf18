// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat.model;

/**
 * A camera frame offered to AVChatStateObserver.onVideoFrameFilter, which may change it in place.
 */
public class AVChatVideoFrame {
    public byte[] data;
    public int width;
    public int height;
    public int format;
}
