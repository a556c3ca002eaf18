// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: scales a picture
// down for upload.
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes the image, its longer side brought down to at most 1280 px, to the temp directory
     * under the MD5 of its bytes with the given extension. Null when it can't be read or written.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String extension) {
        String md5 = MD5.getStreamMD5(imageFile.getAbsolutePath());
        if (md5 == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        boolean png = "png".equalsIgnoreCase(extension);
        File out = new File(StorageUtil.getWritePath(md5 + "." + extension, StorageType.TYPE_TEMP));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            return null;
        }
        return out;
    }
}
