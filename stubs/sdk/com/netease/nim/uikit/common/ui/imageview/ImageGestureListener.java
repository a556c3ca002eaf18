// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: gestures on a
// zoomable picture.
package com.netease.nim.uikit.common.ui.imageview;

public interface ImageGestureListener {
    void onImageGestureSingleTapConfirmed();

    void onImageGestureLongPress();

    void onImageGestureFlingDown();
}
