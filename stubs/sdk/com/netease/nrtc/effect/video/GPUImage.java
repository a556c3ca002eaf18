// Stands in for the NetEase media SDK (com.netease.nrtc), which is not served: written from the app's calls.
package com.netease.nrtc.effect.video;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Filters camera frames of a call. The camera is a device, so frames pass as they are.
 */
public class GPUImage {
    public static GPUImage create(Context context) {
        return new GPUImage();
    }

    public void setFilter(GPUImageFilterGroup filter) {
    }

    public void apply(byte[] data, int width, int height) {
    }
}
