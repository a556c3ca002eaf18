package com.ellelor.dongdong.compress.config;

/**
 * The two ways a picked video is compressed, chosen by its longest side.
 */
public class RecordConfigFactory {

    /**
     * A video whose longest side is short keeps its size; only the bitrate goes down.
     */
    public static RecordConfig createShortConfig(int bitrate) {
        return new RecordConfig(bitrate, 0);
    }

    /**
     * A video with a long side is scaled down to 1280 on that side, the other in proportion.
     */
    public static RecordConfig createLongConfig(int bitrate) {
        return new RecordConfig(bitrate, 1280);
    }
}
