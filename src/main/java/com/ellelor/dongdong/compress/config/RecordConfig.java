package com.ellelor.dongdong.compress.config;

/**
 * What a compressed video is made to: its bitrate, and the longest side it may have (0 keeps the
 * size of the source).
 */
public class RecordConfig {

    private final int bitrate;

    private final int maxSide;

    RecordConfig(int bitrate, int maxSide) {
        this.bitrate = bitrate;
        this.maxSide = maxSide;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getMaxSide() {
        return maxSide;
    }
}
