/*
 * Media helpers copy a stream into StorageUtil's TYPE_RECORD_TEMP directory, test whether a
 * video's bitrate reaches 1.2 Mbps, pass frame extraction on to MediaUtils, and read the larger of
 * a video's width and height through MediaMetadataRetriever. Metadata failures fall back to false
 * or 0 instead of throwing.
 */
package com.ellelor.dongdong.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoUtils {

    public static String saveStreamToFile(InputStream in, String name) throws IOException {
        File file = new File(StorageUtil.getDirectoryByDirType(StorageType.TYPE_RECORD_TEMP), name);
        // FileOutputStream truncates an existing file, so a file with the same name is replaced.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            byte[] b = new byte[1024];
            // The whole stream is buffered in memory before the single write, so memory use grows
            // with the stream's size.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, len);
            }
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
            fileOutputStream.flush();
        } finally {
            // The nested finally closes the output file even when closing the input throws.
            try {
                in.close();
            } finally {
                fileOutputStream.close();
            }
        }
        return file.getAbsolutePath();
    }

    public static boolean isLongVideo(Context context, Uri videoURI) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(context, videoURI);

            // A missing bitrate gives null, which Integer.valueOf rejects; the catch below turns
            // that, or any data-source error, into false.
            int bitrate = Integer.valueOf(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_BITRATE));

            // bitrate of 1.2 Mbps or more
            return bitrate >= 1200000;

        } catch (Exception ex) {

        } finally {
            try {
                // The retriever is released whether or not reading succeeded.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static String[] getVideoFrames(String path, String tempFileName) {
        return MediaUtils.retrieveFrames(path, tempFileName);
    }

    public static int getMaxVideoDimension(Context context, Uri uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width = 0;
        int height = 0;
        try {
            retriever.setDataSource(context, uri);
            // If reading the width succeeds and reading the height fails, the width keeps its
            // value and the height stays 0.
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ex) {

        } finally {
            retriever.release();
        }

        // For example, 1080×1920 gives 1920. A source that cannot be read leaves both values at 0
        // and returns 0.
        return width >= height ? width : height;
    }
}
