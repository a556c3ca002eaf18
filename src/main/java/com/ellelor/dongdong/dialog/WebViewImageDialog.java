package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;

/**
 * webview图片弹框
 */
public class WebViewImageDialog extends Dialog {

    public WebViewImageDialog(Context context, final String url) {
        super(context, R.style.dialog_default_style);
        initView(context, url);
    }

    private void initView(Context context, final String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.webview_popwindow_layout, null);
        setContentView(view);

        //保存图片
        view.findViewById(R.id.id_webview_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before saving; getContext still works afterwards for the
                // toasts.
                dismiss();
                saveImage(url);
            }
        });

        //分享图片
        view.findViewById(R.id.id_webview_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareImage(url);
            }
        });
        //取消
        view.findViewById(R.id.id_webview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 分享
     */
    private void shareImage(String url) {
        // Only the "data:image" prefix counts as inline; any other string goes to ShareDialog
        // unchanged.
        if (url.startsWith("data:image")) {//本地图片
            shareLocalFile(url);
        }else {//网络图片
            shareRemoteUrl(url);
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(String url) {
        if (url.startsWith("data:image")) {//本地图片
            saveBase64Image(url);
        }else {//网络图片
            downloadImage(url);
        }
    }

    /**
     * 保存本地文件
     */
    private void saveBase64Image(String srcStr){
        try {
            String sdPath  =  Environment.getExternalStorageDirectory().toString();
            File path = new File(sdPath + "/Download");
            if (!path.exists()) {
                path.mkdirs();
            }
            // For "data:image/png;base64,AAAA", the extension is "png", taken between the first
            // '/' and the ';', and the payload is "AAAA", taken after the 7 characters of
            // "base64,". A missing '/' or ';' makes substring throw, which the catches below
            // absorb.
            String extName = srcStr.substring(srcStr.indexOf("/") + 1, srcStr.indexOf(";"));
            String baseString = srcStr.substring(srcStr.indexOf("base64,") + 7, srcStr.length());
            // The dot is added here because extName has none, unlike in downloadImage.
            File file = new File(sdPath + "/Download/" + new Date().getTime() + "." + extName);
            // The canonical parent must equal the Download folder, so an extension containing path
            // separators is rejected with an IOException.
            if (!isInDirectory(path, file)) {
                throw new IOException("Invalid file name: " + file.getName());
            }
            if (!file.exists()) {
                // The file is created only when absent; FileOutputStream then truncates it before
                // writing.
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // A malformed payload makes decode throw IllegalArgumentException; the last catch
                // handles it, and the success toast is skipped.
                byte[] b = Base64.decode(baseString, Base64.DEFAULT);
                out.write(b);
            } finally {
                out.close();
            }

            ToastUtils.showTextToastLines(getContext(),
                    getContext().getResources().getString(R.string.webview_save_success, file.toString()), 3);

        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException ex2){
            ex2.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 下载网络图片并保存到本地
     */
    private void downloadImage(final String strUrl) {
        /** 保存目录 **/
        String sdPath  =  Environment.getExternalStorageDirectory().toString();
        File path = new File(sdPath + "/Download");
        if (!path.exists()) {
            path.mkdirs();
        }

        //获取扩展名
        String lastSegment = Uri.parse(strUrl).getLastPathSegment();
        // extName keeps its dot; for example, a last segment of "pic.jpg" gives ".jpg", and a
        // segment without a dot gives no extension.
        String extName = (lastSegment != null && lastSegment.lastIndexOf(".") >= 0)
                ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "";
        File file = new File(sdPath + "/Download/" + new Date().getTime() + extName);
        // This is the same containment check as in saveBase64Image, but here a failure shows the
        // failure toast instead of throwing.
        if (!isInDirectory(path, file)) {
            ToastUtils.showToast(getContext(), R.string.webview_save_failure);
            return;
        }
        FileAsyncHttpResponseHandler handler = new FileAsyncHttpResponseHandler(file){

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The success toast shows the saved path; a null file produces no toast.
                if (file!=null) {
                    Logger.d("downloadImage onSuccess file:" + file.getAbsolutePath(), new Object[0] );
                    ToastUtils.showTextToastLines(WebViewImageDialog.this.getContext(),
                            WebViewImageDialog.this.getContext().getResources().getString(R.string.webview_save_success, file.toString()), 3);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                ToastUtils.showToast(WebViewImageDialog.this.getContext(), R.string.webview_save_failure);
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        // The request runs asynchronously, so this method returns before the file is written.
        client.get(strUrl, handler);
    }

    /**
     * Compares canonical paths, so ".." segments or links cannot place the file outside dir; any
     * IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 分享本地文件
     */
    private void shareLocalFile(String content) {
        String file = CommonUtils.saveBase64Image(content);
        ShareDialog shareDialog = new ShareDialog(getContext(), new ShareInfoModel("file://" + file, 1));
        shareDialog.show();
    }

    private void shareRemoteUrl(String url) {
        ShareDialog shareDialog = new ShareDialog(getContext(), new ShareInfoModel(url, 1));
        shareDialog.show();
    }
}
