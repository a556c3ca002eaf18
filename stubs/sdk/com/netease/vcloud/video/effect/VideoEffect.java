// Stands in for the NetEase video cloud SDK (com.netease.vcloud), which is not served: written from the app's calls.
package com.netease.vcloud.video.effect;

/**
 * Video effects of the recorder. Video is a device, so it has nothing to release.
 */
public class VideoEffect {
    public void unInit() {
    }
}
