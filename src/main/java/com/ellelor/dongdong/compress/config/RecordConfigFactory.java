package com.ellelor.dongdong.compress.config;

/**
 * Configs for VideoCompressor: SmallVideoRecordActivity takes the short one for videos under 1000
 * pixels on their longer side and the long one for bigger videos, each with its own bitrate.
 */
public class RecordConfigFactory {

    public static RecordConfig createShortConfig(int bitrate) {
        return new RecordConfig(bitrate);
    }

    public static RecordConfig createLongConfig(int bitrate) {
        return new RecordConfig(bitrate);
    }
}
