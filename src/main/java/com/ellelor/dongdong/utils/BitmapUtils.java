/*
 * Static helpers that turn bitmaps and image files into JPEG data. saveBitmap writes a bitmap
 * under a random UUID name. compressToBytes lowers JPEG quality until the data nears 32 KB.
 * compressImageAsync runs compressFileInPlace off the main thread, which rescales an image file to
 * 375 pixels wide and overwrites it with JPEG data. compressToBytes recycles the bitmap it is
 * given, so the caller must not use it afterwards.
 */
package com.ellelor.dongdong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BitmapUtils {

    /**
     * Returns null for a null or recycled bitmap, a folder that cannot be created, or a write
     * error; otherwise returns the new file, whose name has no extension.
     */
    public static File saveBitmap(Bitmap bitmap, String dirPath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        //判断文件是否存在
        File fileFolder = new File(dirPath);
        if (!fileFolder.exists()) { //如果文件夹不存在，则创建该文件夹
            if (!fileFolder.mkdirs()) {
                return null;
            }
        }

        File file = new File(fileFolder, UUID.randomUUID().toString());

        // The bitmap is encoded into memory first at quality 75 and then copied to the file in one
        // writeTo call.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //把位图输出到指定的文件中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bos.writeTo(out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bos.flush();
                bos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return file;
    }

    public static Observable<String> compressImageAsync(final String path) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // A failed write emits no path; the callers subscribe without an error handler.
                if (compressFileInPlace(path)) {
                    subscriber.onNext(path);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    public static byte[] compressToBytes(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        int options = 85;
        // The loop retries while the data is over 32 KB and options is at least 25: it re-encodes
        // at 85, 70, 55, 40 and 25, then options drops to 10 and the loop ends, so the result can
        // still exceed 32 KB.
        while( baos.toByteArray().length > 32*1024 && options >= 25){
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 15;//每次都减少15
        }
        // The caller's bitmap is recycled here, even though it was only read.
        image.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private static boolean compressFileInPlace(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Matrix matrix = new Matrix();
        final int WIDTH = 375;
        // The scale maps the width to 375 and keeps the aspect ratio: a 1500×2000 image gets scale
        // 0.25 and becomes 375×500, and narrower images are scaled up.
        float scale = 1.0f * WIDTH / bitmap.getWidth();
        matrix.setScale(scale, scale);
        Bitmap sizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 70;
        // The loop encodes at 70, 55, 40, 25 and 10. It stops as soon as the output is at most 5
        // KB by integer division (under 6144 bytes), or after the pass at 10, with that pass's
        // data left in baos.
        while (true) {
            sizedBitmap.compress(format, quality, baos);
            if (baos.toByteArray().length / 1024 <= 5) break;
            quality -= 15;
            if (quality < 10) break;
            baos.reset();
            format = Bitmap.CompressFormat.JPEG;
        }
        FileOutputStream fos = null;
        try {
            // The scaled JPEG overwrites the original file at the same path.
            fos = new FileOutputStream(imagePath);
            fos.write(baos.toByteArray());
            fos.close();
            // Nulling fos after closing it keeps the finally block from closing it a second time.
            fos = null;
            baos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Once decoding has succeeded, the original bitmap and the scaled bitmap are recycled
            // on both the success path and the failure path.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!sizedBitmap.isRecycled()) {
                sizedBitmap.recycle();
            }
        }

    }
}
