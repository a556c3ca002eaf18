// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the kinds of
// directories StorageUtil hands out.
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_TEMP("nim/temp/"),
    TYPE_IMAGE("nim/image/"),
    TYPE_VIDEO("nim/video/"),
    TYPE_RECORD_TEMP("nim/record/");

    private final String path;

    StorageType(String path) {
        this.path = path;
    }

    public String getStoragePath() {
        return path;
    }
}
