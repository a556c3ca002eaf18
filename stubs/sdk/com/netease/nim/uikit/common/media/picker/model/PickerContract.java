// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: reads the photos a
// pick returned.
package com.netease.nim.uikit.common.media.picker.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.List;

public class PickerContract {
    public static final String EXTRA_PHOTO_LIST = "photo_list";

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent intent) {
        Serializable photos = intent.getSerializableExtra(EXTRA_PHOTO_LIST);
        return photos instanceof List ? (List<PhotoInfo>) photos : null;
    }
}
