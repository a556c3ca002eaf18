// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: picks a video from
// the device's gallery (a system picker) and hands back its file.
package com.netease.nim.uikit.session.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.util.string.MD5;

import java.io.File;

public class VideoMessageHelper {
    public interface VideoMessageHelperListener {
        void onVideoPicked(File file, String md5);
    }

    private final Activity activity;
    private final int localRequestCode;
    private final VideoMessageHelperListener listener;

    public VideoMessageHelper(Activity activity, int localRequestCode, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.localRequestCode = localRequestCode;
        this.listener = listener;
    }

    public void chooseVideoFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivityForResult(intent, localRequestCode);
    }

    /** The picked file (a file: or media content: uri), if there is one, goes to the listener. */
    public void onGetLocalVideoResult(Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        String path = filePath(data.getData());
        if (path != null && new File(path).isFile()) {
            listener.onVideoPicked(new File(path), MD5.getStreamMD5(path));
        }
    }

    private String filePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
