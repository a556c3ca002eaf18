// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the album and camera
// picker. The gallery and the camera are a device: the camera leaves its photo at the output path
// the caller gives; the album holds one photo, at devicePhoto(context), where a test (or whoever
// plays the user) puts it. Selection and cropping are the user's part on the device and are not
// played here. The pick answers with the path as "file_path" and, for the album, the photo list
// too; with nothing to pick it is cancelled.
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PickImageActivity extends Activity {
    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;
    public static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_FROM = "from";

    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean supportOriginal, boolean crop, int outputX, int outputY) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FILE_PATH, outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean supportOriginal, boolean crop, int outputX, int outputY,
                             boolean showCamera) {
        start(activity, requestCode, from, outPath, multiSelect, maxCount, supportOriginal, crop, outputX, outputY);
    }

    /** The one photo of the device's album. */
    public static File devicePhoto(Context context) {
        return new File(context.getCacheDir(), "album/photo.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int from = getIntent().getIntExtra(EXTRA_FROM, FROM_LOCAL);
        String outPath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        File picked = pick(from, outPath);
        if (picked == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_FILE_PATH, picked.getAbsolutePath());
            if (from == FROM_LOCAL) {
                PhotoInfo photo = new PhotoInfo();
                photo.setAbsolutePath(picked.getAbsolutePath());
                ArrayList<PhotoInfo> photos = new ArrayList<>();
                photos.add(photo);
                data.putExtra(PickerContract.EXTRA_PHOTO_LIST, photos);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /** The camera's shot at outPath, else the album photo (copied to outPath when one is given). */
    private File pick(int from, String outPath) {
        File out = TextUtils.isEmpty(outPath) ? null : new File(outPath);
        if (from == FROM_CAMERA && out != null && out.isFile()) {
            return out;
        }
        File photo = devicePhoto(this);
        if (!photo.isFile()) {
            return null;
        }
        if (out == null) {
            return photo;
        }
        try {
            FileUtil.copy(photo, out);
        } catch (IOException e) {
            return null;
        }
        return out;
    }
}
