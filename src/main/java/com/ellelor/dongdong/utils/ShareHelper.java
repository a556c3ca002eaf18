package com.ellelor.dongdong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shares to WeChat: a page (url, title, description, logo) or an image, to a chat or to the
 * moments. Without WeChat installed nothing is sent and a toast says so.
 */
public class ShareHelper {

    private static final int SCENE_SESSION = SendMessageToWX.Req.WXSceneSession;
    private static final int SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;

    private Context context;
    private IWXAPI wxApi;

    public ShareHelper(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    public void shareToWechat(ShareInfoModel info) {
        sharePage(info, SCENE_SESSION);
    }

    public void shareToFriendCircle(ShareInfoModel info) {
        sharePage(info, SCENE_TIMELINE);
    }

    /**
     * The url is an image: a local file:// path or a web address, loaded first.
     */
    public void shareUrlToWechat(String url) {
        shareImageUrl(url, SCENE_SESSION);
    }

    public void shareUrlToFriendCircle(String url) {
        shareImageUrl(url, SCENE_TIMELINE);
    }

    /**
     * scene 0 shares the image to a chat, 1 to the moments.
     */
    public void share(int scene, Bitmap bitmap) {
        if (!checkInstalled() || bitmap == null) {
            return;
        }
        WXImageObject image = new WXImageObject();
        image.imageData = BitmapUtils.compressToBytes(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.thumbData = BitmapUtils.compressToBytes(Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / bitmap.getWidth(), true));
        send(msg, scene == 1 ? SCENE_TIMELINE : SCENE_SESSION);
    }

    /**
     * Draws the share picture: the background, the two texts and, below them, the QR code of the
     * share url. Runs on a worker thread; null when the background can't be read.
     */
    public static Bitmap createShareImage(Context context, String backgroundUri, String shareUrl, String joinDesc, String shareDesc) {
        Bitmap background;
        try {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(backgroundUri));
            background = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (background == null) {
            return null;
        }
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int width = result.getWidth();
        int height = result.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(width / 20f);
        Bitmap qrCode = QrCodeUtils.createQrCode(context, shareUrl);
        int qrTop = height - (qrCode == null ? 0 : qrCode.getHeight()) - height / 10;
        if (!TextUtils.isEmpty(joinDesc)) {
            canvas.drawText(joinDesc, width / 2f, qrTop - paint.getTextSize() * 3, paint);
        }
        if (!TextUtils.isEmpty(shareDesc)) {
            canvas.drawText(shareDesc, width / 2f, qrTop - paint.getTextSize() * 1.5f, paint);
        }
        if (qrCode != null) {
            canvas.drawBitmap(qrCode, (width - qrCode.getWidth()) / 2f, qrTop, null);
        }
        return result;
    }

    private void sharePage(ShareInfoModel info, final int scene) {
        if (!checkInstalled()) {
            return;
        }
        final WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(info.getUrl()));
        msg.title = info.getTitle();
        msg.description = info.getDesc();
        if (TextUtils.isEmpty(info.getLogo())) {
            send(msg, scene);
            return;
        }
        ImageLoader.getInstance().loadImage(info.getLogo(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                msg.thumbData = BitmapUtils.compressToBytes(Bitmap.createScaledBitmap(loadedImage, 150, 150, true));
                send(msg, scene);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                send(msg, scene);
            }
        });
    }

    private void shareImageUrl(String url, final int scene) {
        if (!checkInstalled() || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("file://")) {
            WXImageObject image = new WXImageObject();
            image.imagePath = url.substring("file://".length());
            send(new WXMediaMessage(image), scene);
            return;
        }
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                share(scene, loadedImage);
            }
        });
    }

    private boolean checkInstalled() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showTextToast(context, ErrorMessages.getErrorMessage(6005));
            return false;
        }
        return true;
    }

    private void send(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
}
