/*
 * Turns a string into a 160×160 QR code bitmap with the launcher icon in its center. createQrCode
 * has writeQrCodeToFile encode the text with ZXing, convert the module matrix to pixels, overlay
 * the icon via addLogoToBitmap and compress the result to a file in the share cache folder.
 * createQrCode then decodes that file back and deletes it. Encoding, drawing and I/O failures end
 * in null or false rather than a thrown exception.
 */
package com.ellelor.dongdong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.EncodeHintType;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    @Nullable
    public static Bitmap createQrCode(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String imageFolder = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(UserSession.getContext(), UserSession.getContext().getPackageName() + "/share").getAbsolutePath();
        String tmpQRPath = imageFolder + "/tmpQR.png";
        Bitmap qrLogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        boolean writed = writeQrCodeToFile(url, 160, 160, qrLogoBitmap, tmpQRPath);

        if (writed) {
            Bitmap shareContent = BitmapFactory.decodeFile(tmpQRPath);
            // The temporary file is removed once decoded, and the returned bitmap no longer
            // depends on it.
            QrCodeUtils.deleteFile(tmpQRPath);
            return shareContent;
        } 

        return null;
    }

    /**
     * 在二维码中间绘制 logo
     *
     * @param bitmap 原图
     * @param logoBitmap logo 图片
     */
    private static Bitmap addLogoToBitmap(Bitmap bitmap, Bitmap logoBitmap) {
        if (bitmap == null) {
            return null;
        }

        if (logoBitmap == null) {
            return bitmap;
        }
        int bitmapWidht = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        // A QR bitmap with no area yields null, so nothing gets written.
        if (bitmapWidht == 0 || bitmapHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }
        //缩放比
        float scaleSize = bitmapWidht * 1.0f / 5 / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidht, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {

            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the center and then drawing the logo at its centered unscaled spot
            // keeps it centered: a 96 px icon placed at 32–128 maps to 64–96.
            canvas.scale(scaleSize, scaleSize, bitmapWidht / 2, bitmapHeight / 2);
            canvas.drawBitmap(logoBitmap, (bitmapWidht - logoWidth) / 2, (bitmapHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            newBitmap = null;
            e.getStackTrace();
        }
        return newBitmap;
    }

    /**
     * 删除文件
     */

    private static void deleteFile(String path) {

        File file = new File(path);
        // Only regular files are deleted; a missing path or a directory is left alone.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    public static boolean writeQrCodeToFile(String text, int qrWidth, int qrHeight,
                                            Bitmap bitmapLogo, String filePath) {
        boolean isWriteOK = false;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H error correction lets the code still scan with its center covered by the
            // logo; MARGIN is the quiet-zone width in modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 2);

            com.google.zxing.common.BitMatrix bitMatrix = null;
            try {
                bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            } catch (com.google.zxing.WriterException e) {
                e.printStackTrace();
            }
            if (bitMatrix == null) {
                return false;
            }

            // Pixels are stored row by row, so module (x, y) lands at index y * qrWidth + x; set
            // modules become opaque black and the rest opaque white.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

            if (bitmapLogo != null) {
                // If compositing fails this becomes null and nothing is written, so the method
                // returns false.
                bitmap = addLogoToBitmap(bitmap, bitmapLogo);
            }

            if (bitmap != null) {
                // The stream is closed in finally even when compress throws; open or close
                // failures return false.
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    isWriteOK = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
            }

            return isWriteOK;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return isWriteOK;
    }
}
