/*
 * Short-video calls: listing themes, and uploading a video with its preview picture as a multipart
 * request. Uploads build all parameters locally first, so a missing file fails at once through the
 * callback without any request. A successful upload returns the server-assigned id.
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class VideoApi {

    /**
     * Forwards the theme array and any failure message unchanged to the caller's handler.
     */
    public static void getTheme(final JsonResponseCallback<JSONArray> callback) {
        String api = "https://www.app-server.example/dondon-video/miniVideo/getTheme";
        HttpRequestUtils.getRequest(api, new JsonResponseCallback<JSONArray>() {
            @Override
            public void onSuccess2(JSONArray data) {
                if (callback != null)
                    callback.onSuccess2(data);
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode, message);
            }
        });
    }

    /**
     * Convenience overload that sends reAuthen as 0.
     */
    public static void uploadVideo(String themeId, String videoPath, String picPath, int pheight, int pwidth, String desc, final Callback<String> callback) {
        uploadVideo(themeId, videoPath, picPath, pheight, pwidth, desc, 0, callback);
    }

    /**
     * @param themeId   主题ID号
     * @param videoPath 文件路径
     * @param picPath   预览图片路径
     * @param pheight   预览的图片的高度
     * @param pwidth    预览的图片的宽度
     * @param desc      描述
     * @param callback  回调
     */
    public static void uploadVideo(String themeId, String videoPath, String picPath, int pheight, int pwidth, String desc, int reAuthen, final Callback<String> callback) {
        String api = "https://www.app-server.example/dondon-video/miniVideo/uploadVideo";

        RequestParams params = new RequestParams();
        // Putting a File into loopj's RequestParams throws FileNotFoundException when the path
        // does not exist. A missing video or picture therefore ends here, with code 10000 reported
        // synchronously and nothing sent.
        try {
            params.put("accid", UserSession.getAccid());
            params.put("themeId", themeId);
            params.put("vfile", new File(videoPath));
            params.put("pfile", new File(picPath));
            params.put("pheight", pheight);
            params.put("pwidth", pwidth);
            params.put("desc", desc);
            params.put("reAuthen", reAuthen);
        } catch (FileNotFoundException e) {
            if (callback != null)
                callback.onFailure(10000);
            return;
        }

        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {
                // The new video's id is read from data as a string; a missing id gives null.
                if (callback != null)
                    callback.onSuccess(data.getString("id"));
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });

    }
}
