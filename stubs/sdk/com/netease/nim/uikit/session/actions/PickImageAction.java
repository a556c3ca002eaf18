// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: an image action whose
// picker result comes back as files, each handed to onPicked.
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;
import java.util.List;

public abstract class PickImageAction extends ImageAction {
    protected boolean multiSelect;
    protected boolean crop = false;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    protected abstract void onPicked(File file);

    /** A new file path in the temp directory for the picker to write to. */
    protected String tempFile() {
        return StorageUtil.getWritePath("pick_" + System.currentTimeMillis() + ".jpg", StorageType.TYPE_TEMP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<PhotoInfo> photos = PickerContract.getPhotos(data);
        if (photos != null) {
            for (PhotoInfo photo : photos) {
                onPicked(new File(photo.getAbsolutePath()));
            }
        } else if (data.getStringExtra(PickImageActivity.EXTRA_FILE_PATH) != null) {
            onPicked(new File(data.getStringExtra(PickImageActivity.EXTRA_FILE_PATH)));
        }
    }
}
