// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: working directories
// under the app's external (else internal) cache.
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

public class StorageUtil {
    /** The directory for the type, created when missing, as a path ending in "/". */
    public static String getDirectoryByDirType(StorageType type) {
        Context context = NimUIKit.getContext();
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, type.getStoragePath());
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getWritePath(String fileName, StorageType type) {
        return getDirectoryByDirType(type) + fileName;
    }
}
