package com.ellelor.dongdong.compress.config;

/**
 * What VideoCompressor encodes a video with: H.264 at this bitrate, 30 frames a second, a key
 * frame every second.
 */
public class RecordConfig {

    public final int bitrate;
    public final int frameRate = 30;
    public final int keyFrameInterval = 1;

    RecordConfig(int bitrate) {
        this.bitrate = bitrate;
    }
}
